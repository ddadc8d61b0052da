/*
 * Single-method callback that LocalPhotoUtil.imgExcute calls once for each thumbnail it decodes.
 */
package com.fenvozo.tongzhu.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a thumbnail on the main thread, with the view it was asked for.
 */
public interface ImgCallBack {
	void resultImgCall(ImageView imageView, Bitmap bitmap);
}
