/*
 * Hosts a two-step image picker. The folder-list fragment shows first, and the type field records
 * which step is visible, "folder" or "file". The title bar's back arrow reads type to either close
 * the screen or go from the file step back to the folders. submitPhotoFile, wired from a view,
 * joins the selected paths and either starts SendContentMedia with them or returns them to the
 * caller. Public accessors expose the step, the FileTraversal, the origin model and the picture
 * count.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.fragment.baby.BabyTitleFragmentCommon;
import com.fenvozo.tongzhu.fragment.photo.SelectPhotoFile;
import com.fenvozo.tongzhu.fragment.photo.SelectPhotoFolder;
import com.fenvozo.tongzhu.utils.FileTraversal;
import com.sytetix.android.fw.general.application.XCApplication;

import java.util.List;

public class PhotoSelectActivity extends MyXCBaseActivity {
	final String LOG_TAG = "PhotoSelectActivity";
	private BabyTitleFragmentCommon titleFragmentCommon;
	FileTraversal fileTraversal;
	/**
	 * Passed on unchanged to SendContentMedia as FromModel.
	 */
	String fromModel = "";
	String type = "folder";
	int picCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo_select);
		super.onCreate(savedInstanceState);
		fromModel = getIntent().getStringExtra("FromModel");
		// Defaults to 0 when the caller sends no picCount extra.
		picCount = getIntent().getIntExtra("picCount", 0);
		showFragmentByClass(SelectPhotoFolder.class, R.id.xc_id_model_content);
		titleFragmentCommon = new BabyTitleFragmentCommon();
		titleFragmentCommon.setTitleCenter(true, "选择图片");
		// 添加标题栏,并显示标题
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
		showContentLayout(); // 显示 内容布局
		showTitleLayout(true); // 显示titlebar
	}


	@Override
	protected void onStart() {
		super.onStart();

		// The right title button is hidden each time the screen starts.
		titleFragmentCommon.setRightVisibility(false);

		ImageView leftTitleImage = titleFragmentCommon.getLeftImageView();
		leftTitleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(LOG_TAG, type);
				// On the folder step back closes the picker. On the file step it returns to the
				// folder list.
				if ("folder".equals(type)) {
					finish();
				} else if ("file".equals(type)) {
					// The file fragment is found by its simple class name tag and removed, and the
					// folder list is shown again. Type is reset so the next back press closes the
					// screen.
					Fragment fragment = getFragmentByTag(SelectPhotoFile.class.getSimpleName());
					removeFragment(fragment);
					showFragmentByClass(SelectPhotoFolder.class, R.id.xc_id_model_content);
					setType("folder");
				}
			}
		});

	}

	@Override
	public void onNetRefresh() {

	}

	@Override
	public void onZeroClick() {

	}

	public void submitPhotoFile(View view) {
		SelectPhotoFile fragment = (SelectPhotoFile) getFragmentByTag(SelectPhotoFile.class.getSimpleName());
		List<String> filelist = fragment.getFilelist();
		// An empty selection only shows a toast and keeps the picker open.
		if (filelist.size() == 0) {
			XCApplication.base_log.shortToast("请选择图片");
		} else {
			String filePath = "";
			// Example: selecting a.jpg and b.jpg builds "a.jpg,b.jpg," and the trailing comma is
			// then cut, giving "a.jpg,b.jpg".
			for (int i = 0; i < filelist.size(); i++) {
				filePath += filelist.get(i) + ",";
			}
			if (filePath.endsWith(",")) {
				filePath = filePath.substring(0, filePath.length() - 1);
			}

			Intent intent = new Intent();
			intent.setClass(PhotoSelectActivity.this, SendContentMedia.class);
			intent.putExtra("FromModel", getFromModel());
			intent.putExtra("filePath", filePath);
			Log.i(LOG_TAG, filePath);
			// When the Add extra is true, the paths go back to the caller as RESULT_OK data.
			// Otherwise SendContentMedia is started with them. The picker closes either way.
			if (!getIntent().getBooleanExtra("Add", false)) {
				startActivity(intent);
			} else {
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public FileTraversal getFileTraversal() {
		return fileTraversal;
	}

	/**
	 * This class only stores the value and hands it back through getFileTraversal.
	 */
	public void setFileTraversal(FileTraversal fileTraversal) {
		this.fileTraversal = fileTraversal;
	}

	public String getFromModel() {
		return fromModel;
	}

	public int getPicCount() {
		return picCount;
	}

}
