/*
 * Collects up to six photos and a text, then publishes them as one post to one of three server
 * areas picked by the FromModel extra. The photo grid is backed by picList, where a shared "add"
 * tile sits last while there is room; photos come from the filePath extra, the camera screen or
 * the album screen, and each passes through updateGvPic. Sending is two-phase: send posts the
 * text, resolveSendCommentResponse reads the new post id, and sendMedia uploads each photo against
 * that id. The screen finishes once every upload has answered.
 */
package com.fenvozo.tongzhu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.adapter.SendMediaGvAdapter;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.model.MediaModel;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.LocalPhotoUtil;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.fenvozo.tongzhu.view.LoadingDialog;
import com.fenvozo.tongzhu.view.PhotoPopupWindow;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.util.UtilImage;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SendContentMedia extends MyXCBaseActivity implements
		PhotoPopupWindow.onPhotoPopupItemClickListener {
	final String LOG_TAG = "SendContentMedia";
	GridView gridView;
	EditText editText;
	/**
	 * Matched against three KeyBean constants; any other value makes send do nothing.
	 */
	String fromModel = "";
	/**
	 * Comma-separated local image paths handed in by the caller.
	 */
	String filePath = "";
	/**
	 * Grid entries in display order: photos first, then addBitMap if it is present.
	 */
	List<MediaModel> picList = new LinkedList<>();
	LocalPhotoUtil util = new LocalPhotoUtil(this);
	/**
	 * Number of upload responses received, compared with getPicCount to decide when to finish.
	 */
	int count;

	/**
	 * The add tile; it is marked as an add button and has no file name, so uploads skip it.
	 */
	MediaModel addBitMap;
	SendMediaGvAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fromModel = getIntent().getStringExtra("FromModel");
		filePath = getIntent().getStringExtra("filePath");
		// The content view is set before super.onCreate, and the views are looked up after it.
		setContentView(R.layout.activity_send_content_media);

		super.onCreate(savedInstanceState);

		gridView = (GridView) super.findViewById(R.id.send_media_gridview);
		editText = (EditText) super.findViewById(R.id.send_media_edittext);
		editText.clearFocus();
		pop = new PhotoPopupWindow(this, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOnPhotoPopupItemClickListener(this);

		addBitMap = new MediaModel(BitmapFactory.decodeResource(getResources(),
				R.drawable.add_image_button), null, true);

		try {
			showMyPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMyPage() {
		int size = 0;
		// The size counts every comma segment, including empty ones, so "a,,b" gives 3 even though
		// only two photos are loaded.
		if (!"".equals(filePath)) {
			String[] fp = filePath.split(",");
			size = fp.length;
			for (int i = 0; i < size; i++) {
				try {
					String f = fp[i];
					// A path that fails to compress is skipped, but it still counts toward size.
					if (!"".equals(f)) {
						File file = new File(f);
						Bitmap bmp = UtilImage.officalCompressImage(file
								.getAbsolutePath());
						picList.add(new MediaModel(bmp, f, false));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The add tile is shown only when fewer than six segments came in; with six or more, the
		// grid starts full.
		if (size < 6) {
			picList.add(addBitMap);
		}

		adapter = new SendMediaGvAdapter(this, picList);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onNetRefresh() {

	}

	@Override
	public void onZeroClick() {
	}

	public void cancel(View v) {
		finish();
	}

	public void send(View v) {
		String content = editText.getText().toString();
		// Empty text is still sent as "", so a post may consist of photos only.
		if (content == null || "".equals(content)) {
			content = "";
		}
		// The same fromModel test runs again in sendMedia, so the text and its photos go to
		// matching endpoints.
		if (KeyBean.BadyHolidayShow.equals(fromModel)) {
			sendHolidayTopic(content);
		} else if (KeyBean.InterestTopicShow.equals(fromModel)) {
			sendCommentForInterest(content);
		} else if (KeyBean.BadyGuessShow.equals(fromModel)) {
			sendCommentForGuess(content);
		}
	}

	private void sendHolidayTopic(String content) {

		// The token goes both in the query string and in the form body.
		String url = AppConfig.KIDDY_CREATE_URL + AppConfig.API + "&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN);
		Log.i(LOG_TAG, url);
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("token", XCApplication.base_sp.getString(KeyBean.TOKEN));
		XCHttpAsyn.postAsyn(true, true, this, url, params,
				new XCHttpResponseHandler(null) {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] data) {
						super.onSuccess(code, headers, data);
						// Only the success path continues to the photo upload; an HTTP failure
						// here leaves the screen open.
						resolveSendCommentResponse(new String(data));
					}
				});

	}

	private void sendCommentForInterest(String content) {
		String url = AppConfig.FUN_TOPIC_A_COMMENT + AppConfig.API + "&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN);
		Log.i(LOG_TAG, url);
		RequestParams params = new RequestParams();
		params.put("comment", content);
		// The topic being commented on is read from stored preferences, not from the intent.
		params.put("topicId",
				XCApplication.base_sp.getLong(KeyBean.INTEREST_TOPIC_ID));
		params.put("token", XCApplication.base_sp.getString(KeyBean.TOKEN));
		XCHttpAsyn.postAsyn(true, true, this, url, params,
				new XCHttpResponseHandler(null) {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] data) {
						super.onSuccess(code, headers, data);
						resolveSendCommentResponse(new String(data));
					}
				});
	}

	private void sendCommentForGuess(String content) {
		String url = AppConfig.WONDER_A_COMMENT + AppConfig.API + "&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN);
		Log.i(LOG_TAG, url);
		RequestParams params = new RequestParams();
		params.put("comment", content);
		params.put("topicId",
				XCApplication.base_sp.getLong(KeyBean.GUESS_TOPIC_ID));
		params.put("token", XCApplication.base_sp.getString(KeyBean.TOKEN));
		XCHttpAsyn.postAsyn(true, true, this, url, params,
				new XCHttpResponseHandler(null) {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] data) {
						super.onSuccess(code, headers, data);
						resolveSendCommentResponse(new String(data));
					}
				});
	}

	private void resolveSendCommentResponse(String result) {
		Log.i(LOG_TAG, result);
		try {
			JSONObject json = new JSONObject(result);
			// Code 0 carries the id of the new post, which every photo upload references as
			// relationId.
			int resultCode = json.getInt("code");
			if (resultCode == 0) {
				int id = json.getInt("id");
				sendMedia(id);
			} else {
				Toast.makeText(this, "发送失败:" + json.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The loading dialog stays up until resolveSendMediasResponse has counted a response for every
	 * photo. A post without photos has nothing to upload and is done at once.
	 */
	private void sendMedia(int id) {
		// With no photos, the post is complete once the text has been accepted.
		if (getPicCount() == 0) {
			finish();
			return;
		}
		LoadingDialog.show(this);
		Log.i(LOG_TAG, "start to send file,file size is " + getPicCount());
		if (KeyBean.BadyHolidayShow.equals(fromModel)) {
			sendMediaForTopic(id);
		} else if (KeyBean.InterestTopicShow.equals(fromModel)) {
			sendMediaForInterest(id);
		} else if (KeyBean.BadyGuessShow.equals(fromModel)) {
			sendMediaForGuess(id);
		}
	}

	private void sendMediaForTopic(int id) {
		String url = AppConfig.KIDDY_MEDIA_URL + AppConfig.API + "&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN);
		try {
			sendMedias(id, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendMediaForInterest(int id) {
		String url = AppConfig.FUN_TOPIC_A_MEDIA + AppConfig.API + "&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN);
		try {
			sendMedias(id, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendMediaForGuess(int id) {
		String url = AppConfig.WONDER_A_MEDIA + AppConfig.API + "&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN);
		try {
			sendMedias(id, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each photo is compressed and posted as its own request. The add tile and entries without a
	 * file name are skipped, so only real photos count toward getPicCount. A photo that fails
	 * before its request is posted is counted as done.
	 */
	private void sendMedias(final int id, final String url) {
		Log.i(LOG_TAG, url);
		for (int i = 0; i < picList.size(); i++) {
			try {
				MediaModel model = picList.get(i);
				// Checking the file name as well keeps entries without a path out of the upload.
				if (model.isAddButton() || model.getFileName() == null) {
					continue;
				}
				Log.i(LOG_TAG, "send pic file " + i + " , " + model.getFileName());
				RequestParams params = new RequestParams();
				params.put("relationId", id);
				// The compressed copy is what is uploaded, not the original file.
				String compressFile = UtilImage.compressImage(model
						.getFileName());
				File f = new File(compressFile);
				Log.i(LOG_TAG, "after compressFile " + compressFile + ",size "
						+ (f.length() / 1024) + "KB");

				params.put("media", f);
				XCHttpAsyn.postAsyn(true, true, this, url, params,
						new XCHttpResponseHandler(null) {
							@Override
							public void onSuccess(int code, Header[] headers,
									byte[] result) {
								super.onSuccess(code, headers, result);
								resolveSendMediasResponse(new String(result));
							}

							@Override
							public void onFailure(int code, Header[] headers,
									byte[] body, Throwable error) {

								super.onFailure(code, headers, body, error);
								error.printStackTrace();
								// A failed upload is still counted, so the dialog can close even
								// when some photos did not arrive.
								resolveSendMediasResponse("");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				resolveSendMediasResponse("");
			}
		}
	}

	/**
	 * This is called once per photo, whether its upload succeeded or failed. With 3 photos, the
	 * dialog closes and the screen finishes on the third call.
	 */
	private void resolveSendMediasResponse(String result) {
		// Responses may arrive in any order; only their total matters.
		count++;
		int picCount = getPicCount();
		Log.i(LOG_TAG, result);
		Log.i(LOG_TAG, String.valueOf(count));
		if (picCount == count) {
			LoadingDialog.dismiss();
			finish();
		}
	}

	private int getPicCount() {
		// Counts real photos by assuming the tile is last. For 3 photos plus the tile, size 4
		// gives 3. For 5 photos plus the tile at index 5, it gives 5. For six photos with no tile,
		// it gives 6.
		int size = picList.size();
		if (size >= 6) {
			if (picList.get(5).isAddButton()) {
				size = 5;
			} else {
				size = 6;
			}
		} else {
			size--;
		}
		return size;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This also recycles the add tile's bitmap, because it is in picList.
		if (picList != null && picList.size() > 0) {
			for (int i = 0; i < picList.size(); i++) {
				MediaModel m = picList.get(i);
				Bitmap b = m.getBitmap();
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
		}
	}

	/*****************************************************/
	/** popwindow 相关功能 **/
	private PhotoPopupWindow pop;

	public void showGetPicDialog() {
		// The popup is anchored to the bottom of the whole window.
		pop.showAtLocation(gridView.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	private void updateGvPic(File file) {
		try {
			Bitmap bmp = UtilImage.getSmallBitmap(file.getAbsolutePath());
			// For 2 photos plus the tile (size 3), the tile is removed, the photo is appended and
			// the tile is re-added, giving 4. At size 6 with the tile last, the photo replaces the
			// tile and the grid is full. Six real photos leave the list unchanged.
			int picSize = picList.size();
			if (picSize < 6) {
				picList.remove(addBitMap);
				picList.add(new MediaModel(bmp, file.getAbsolutePath(), false));
				picList.add(addBitMap);
			} else if (picSize == 6) {
				if (picList.get(5).isAddButton()) {
					picList.remove(addBitMap);
					picList.add(new MediaModel(bmp, file.getAbsolutePath(),
							false));
				}
			}

			// A new adapter is built on every change instead of notifying the old one.
			adapter = new SendMediaGvAdapter(this, picList);
			gridView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPhotoUpload() {
		Intent intent = new Intent();
		intent.setClass(this, CameraActivity.class);
		// 2001 is the camera request code handled in onActivityResult.
		startActivityForResult(intent, 2001);
	}

	@Override
	public void onLocalAlbum() {
		Intent intent = new Intent();
		intent.setClass(this, PhotoSelectActivity.class);
		intent.putExtra("FromModel", fromModel);
		intent.putExtra("Add", true);
		// Tells the album screen how many photos are already chosen: size minus the tile when it
		// is present, e.g. 4 entries give 3.
		intent.putExtra("picCount", getPicSize());
		startActivityForResult(intent, 1111);
	}

	@Override
	public void onCancel() {
		pop.dismiss();
	}

	public int getPicSize() {
		int size = picList.size();
		if (size <= 5) {
			size--;
		} else if (size == 6) {
			if (picList.get(5).isAddButton()) {
				size--;
			}
		}

		return size;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(LOG_TAG, "on result : " + requestCode);
		// The album returns comma-separated paths; each is added in turn, so extras beyond the
		// free slots are dropped by updateGvPic.
		if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
			String fps = data.getStringExtra("filePath");
			Log.i(LOG_TAG, "select file result : " + fps);
			if (fps != null && !"".equals(fps)) {
				String[] fs = fps.split(",");
				for (int i = 0; i < fs.length; i++) {
					String f = fs[i];
					if (f != null && !"".equals(f)) {
						updateGvPic(new File(f));
					}
				}
			}

		} else if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
			// The camera returns a single path under image_path.
			updateGvPic(new File(data.getStringExtra("image_path")));
		}

	}

}
