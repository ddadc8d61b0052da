/*
 * Shows the children with a check box each and keeps the picks in its own checked list. yourLogic
 * sets each box from that list every time a row is bound, so recycled rows show the right state. A
 * tap on the row adds or removes the child and flips the box. The holder supplies each child's
 * picture URL and image view for image loading.
 */
package com.fenvozo.tongzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.model.Children;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytetix.android.fw.general.adapter.XCBaseAdapterImage;
import com.sytetix.android.fw.general.adapter.XCViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The class's children with a check box each; a tap on a row toggles its child.
 */
public class ChoseBabyAdapter extends XCBaseAdapterImage<Children, ChoseBabyAdapter.ChoseBabyHolder> {
	/**
	 * Changed by row taps, not by the box itself. Through taps a child is added only when it is
	 * absent, so no child appears twice.
	 */
	private List<Children> checked = new ArrayList<>();

	public ChoseBabyAdapter(Context context, List<Children> list, int item_layout_id, ImageLoader image_loader) {
		super(context, list, item_layout_id, image_loader);
	}

	/**
	 * The checked children, in the order they were checked.
	 */
	public List<Children> getChecked() {
		// This is the live list, not a copy, so later taps change what a caller already holds.
		return checked;
	}

	@Override
	public ChoseBabyHolder yourHolder() {
		return new ChoseBabyHolder();
	}

	@Override
	public void yourInitWidget(View convertView, ChoseBabyHolder holder, int position) {
		holder.pic = (ImageView) convertView.findViewById(R.id.chose_baby_item_pic);
		holder.name = (TextView) convertView.findViewById(R.id.chose_baby_item_name);
		holder.cb = (CheckBox) convertView.findViewById(R.id.chose_baby_item_cb);
	}

	@Override
	public void yourLogic(final Children bean, View convertView, final ChoseBabyHolder holder, int position) {
		holder.name.setText(bean.getName());
		// contains and remove use Children's equals, so two equal objects count as the same child.
		holder.cb.setChecked(checked.contains(bean));
		// Each bind sets a new listener, so a recycled row always toggles the child it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns true when the child was checked, so one call both unchecks it and
				// picks the branch.
				if (checked.remove(bean)) {
					holder.cb.setChecked(false);
				} else {
					checked.add(bean);
					holder.cb.setChecked(true);
				}
			}
		});
	}

	public class ChoseBabyHolder extends XCViewHolder {
		ImageView pic;
		TextView name;
		CheckBox cb;

		@Override
		public String[] getUrl(int position) {
			return new String[] { list.get(position).getPicPath() };
		}

		@Override
		public ImageView[] getImageView() {
			return new ImageView[] { pic };
		}
	}
}
