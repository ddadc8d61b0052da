package com.fenvozo.tongzhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyPullToRefreshListView extends PullToRefreshListView {
    View header;

    public MyPullToRefreshListView(Context context) {
        super(context);
    }

    /**
     * Adds the header to the list. The list is created inside the super constructor, before
     * setHeader can run, so the header is added here rather than in createListView.
     */
    public void setHeader(View view) {
        header = view;
        getRefreshableView().addHeaderView(view);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new InternalListView(context, attrs);
    }
}
