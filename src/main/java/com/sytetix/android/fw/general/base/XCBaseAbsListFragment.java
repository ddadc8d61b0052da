/*
 * Wires a pull-to-refresh list into the fragment's view and keeps the page counters that both pull
 * directions use. The subclass supplies the request and the total page count. initList needs
 * base_view already inflated, since it searches that view for the refresh view.
 */
package com.sytetix.android.fw.general.base;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.sytetix.android.fw.general.fragment.XCJsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list with pull down to refresh (page 1) and pull up to load the next page. Subclasses
 * load a page in requestForPage, keep base_totalPage from the answer, and call completeRefresh
 * when the request ends.
 */
public abstract class XCBaseAbsListFragment<T extends AbsListView> extends XCBodyFragment
		implements AdapterView.OnItemClickListener {

	public T base_abs_listview;
	public List<XCJsonBean> base_all_beans = new ArrayList<XCJsonBean>();
	public int base_currentPage = 1;
	public int base_totalPage = 1;
	private PullToRefreshAdapterViewBase<T> base_refresh_view;

	/**
	 * Finds the pull-to-refresh view in the fragment's view. The further ints the callers pass
	 * (1) are not used.
	 */
	@SuppressWarnings("unchecked")
	public void initList(int pullToRefreshViewId, int... unused) {
		// The view with this id must be a PullToRefreshAdapterViewBase whose inner view is a T;
		// otherwise this cast or a later use of base_abs_listview fails.
		base_refresh_view = (PullToRefreshAdapterViewBase<T>) base_view.findViewById(pullToRefreshViewId);
		base_refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
		base_abs_listview = base_refresh_view.getRefreshableView();
		base_abs_listview.setOnItemClickListener(this);
		base_refresh_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<T>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
				// The counter resets before the request, so a later pull up continues from page 2.
				base_currentPage = 1;
				requestForPage(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
				// With a total of 3, page 1 requests 2, page 2 requests 3, and at page 3 the pull
				// ends with a toast. base_totalPage starts at 1, so a pull up before any answer
				// updates it never asks for page 2.
				if (base_currentPage < base_totalPage) {
					base_currentPage++;
					requestForPage(base_currentPage);
				} else {
					completeRefresh();
					Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The pull-up path never moves the counter past the total, so this is true only when a
	 * subclass sets the counters so, for example a total of 0 while on page 1.
	 */
	public boolean isBottom() {
		return base_currentPage > base_totalPage;
	}

	public void completeRefresh() {
		// Hides the refresh indicator; without this call the header or footer keeps spinning.
		base_refresh_view.onRefreshComplete();
	}

	public abstract void requestForPage(int currentPage);
}
