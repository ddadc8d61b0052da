// Stand-in for xUtils 2 LogUtils (the library is not served): writes to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	/**
	 * A fixed tag, unlike xUtils, which builds the tag from the calling class and method.
	 */
	private static final String TAG = "LogUtils";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
