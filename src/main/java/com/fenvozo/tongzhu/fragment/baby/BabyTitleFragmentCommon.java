/*
 * Title bar fragment that remembers its title text, title visibility and right-button visibility
 * in fields. It applies them to the views once they exist, so setters called before onCreateView
 * are not lost. Taps on the left image close the screen, and taps on the right image go to a
 * listener.
 */
package com.fenvozo.tongzhu.fragment.baby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.sytetix.android.fw.general.base.XCBodyFragment;

/**
 * Title bar of the topic screens: the left image closes the activity, the right image calls the
 * RightClickListener. Title and right visibility may be set before the view exists.
 */
public class BabyTitleFragmentCommon extends XCBodyFragment implements View.OnClickListener {

	public interface RightClickListener {
		void onRightClickListener();
	}

	ImageView leftImageView;
	ImageView rightImageView;
	TextView centerTextView;
	/**
	 * Off by default, so the title stays hidden until setTitleCenter shows it.
	 */
	boolean showCenter;
	String centerText = "";
	/**
	 * On by default, so the right image shows unless it is turned off.
	 */
	boolean showRight = true;
	RightClickListener rightClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = init(inflater, R.layout.baby_title_fregment);
		leftImageView = (ImageView) view.findViewById(R.id.xc_id_titlebar_left_imageview);
		rightImageView = (ImageView) view.findViewById(R.id.xc_id_titlebar_right_imageview);
		centerTextView = (TextView) view.findViewById(R.id.xc_id_titlebar_center_textview);
		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
		// Re-applies values that were set before the view existed.
		setTitleCenter(showCenter, centerText);
		setRightVisibility(showRight);
		return view;
	}

	/**
	 * Stores the values first, then updates the view only if it has been created.
	 */
	public void setTitleCenter(boolean show, String text) {
		showCenter = show;
		centerText = text;
		if (centerTextView != null) {
			centerTextView.setText(text);
			centerTextView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Same pattern as setTitleCenter: the value is kept and applied now or in onCreateView.
	 */
	public void setRightVisibility(boolean show) {
		showRight = show;
		if (rightImageView != null) {
			rightImageView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnRightClickListener(RightClickListener listener) {
		rightClickListener = listener;
	}

	public ImageView getLeftImageView() {
		return leftImageView;
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	public TextView getXc_id_titlebar_center_textview() {
		return centerTextView;
	}

	@Override
	public void onClick(View v) {
		// Only two views register this listener, so any click that is not on the left image is on
		// the right image. Without a listener that click does nothing.
		if (v == leftImageView) {
			myFinish();
		} else if (rightClickListener != null) {
			rightClickListener.onRightClickListener();
		}
	}
}
