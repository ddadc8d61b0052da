/*
 * Creates named directories under the app's external files directory. When getExternalFilesDir
 * returns null, it uses the internal files directory instead.
 */
package com.sytetix.android.fw.general.io;

import android.content.Context;

import java.io.File;

/**
 * The app's directories: under the external files directory, or the internal one when there is
 * no external storage.
 */
public class XCIOAndroid {

	private final Context context;

	public XCIOAndroid(Context context) {
		this.context = context;
	}

	public File createDirInSDCard(String dirName, Context context) {
		File root = context.getExternalFilesDir(null);
		File dir = new File(root != null ? root : context.getFilesDir(), dirName);
		// mkdirs returns false both when the directory already exists and when it can't be made.
		// Either way, the File is returned.
		dir.mkdirs();
		return dir;
	}

	/** the same, with the context given to the constructor */
	public File createDirInSDCard(String dirName) {
		return createDirInSDCard(dirName, context);
	}
}
