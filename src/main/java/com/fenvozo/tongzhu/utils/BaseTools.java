/*
 * Returns the current display width in pixels, read from the context's resources.
 */
package com.fenvozo.tongzhu.utils;

import android.content.Context;

public class BaseTools {
	/** 屏幕宽度（像素） */
	public static int getWindowsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
