/*
 * Generic BaseAdapter over a List<B>. getView delegates row content to three subclass hooks, then
 * pairs the holder's urls with its image views for the shared ImageLoader.
 */
package com.sytetix.android.fw.general.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter: each row is inflated from item_layout_id, its holder filled by yourInitWidget and
 * yourLogic, then the holder's image urls are loaded into its image views.
 */
public abstract class XCBaseAdapterImage<B, H extends XCViewHolder> extends BaseAdapter {

	protected Context context;
	protected List<B> list;
	protected ImageLoader image_loader;
	private int item_layout_id;

	public XCBaseAdapterImage(Context context, List<B> list, int item_layout_id, ImageLoader image_loader) {
		this.context = context;
		this.list = list;
		this.item_layout_id = item_layout_id;
		this.image_loader = image_loader;
	}

	public void update(List<B> list) {
		// Only swaps the list; the view refreshes once notifyDataSetChanged is called.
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
		// The position is used as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is replaced, so each holder starts
		// fresh.
		convertView = LayoutInflater.from(context).inflate(item_layout_id, parent, false);
		H holder = yourHolder();
		convertView.setTag(holder);
		yourInitWidget(convertView, holder, position);
		yourLogic(list.get(position), convertView, holder, position);
		// Read after yourLogic, so a holder may build its urls from what yourLogic stored. Three
		// urls and two views load only the first two.
		String[] urls = holder.getUrl(position);
		ImageView[] views = holder.getImageView();
		for (int i = 0; i < urls.length && i < views.length; i++) {
			image_loader.displayImage(urls[i], views[i]);
		}
		return convertView;
	}

	public abstract H yourHolder();

	public abstract void yourInitWidget(View convertView, H holder, int position);

	public abstract void yourLogic(B bean, View convertView, H holder, int position);
}
