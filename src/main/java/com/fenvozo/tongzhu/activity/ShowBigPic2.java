/*
 * Shows one image, named by the "picPath" extra, full screen in a zoomable view, and closes when
 * the image is tapped. A background thread loads the bitmap synchronously into a shared field. It
 * then posts what 1 on success, or -1 when the result is null or an exception is thrown. The
 * handler then either sets the image or shows a failure toast and closes.
 */
package com.fenvozo.tongzhu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.BaseActivity;
import com.fenvozo.tongzhu.view.ZoomImageView;
import com.sytetix.android.fw.general.application.XCApplication;

public class ShowBigPic2 extends BaseActivity {

	Bitmap bitmap;
	ZoomImageView imageView;
	String picPath = "";
	/**
	 * Created with the activity, so it handles messages on the main thread. Case 1 reads the
	 * bitmap field, which the loader thread wrote before posting.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				XCApplication.base_log.shortToast("加载图片失败");
				finish();
				break;
			case 1:
				imageView.setImage(bitmap);
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.show_big_pic);
		super.onCreate(savedInstanceState);
		imageView = (ZoomImageView) findViewById(R.id.show_big_pic);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		picPath = getIntent().getStringExtra("picPath");
		// An empty path closes the activity at once, without starting a load.
		if (!"".equals(picPath)) {
			new LoadImageThread().start();
		} else {
			finish();
		}
	}

	class LoadImageThread extends Thread {
		public void run() {
			try {
				bitmap = XCApplication.base_imageloader.loadImageSync(picPath);
				if (bitmap != null) {
					sendMessage(1);
				} else {
					sendMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendMessage(-1);
			}
		}
	}

	protected Handler getHandler() {
		return handler;
	}

	/**
	 * Both branches queue a message whose what is nMSGID. The hasMessages check only decides
	 * whether the message is built directly or taken from the handler's pool, so a duplicate id is
	 * still queued. Returns false when there is no handler or the queue rejects the message.
	 */
	protected synchronized boolean sendMessage(int nMSGID) {
		boolean ret = false;
		if (getHandler() == null) {
			return ret;
		}
		if (!getHandler().hasMessages(nMSGID)) {
			Message msg = new Message();
			msg.what = nMSGID;
			ret = getHandler().sendMessage(msg);
		} else {
			ret = getHandler().sendMessage(getHandler().obtainMessage(nMSGID));
		}
		return ret;
	}

}
