/*
 * Base holder whose defaults return empty arrays, so the adapter loads no images until a subclass
 * overrides both methods with matching order.
 */
package com.sytetix.android.fw.general.adapter;

import android.widget.ImageView;

/**
 * Holder of one item's views. getUrl(position)[i] is loaded into getImageView()[i].
 */
public class XCViewHolder {

	/** set by some holders; this adapter does not read it */
	public boolean isHeader;

	public String[] getUrl(int position) {
		return new String[0];
	}

	public ImageView[] getImageView() {
		return new ImageView[0];
	}
}
