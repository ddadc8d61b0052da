/*
 * Process-wide singleton that keeps the last built popup and its layout in public fields.
 * getPopupWindow must run before showPopupWindow, and each build replaces the previous pair.
 */
package com.sytetix.android.fw.general.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * One popup window at a time: getPopupWindow builds it from a layout, showPopupWindow shows it
 * below an anchor.
 */
public class XCPop {

	private static final XCPop instance = new XCPop();

	public View popup_layout;
	public PopupWindow popup_window;

	public static XCPop getXCPopInstance() {
		return instance;
	}

	/** animStyle 0 keeps the default animation */
	public PopupWindow getPopupWindow(Activity activity, int layoutId, int width, int height, int animStyle) {
		popup_layout = activity.getLayoutInflater().inflate(layoutId, null);
		// The three-argument constructor leaves the window non-focusable.
		popup_window = new PopupWindow(popup_layout, width, height);
		// a background lets a touch outside the window close it
		popup_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup_window.setOutsideTouchable(true);
		if (animStyle != 0) {
			popup_window.setAnimationStyle(animStyle);
		}
		return popup_window;
	}

	public void showPopupWindow(View anchor, int x, int y) {
		// Shows the window built last, offset by x and y from the anchor's bottom-left corner;
		// before any build popup_window is null.
		popup_window.showAsDropDown(anchor, x, y);
	}
}
