/*
 * Binds each post row of a topic board list: the poster, text and date, a grid of the post's
 * media, a grid of likers' pictures and a like button. yourInitWidget finds a row's views once per
 * holder, and yourLogic fills them for the bean at a position; the nested PicAdapter serves both
 * grids. A tap on the like button posts to the like interface with the board's type. On success
 * the post id joins likedNow and the list is redrawn, so yourLogic appends the current user to
 * that row's likers and shows 已赞 until a reload brings the server's liked flag.
 */
package com.fenvozo.tongzhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.activity.ShowAllPriaseActivity;
import com.fenvozo.tongzhu.activity.ShowBigPic2;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytetix.android.fw.general.adapter.XCBaseAdapterImage;
import com.sytetix.android.fw.general.adapter.XCViewHolder;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.fragment.XCJsonBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * The posts of a topic board: user, text, date, pictures, likes and a like button. fromModel
 * (a KeyBean board key) gives the like type.
 */
public class TopicDetailsAdapter extends XCBaseAdapterImage<XCJsonBean, TopicDetailsAdapter.TopicHolder> {
	/**
	 * Like type sent with every like request; it is fixed at construction from fromModel.
	 */
	String type;
	/** ids of the rows this user liked since they were loaded */
	Set<String> likedNow = new HashSet<String>();

	/**
	 * fromModel picks the like type; the list, layout and image loader go to the base image
	 * adapter.
	 */
	public TopicDetailsAdapter(String fromModel, Context context, List<XCJsonBean> list,
			int item_layout_id, ImageLoader image_loader) {
		super(context, list, item_layout_id, image_loader);
		// KeyBean.BadyGuessShow gives "wonder", KeyBean.InterestTopicShow gives "fun", and any
		// other key gives "kiddy"; the values match the path names of the interfaces in AppConfig.
		type = KeyBean.BadyGuessShow.equals(fromModel) ? "wonder"
				: KeyBean.InterestTopicShow.equals(fromModel) ? "fun" : "kiddy";
	}

	@Override
	public TopicHolder yourHolder() {
		return new TopicHolder();
	}

	@Override
	public void yourInitWidget(View convertView, TopicHolder holder, int position) {
		holder.userPic = (ImageView) convertView.findViewById(R.id.topic_detail_item_user_pic);
		holder.userName = (TextView) convertView.findViewById(R.id.topic_detail_item_user_name);
		holder.content = (TextView) convertView.findViewById(R.id.topic_detail_item_content);
		holder.date = (TextView) convertView.findViewById(R.id.topic_detail_item_send_date);
		holder.pics = (GridView) convertView.findViewById(R.id.topic_detail_item_gv);
		holder.likes = (GridView) convertView.findViewById(R.id.topic_detail_item_like_gv);
		holder.like = (TextView) convertView.findViewById(R.id.topic_detail_item_like);
	}

	@Override
	public void yourLogic(XCJsonBean bean, View convertView, TopicHolder holder, int position) {
		// Final because the like button's listener captures it to name the post.
		final String id = bean.getString("id");
		// a reloaded row already carries this user's like
		boolean mine = likedNow.contains(id) && !"true".equals(bean.getString("liked"));
		holder.userName.setText(bean.getString("userName"));
		holder.content.setText(bean.getString("content"));
		holder.date.setText(bean.getString("createTime"));

		// Final so the click listener can map a tapped index back to its url.
		final List<String> pics = new ArrayList<String>();
		// Each media entry is a bean whose "url" goes into pics in the server's order.
		for (Object m : bean.getList("medias")) {
			pics.add(((XCJsonBean) m).getString("url"));
		}
		// The grid's height counts rows of three, rounded up, at 84dp each. For example, 4
		// pictures give (4 + 2) / 3 = 2 rows, which is 168 px per row at density 2, or 336 px. No
		// pictures give a height of 0.
		holder.pics.setAdapter(new PicAdapter(pics, R.layout.medias_item, R.id.media_item_pic));
		// A grid in a list row is measured one row high, so its height is set to all its rows.
		holder.pics.getLayoutParams().height = (pics.size() + 2) / 3
				* (int) (84 * context.getResources().getDisplayMetrics().density);
		// The grid's adapter holds this same pics list, so the tapped index i is the picture's
		// index in pics.
		holder.pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				Intent intent = new Intent(context, ShowBigPic2.class);
				intent.putExtra("picPath", pics.get(i));
				context.startActivity(intent);
			}
		});

		// A like made here is added to the row's likers until the list is reloaded.
		final String ids = join(bean.getString("likeIds"), mine ? sp(KeyBean.USER_ID) : "");
		// All three lists get the user's entry together, so ids, pictures and names keep matching
		// positions. For example, join("7,9", "12") gives "7,9,12", and when the row is not mine
		// the lists stay as the server sent them.
		final String likePics = join(bean.getString("likePics"), mine ? sp(KeyBean.USER_URL) : "");
		final String names = join(bean.getString("likeNames"), mine ? sp(KeyBean.USER_NAME) : "");
		// An empty string would split into one blank entry, because "".split(",") yields [""]; so
		// it is turned into an empty list instead.
		List<String> likers = likePics.length() == 0 ? new ArrayList<String>()
				: Arrays.asList(likePics.split(","));
		holder.likes.setAdapter(new PicAdapter(likers, R.layout.likes_item, R.id.likes_item_pic));
		// A tap on any liker opens the full likers screen with all three comma lists, not just the
		// tapped one.
		holder.likes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				Intent intent = new Intent(context, ShowAllPriaseActivity.class);
				intent.putExtra("LikeIds", ids);
				intent.putExtra("LikePics", likePics);
				intent.putExtra("LikeNames", names);
				context.startActivity(intent);
			}
		});

		// The label reads 已赞 for a like made here or one the server reports; the click listener
		// below is set either way.
		holder.like.setText(mine || "true".equals(bean.getString("liked")) ? "已赞" : "赞");
		// Every tap posts a like, whatever the label says.
		holder.like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				like(id);
			}
		});
	}

	/**
	 * Sends this board's type and the post id. Only a successful answer changes local state.
	 */
	private void like(final String id) {
		// The token is read from preferences at each call, so a new login applies at once.
		String url = AppConfig.LIKE_URL + AppConfig.API + "&token=" + sp(KeyBean.TOKEN);
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("relationId", id);
		// a code other than 0 is toasted by the handler
		XCHttpAsyn.postAsyn(true, context, url, params, new XCHttpResponseHandler(null) {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] body) {
				super.onSuccess(code, headers, body);
				// result_boolean is read only after super.onSuccess has parsed the answer. On
				// success the redraw makes yourLogic see the id in likedNow.
				if (result_boolean) {
					likedNow.add(id);
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Reads a stored user value, with "" as the fallback for a missing key, so that join adds
	 * nothing for it.
	 */
	private static String sp(String key) {
		return XCApplication.base_sp.getString(key, "");
	}

	/**
	 * An empty item leaves list unchanged, and an empty list gives just the item. For example,
	 * join("", "5") gives "5" and join("3", "5") gives "3,5".
	 */
	private static String join(String list, String item) {
		return item.length() == 0 ? list : list.length() == 0 ? item : list + "," + item;
	}

	/**
	 * Views of one post row, filled once by yourInitWidget and reused across positions.
	 */
	public class TopicHolder extends XCViewHolder {
		ImageView userPic;
		TextView userName;
		TextView content;
		TextView date;
		GridView pics;
		GridView likes;
		TextView like;

		/**
		 * Pairs the row's userPic url with the userPic view for the base adapter's image loading.
		 */
		@Override
		public String[] getUrl(int position) {
			return new String[] { list.get(position).getString("userPic") };
		}

		@Override
		public ImageView[] getImageView() {
			return new ImageView[] { userPic };
		}
	}

	/** pictures of one row's grid: each url into the image view picId of layout */
	class PicAdapter extends XCBaseAdapterImage<String, PicAdapter.PicHolder> {
		/**
		 * The image view id inside the item layout: media_item_pic for the picture grid and
		 * likes_item_pic for the likers grid.
		 */
		int picId;

		/**
		 * Shares the outer adapter's context and image loader, so both grids load through the same
		 * ImageLoader.
		 */
		PicAdapter(List<String> urls, int layout, int picId) {
			super(TopicDetailsAdapter.this.context, urls, layout, TopicDetailsAdapter.this.image_loader);
			this.picId = picId;
		}

		@Override
		public PicHolder yourHolder() {
			return new PicHolder();
		}

		@Override
		public void yourInitWidget(View convertView, PicHolder holder, int position) {
			holder.pic = (ImageView) convertView.findViewById(picId);
		}

		/**
		 * There is nothing to bind besides the picture, which reaches the view through PicHolder.
		 */
		@Override
		public void yourLogic(String bean, View convertView, PicHolder holder, int position) {
		}

		class PicHolder extends XCViewHolder {
			ImageView pic;

			/**
			 * The item at position is itself the url.
			 */
			@Override
			public String[] getUrl(int position) {
				return new String[] { list.get(position) };
			}

			@Override
			public ImageView[] getImageView() {
				return new ImageView[] { pic };
			}
		}
	}
}
