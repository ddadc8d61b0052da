/*
 * Screen base that can guard a screen behind login by using the shared loginValid flag and its own
 * loginShown flag across resumes.
 */
package com.fenvozo.tongzhu.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvozo.tongzhu.activity.LoginActivity;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.base.XCBaseActivity;

/**
 * Base of the app's screens. A screen that sets checkLogin opens the login screen when no user is
 * stored; when the user backs out of it (LoginActivity clears loginValid) the screen closes, and when
 * the user comes back logged in the screen opens again.
 */
public class BaseActivity extends XCBaseActivity {

	protected Context mContext;
	public boolean checkLogin = false;
	/**
	 * Static, so it is shared by every screen. LoginActivity clears it to say the user left
	 * without logging in.
	 */
	public static boolean loginValid = true;
	/** this screen has opened the login screen */
	private boolean loginShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// checkLogin must be set before the first onResume for the guard to apply.
		if (checkLogin && TextUtils.isEmpty(XCApplication.base_sp.getString(KeyBean.USER_ID))) {
			if (!loginShown) {
				loginShown = true;
				// Reset before opening login, so a value left by an earlier login screen cannot
				// close this screen.
				loginValid = true;
				startActivity(new Intent(this, LoginActivity.class));
			} else if (!loginValid) {
				// Reset so the next guarded screen starts clean. If loginValid is still true, the
				// screen waits and does nothing.
				loginValid = true;
				finish();
			}
		} else if (loginShown) {
			// back logged in: opened again, the screen shows the user's content
			finish();
			// finish() comes first, then the same intent is started, so a fresh instance replaces
			// this one instead of stacking on it.
			startActivity(getIntent());
		}
	}

	@Override
	public void onZeroClick() {
	}

	@Override
	public void onNetRefresh() {
	}
}
