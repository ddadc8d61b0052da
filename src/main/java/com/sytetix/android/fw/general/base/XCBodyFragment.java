/*
 * Fragment base that holds the root view made by init, for subclasses to search.
 */
package com.sytetix.android.fw.general.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the app's fragments.
 */
public class XCBodyFragment extends Fragment {

	/** the view made by init */
	protected View base_view;

	protected View init(LayoutInflater inflater, int layoutId) {
		// With a null parent, the root's layout_ attributes are not applied.
		base_view = inflater.inflate(layoutId, null);
		return base_view;
	}

	/** Finishes the hosting activity. */
	public void myFinish() {
		// Needs the fragment to be attached; otherwise getActivity returns null.
		getActivity().finish();
	}
}
