/*
 * Hosts one of four topic fragments, chosen by the "FromModel" extra, under a title bar whose
 * right button opens a photo popup. Choosing the camera starts CameraActivity for a result and
 * forwards the returned image path, with FromModel, to SendContentMedia. Choosing the album opens
 * PhotoSelectActivity with the same FromModel. The intent values are kept in fields and exposed
 * through public getters.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.fragment.baby.BabyGuessShow;
import com.fenvozo.tongzhu.fragment.baby.BabyHolidayShow;
import com.fenvozo.tongzhu.fragment.baby.BabyTitleFragmentCommon;
import com.fenvozo.tongzhu.fragment.baby.InterestTopicHistoryShow;
import com.fenvozo.tongzhu.fragment.baby.InterestTopicShow;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.view.PhotoPopupWindow;

public class TopicDetailsShow extends MyXCBaseActivity implements
		PhotoPopupWindow.onPhotoPopupItemClickListener {

	String fromModel = "";
	boolean showHistory = false;
	private BabyTitleFragmentCommon titleFragmentCommon;

	String topicInfo = "";
	private PhotoPopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already true when the base onCreate runs.
		checkLogin = true;
		String title = "";
		fromModel = getIntent().getStringExtra("FromModel");
		topicInfo = getIntent().getStringExtra("topicInfo");
		showHistory = getIntent().getBooleanExtra("showHistory", false);

		setContentView(R.layout.activity_topic_details_show);
		super.onCreate(savedInstanceState);
		// A FromModel value matching none of the four keys shows no fragment and leaves the title
		// empty.
		if (fromModel.equals(KeyBean.BadyHolidayShow)) {
			title = "欢乐谷";
			showFragmentByClass(BabyHolidayShow.class, R.id.xc_id_model_content);
		} else if (fromModel.equals(KeyBean.InterestTopicShow)) {
			title = "趣味话题";
			showFragmentByClass(InterestTopicShow.class,
					R.id.xc_id_model_content);
		} else if (fromModel.equals(KeyBean.BadyGuessShow)) {
			title = "童心大猜想";
			showFragmentByClass(BabyGuessShow.class, R.id.xc_id_model_content);
		} else if (fromModel.equals(KeyBean.InterestTopicHistoryShow)) {
			title = "历史话题";
			showFragmentByClass(InterestTopicHistoryShow.class, R.id.xc_id_model_content);
		}

		titleFragmentCommon = new BabyTitleFragmentCommon();
		titleFragmentCommon.setTitleCenter(true, title);
		// The right button only opens the popup. The upload choices arrive later through the popup
		// listener methods of this class.
		titleFragmentCommon
				.setOnRightClickListener(new BabyTitleFragmentCommon.RightClickListener() {

					@Override
					public void onRightClickListener() {
						showGetPicDialog();
					}
				});
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
		showContentLayout();
		showTitleLayout(true);
		pop = new PhotoPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOnPhotoPopupItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the right button is hidden in history mode and shown otherwise,
		// each time the screen returns.
		if (showHistory) {
			titleFragmentCommon.getRightImageView().setVisibility(View.GONE);
		} else {
			titleFragmentCommon.getRightImageView().setVisibility(View.VISIBLE);
		}
	}

	public void onZeroClick() {
	}

	public void onNetRefresh() {
	}

	public String getFromModel() {
		return fromModel;
	}

	public boolean isShowHistory() {
		return showHistory;
	}

	public String getTopicInfo() {
		return topicInfo;
	}

	private void showGetPicDialog() {
		// Anchors the popup at the bottom of the root view, reached through the title bar's center
		// text view.
		pop.showAtLocation(titleFragmentCommon
				.getXc_id_titlebar_center_textview().getRootView(),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onPhotoUpload() {
		Intent intent = new Intent();
		intent.setClass(TopicDetailsShow.this, CameraActivity.class);
		// Request code 2000 ties this launch to the check in onActivityResult.
		startActivityForResult(intent, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 2000 goes on to the send screen. A cancelled camera
		// or any other request does nothing.
		if (requestCode == 2000 && resultCode == RESULT_OK) {
			startSendMediaActivity(data.getStringExtra("image_path"));
		}
	}

	@Override
	public void onLocalAlbum() {
		Intent intent = new Intent();
		intent.setClass(TopicDetailsShow.this, PhotoSelectActivity.class);
		intent.putExtra("FromModel", fromModel);
		intent.putExtra("picCount", 0);
		startActivity(intent);
	}

	@Override
	public void onCancel() {
		pop.dismiss();
	}

	/**
	 * Carries FromModel on to the send screen together with the captured file path.
	 */
	private void startSendMediaActivity(String filePath) {
		Intent intent = new Intent();
		intent.setClass(TopicDetailsShow.this, SendContentMedia.class);
		intent.putExtra("FromModel", fromModel);
		intent.putExtra("filePath", filePath);
		startActivity(intent);
	}

}
