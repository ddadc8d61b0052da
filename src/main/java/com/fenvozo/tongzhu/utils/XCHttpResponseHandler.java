/*
 * Turns a finished request into result_bean and result_boolean, with an optional loading dialog
 * around it. The library calls onStart, then onSuccess or onFailure, then onFinish. fail() runs on
 * a transport failure or an unparsable body, while a parsed answer with a non-zero code only shows
 * its message.
 */
package com.fenvozo.tongzhu.utils;

import android.app.Dialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.fragment.XCJsonBean;

import org.apache.http.Header;

/**
 * Answer of an XCHttpAsyn request: the body is parsed into result_bean and judged by
 * yourCompanyLogic (code 0 is success, otherwise the message is shown) into result_boolean.
 */
public class XCHttpResponseHandler extends AsyncHttpResponseHandler {

	public boolean result_boolean;
	public XCJsonBean result_bean;
	/** set by XCHttpAsyn */
	protected Context context;
	boolean showDialog;
	boolean cancelable;
	private Dialog dialog;

	/** owner: the callers pass null; it is not used */
	public XCHttpResponseHandler(Object owner) {
	}

	@Override
	public void onStart() {
		if (showDialog) {
			dialog = XCApplication.base_dialog.showLoading(context, cancelable);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A null or non-JSON body gives a null bean; an HTML page sent with status 200, for
		// example, ends in fail().
		result_bean = responseBody == null ? null : XCJsonBean.parse(new String(responseBody));
		if (result_bean == null) {
			result_boolean = false;
			fail();
		} else {
			yourCompanyLogic();
		}
	}

	public void yourCompanyLogic() {
		// A missing code reads as 0 through getInt, so a JSON object without one counts as
		// success.
		if (result_bean.getInt(result_bean.ERR_CODE) == 0) {
			result_boolean = true;
		} else {
			result_boolean = false;
			XCApplication.base_log.shortToast(result_bean.getString(result_bean.ERR_MSG));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		result_boolean = false;
		fail();
	}

	/**
	 * Empty hook for subclasses; result_boolean is already false when it runs.
	 */
	public void fail() {
	}

	@Override
	public void onFinish() {
		// dialog stays null when showDialog was false, hence the check.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
