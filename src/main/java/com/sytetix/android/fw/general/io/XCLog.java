/*
 * Writes info log lines and short or long toasts, using the context given at construction.
 */
package com.sytetix.android.fw.general.io;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log lines and toasts.
 */
public class XCLog {

	private final Context context;

	public XCLog(Context context) {
		this.context = context;
	}

	/** tag: a String, or any object whose class name becomes the tag */
	public void i(Object tag, String msg) {
		// A non-String tag, such as an activity, is replaced by its simple class name, so callers
		// can pass this. A null tag throws on getClass.
		Log.i(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), msg);
	}

	public void shortToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void longToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
