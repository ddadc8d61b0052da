/*
 * Shows the send screen's media items as image tiles in a grid, each from its model's bitmap. Only
 * the model flagged as the add button gets a click listener, which calls back into the owning
 * SendContentMedia to show its picture dialog.
 */
package com.fenvozo.tongzhu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.activity.SendContentMedia;
import com.fenvozo.tongzhu.model.MediaModel;

import java.util.List;

/**
 * The send screen's photo tiles; tapping the add tile opens the camera/album choice.
 */
public class SendMediaGvAdapter extends BaseAdapter {
	SendContentMedia activity;
	List<MediaModel> list;

	public SendMediaGvAdapter(SendContentMedia activity, List<MediaModel> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.send_media_gridview_item, parent, false);
		}
		MediaModel model = list.get(position);
		ImageView pic = (ImageView) convertView.findViewById(R.id.send_media_gv_item_pic);
		pic.setImageBitmap(model.getBitmap());
		// setOnClickListener also makes the add tile clickable again after it was recycled from a
		// plain tile.
		if (model.isAddButton()) {
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.showGetPicDialog();
				}
			});
		} else {
			// A recycled view may still carry the add tile's listener, so plain tiles clear it and
			// turn clicking off.
			pic.setOnClickListener(null);
			pic.setClickable(false);
		}
		return convertView;
	}
}
