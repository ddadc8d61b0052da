/*
 * Lists the users who liked something, one row per Likes entry with a name and a picture.
 * yourInitWidget finds the row's image and text views, and yourLogic sets only the name. The
 * holder hands over the picture URL and the image view for the picture.
 */
package com.fenvozo.tongzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.model.Likes;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytetix.android.fw.general.adapter.XCBaseAdapterImage;
import com.sytetix.android.fw.general.adapter.XCViewHolder;

import java.util.List;

/**
 * The users who liked an item: picture and name.
 */
public class ShowAllPriaseAdapter extends XCBaseAdapterImage<Likes, ShowAllPriaseAdapter.PriaseHolder> {

	public ShowAllPriaseAdapter(Context context, List<Likes> list, int item_layout_id, ImageLoader image_loader) {
		super(context, list, item_layout_id, image_loader);
	}

	@Override
	public PriaseHolder yourHolder() {
		return new PriaseHolder();
	}

	@Override
	public void yourInitWidget(View convertView, PriaseHolder holder, int position) {
		holder.pic = (ImageView) convertView.findViewById(R.id.show_all_priase_item_pic);
		holder.name = (TextView) convertView.findViewById(R.id.show_all_priase_item_name);
	}

	@Override
	public void yourLogic(Likes bean, View convertView, PriaseHolder holder, int position) {
		// Only the name is set here; the picture goes through the holder's getUrl and
		// getImageView.
		holder.name.setText(bean.getName());
	}

	public class PriaseHolder extends XCViewHolder {
		ImageView pic;
		TextView name;

		@Override
		public String[] getUrl(int position) {
			// Returns one URL, the liker's getPic() at this position, matched by index to the
			// single image view below.
			return new String[] { list.get(position).getPic() };
		}

		@Override
		public ImageView[] getImageView() {
			return new ImageView[] { pic };
		}
	}
}
