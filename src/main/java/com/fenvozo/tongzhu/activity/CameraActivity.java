/*
 * Builds a timestamped .jpg path in the camera directory and hands it to the system image-capture
 * intent as the output file. When the camera answers, the activity finishes and reports that path.
 * The path lives in imagePath and is kept by onSaveInstanceState, so onActivityResult can still
 * report it if the activity was rebuilt while the camera was in front.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.fenvozo.tongzhu.application.BaseActivity;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.application.XCConfig;

import java.io.File;

/**
 * Takes one picture with the device's camera app into a new file of the camera directory.
 * Answers RESULT_OK with "image_path" (that file), or RESULT_CANCELED.
 */
public class CameraActivity extends BaseActivity {
	/**
	 * Absolute path of the target file, named after the current milliseconds with a .jpg suffix;
	 * it is restored from the saved bundle after recreation.
	 */
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// recreated while the camera was open (e.g. rotated): wait for its answer
			imagePath = savedInstanceState.getString("image_path");
			return;
		}
		File dir = XCApplication.base_io.createDirInSDCard(XCConfig.CAMERA_DIRECTORY, this);
		imagePath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
		// a file:// uri may leave the app only without the default VM policy's check
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a rebuilt activity would hold no path when the camera's answer arrives.
		outState.putString("image_path", imagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picture is taken from imagePath rather than from data, because the camera writes it
		// to the EXTRA_OUTPUT file.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent().putExtra("image_path", imagePath));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
