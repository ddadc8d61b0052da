/*
 * Value of one grid tile, fixed by the constructor. Nothing here checks that the bitmap or
 * fileName fits the isAddButton flag.
 */
package com.fenvozo.tongzhu.model;

import android.graphics.Bitmap;

/**
 * One tile of the send screen's grid: a chosen photo (fileName is its path) or the add tile.
 */
public class MediaModel {
	private Bitmap bitmap;
	private String fileName;
	private boolean isAddButton;

	public MediaModel(Bitmap bitmap, String fileName, boolean isAddButton) {
		this.bitmap = bitmap;
		this.fileName = fileName;
		this.isAddButton = isAddButton;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isAddButton() {
		return isAddButton;
	}
}
