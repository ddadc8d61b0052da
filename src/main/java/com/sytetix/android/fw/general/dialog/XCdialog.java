/*
 * Singleton that creates and shows a progress dialog at once; the context must be able to host a
 * window, such as an Activity.
 */
package com.sytetix.android.fw.general.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The framework's dialogs.
 */
public class XCdialog {

	private static final XCdialog instance = new XCdialog();

	public static XCdialog getXCDialogInstance() {
		return instance;
	}

	/** Shows a "加载中..." progress dialog; the caller dismisses it. */
	public Dialog showLoading(Context context, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		// cancelable lets the back key close the dialog before the caller does.
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
