/*
 * Image loading listener that puts a system gallery icon in place of a user picture that failed to
 * load. The other loading callbacks keep SimpleImageLoadingListener's default behavior.
 */
package com.fenvozo.tongzhu.listener;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a default picture when a user's picture fails to load.
 */
public class UserProfileImageListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Only image views get the fallback; other views are left as they are.
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(android.R.drawable.ic_menu_gallery);
		}
	}
}
