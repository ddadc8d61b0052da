/*
 * Image helpers: screen size and pixel conversion from display metrics, sampled decoding of files,
 * and recompressing a picture to a temporary JPEG. compressImage chains getSmallBitmap,
 * officalCompressImage and decodeSampled. It then writes the reduced bitmap into the temp
 * directory obtained from XCApplication.base_io.
 */
package com.sytetix.android.fw.general.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.application.XCConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilImage {

	/** {height, width} in pixels */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.heightPixels, dm.widthPixels };
	}

	public static int px2dip(Context context, float px) {
		// Adds 0.5 before truncating, so the result rounds: 301 px at density 2.0 gives 150.5 +
		// 0.5, which truncates to 151.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The image decoded at a power-of-two reduction that keeps it at least 480 x 800. */
	public static Bitmap officalCompressImage(String path) {
		return decodeSampled(path, 480, 800);
	}

	/**
	 * The image decoded at the largest power-of-two reduction that keeps it at least minWidth x
	 * minHeight; null when it can't be decoded.
	 */
	public static Bitmap decodeSampled(String path, int minWidth, int minHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while one more halving would still meet both minimums. A 2000 x 3000
		// image against 480 x 800 passes at 1000 x 1500 but fails at 500 x 750, so the sample is
		// 2. When the bounds can't be read, the loop never runs and the second decode returns
		// null.
		while (options.outWidth / (sample * 2) >= minWidth && options.outHeight / (sample * 2) >= minHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		// With a sample of 2, the decoder reads the 2000 x 3000 image as 1000 x 1500.
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getSmallBitmap(String path) {
		return officalCompressImage(path);
	}

	/**
	 * Writes the reduced image as a JPEG (quality 80) into the temp directory and returns its path;
	 * the original path when it can't be written.
	 */
	public static String compressImage(String path) {
		Bitmap bitmap = getSmallBitmap(path);
		try {
			// createTempFile gives each call a fresh name that starts with img and ends with .jpg.
			File file = File.createTempFile("img", ".jpg", XCApplication.base_io.createDirInSDCard(XCConfig.TEMP_DIRECTORY));
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			// When the write fails, the caller gets the unreduced original path back.
			return path;
		}
	}
}
