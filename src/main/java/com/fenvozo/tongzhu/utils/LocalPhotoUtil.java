/*
 * Queries the media store for picture paths and groups them into FileTraversal folders. It also
 * decodes thumbnails on the framework's shared thread pool and posts each one back through a
 * main-thread Handler. The two operations share only the context.
 */
package com.fenvozo.tongzhu.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.util.UtilImage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures, grouped by folder, and their thumbnails.
 */
public class LocalPhotoUtil {
	/**
	 * Width and height requested from UtilImage.decodeSampled for every thumbnail.
	 */
	private static final int THUMB_SIZE = 200;
	Context context;
	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whichever thread builds
	 * this object.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public LocalPhotoUtil(Context context) {
		this.context = context;
	}

	/**
	 * Every picture the media store knows, newest first, grouped by the folder that holds it;
	 * filename is the folder's name. Empty when there are none.
	 */
	public List<FileTraversal> LocalImgFileList() {
		// A LinkedHashMap keeps folders in the order their first picture was seen, which is the
		// newest one given the DESC sort.
		Map<String, FileTraversal> folders = new LinkedHashMap<>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path are skipped instead of creating a folder.
				if (path == null) {
					continue;
				}
				File dir = new File(path).getParentFile();
				// Keyed by the full folder path, so two folders with the same name in different
				// places stay separate entries that share one filename.
				FileTraversal ft = folders.get(dir.getPath());
				if (ft == null) {
					ft = new FileTraversal();
					ft.filename = dir.getName();
					ft.filecontent = new ArrayList<>();
					folders.put(dir.getPath(), ft);
				}
				ft.filecontent.add(path);
			}
			// Closed after the loop; a null cursor just gives an empty list.
			cursor.close();
		}
		return new ArrayList<>(folders.values());
	}

	/**
	 * Decodes a thumbnail of path (sides near THUMB_SIZE px) off the main thread, then hands it
	 * to callback on the main thread. A file that can't be decoded gives no call (callers cache
	 * the bitmap, and LruCache refuses null).
	 */
	public void imgExcute(final ImageView imageView, final ImgCallBack callback, final String path) {
		XCApplication.base_cache_threadpool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = UtilImage.decodeSampled(path, THUMB_SIZE, THUMB_SIZE);
				if (bitmap == null) {
					return;
				}
				// Only the callback hop goes to the main thread; decoding stays on the pool
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.resultImgCall(imageView, bitmap);
					}
				});
			}
		});
	}
}
