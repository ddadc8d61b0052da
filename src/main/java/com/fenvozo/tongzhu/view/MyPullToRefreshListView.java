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
     * The header is added only when the list is created, so setHeader must be called before that
     * happens.
     */
    public void setHeader(View view) {
        header = view;
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        ListView lv = new InternalListView(context, attrs);
        lv.addHeaderView(header);
        return lv;
    }
}
