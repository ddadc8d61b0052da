/*
 * Base FragmentActivity that sits on XCApplication's activity stack for its lifetime. It also
 * keeps its own list of the fragments it added, so they can be found and swapped per container.
 * showFragmentByClass uses that list to show one fragment per container and hide the others.
 * Subclasses must supply onZeroClick and onNetRefresh.
 */
package com.sytetix.android.fw.general.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenvozo.tongzhu.R;
import com.sytetix.android.fw.general.application.XCApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. It joins the XCApplication stack in onCreate and leaves it in onDestroy.
 * The layout may be set before or after super.onCreate; screens with a title bar hold the
 * FrameLayouts xc_id_model_titlebar and xc_id_model_content.
 */
public abstract class XCBaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context base_context;
	/** fragments added through this class, so those of one container can be found before their transaction has run */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		base_context = this;
		// Added after super.onCreate and removed in onDestroy, so the stack holds the activity
		// only between those calls.
		getXCApplication().addActivityToStack(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getXCApplication().delActivityFromStack(this);
	}

	public XCApplication getXCApplication() {
		return (XCApplication) getApplication();
	}

	public void addFragment(int containerId, Fragment f) {
		// Recorded before commit, because the commit runs later and the manager cannot find the
		// fragment until then.
		fragments.add(f);
		getSupportFragmentManager().beginTransaction().add(containerId, f).commit();
	}

	/**
	 * Shows the fragment of class c (tag c.getSimpleName()) in the container, creating it the first
	 * time, and hides the other fragments of that container.
	 */
	public void showFragmentByClass(Class<? extends Fragment> c, int containerId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment shown = getFragmentByTag(c.getSimpleName());
		for (Fragment f : fragments) {
			// Compared by reference and by container id, so fragments of other containers are left
			// alone.
			if (f != shown && f.getId() == containerId) {
				ft.hide(f);
			}
		}
		if (shown == null) {
			try {
				// Needs a public no-argument constructor; a failure is rethrown unchecked and
				// nothing is committed.
				shown = c.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			fragments.add(shown);
			// The simple name is the tag, so two fragment classes with the same simple name share
			// one slot.
			ft.add(containerId, shown, c.getSimpleName());
		} else {
			ft.show(shown);
		}
		ft.commit();
	}

	public Fragment getFragmentByTag(String tag) {
		for (Fragment f : fragments) {
			// The own list is searched first; the manager is asked only for fragments the list
			// does not hold.
			if (tag.equals(f.getTag())) {
				return f;
			}
		}
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	public void removeFragment(Fragment f) {
		fragments.remove(f);
		getSupportFragmentManager().beginTransaction().remove(f).commit();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id) {
		// Unchecked cast: asking for the wrong type fails where the result is used, not here.
		return (T) findViewById(id);
	}

	public void showContentLayout() {
		// Throws NullPointerException if the current layout lacks this id; showTitleLayout has the
		// same requirement.
		findViewById(R.id.xc_id_model_content).setVisibility(View.VISIBLE);
	}

	public void showTitleLayout(boolean show) {
		findViewById(R.id.xc_id_model_titlebar).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	public abstract void onZeroClick();

	public abstract void onNetRefresh();
}
