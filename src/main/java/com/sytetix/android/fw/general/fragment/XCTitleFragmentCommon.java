/*
 * Builds a title bar whose left image finishes the activity and whose centre text can be shown or
 * hidden. setTitleCenter keeps its arguments in fields, so a call made before the view exists
 * takes effect when onCreateView runs. After that, the same call updates the text view directly.
 */
package com.sytetix.android.fw.general.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.sytetix.android.fw.general.base.XCBodyFragment;

/**
 * Title bar: a back image on the left that finishes the activity and a centre title. The title
 * may be set before the fragment is shown.
 */
public class XCTitleFragmentCommon extends XCBodyFragment {

	private ImageView xc_id_titlebar_left_imageview;
	private TextView xc_id_titlebar_center_textview;
	private boolean showTitle;
	private String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = init(inflater, R.layout.xc_l_fragment_bar_title_common);
		xc_id_titlebar_left_imageview = (ImageView) view.findViewById(R.id.xc_id_titlebar_left_imageview);
		xc_id_titlebar_center_textview = (TextView) view.findViewById(R.id.xc_id_titlebar_center_textview);
		xc_id_titlebar_left_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myFinish();
			}
		});
		// Applies whatever an earlier setTitleCenter stored. Without such a call the centre text
		// is hidden, since showTitle starts false and title starts null.
		setTitleCenter(showTitle, title);
		return view;
	}

	public void setTitleCenter(boolean show, String text) {
		showTitle = show;
		title = text;
		// The view is null until onCreateView has run, so early calls only store the values.
		if (xc_id_titlebar_center_textview != null) {
			xc_id_titlebar_center_textview.setVisibility(show ? View.VISIBLE : View.GONE);
			xc_id_titlebar_center_textview.setText(text);
		}
	}

	/**
	 * Returns null before onCreateView.
	 */
	public TextView getXc_id_titlebar_center_textview() {
		return xc_id_titlebar_center_textview;
	}
}
