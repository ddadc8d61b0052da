/*
 * Lists the weekly star candidates with their vote counts and lets a parent vote by tapping a row.
 * loadVote fetches the rows, replaces the shared list and sums every count into total. The adapter
 * uses total to scale each row's bar to a percentage. A tap posts the child's id with the token,
 * and on success calls loadVote again, so the counts and shares on screen come from the server.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.fragment.baby.BabyTitleFragmentCommon;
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
import java.util.List;

import org.apache.http.Header;

/**
 * The weekly star vote: the chosen children with their votes (a bar shows each one's share).
 * A parent votes by tapping a child; the server takes one vote per user.
 */
public class WeeklyStarVote extends MyXCBaseActivity implements AdapterView.OnItemClickListener {
	BabyTitleFragmentCommon titleFragmentCommon;
	VoteAdapter adapter;
	List<XCJsonBean> list = new ArrayList<>();
	/**
	 * Sum of all counts from the last load; it is reset before each sum so reloads don't add up.
	 */
	int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_weekly_star_vote);
		super.onCreate(savedInstanceState);
		titleFragmentCommon = new BabyTitleFragmentCommon();
		titleFragmentCommon.setTitleCenter(true, "每周之星");
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
		ListView listView = (ListView) findViewById(R.id.weekly_star_vote_listview);
		adapter = new VoteAdapter(this, list, R.layout.weekly_star_vote_item, XCApplication.base_imageloader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Loaded once here; later reloads only follow a successful vote.
		loadVote();
	}

	@Override
	protected void onStart() {
		super.onStart();
		titleFragmentCommon.setRightVisibility(false);
	}

	private String tokenUrl(String url) {
		// Appends API and the stored token to a base URL, for both the fetch and the vote.
		return url + AppConfig.API + "&token=" + XCApplication.base_sp.getString(KeyBean.TOKEN);
	}

	private void loadVote() {
		XCHttpAsyn.getAsyn(true, this, tokenUrl(AppConfig.WEEKLY_STAR_GET_VOTE), new RequestParams(),
				new XCHttpResponseHandler(null) {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] data) {
						super.onSuccess(code, headers, data);
						if (result_boolean) {
							list.clear();
							total = 0;
							for (Object o : result_bean.getList("rows")) {
								XCJsonBean bean = (XCJsonBean) o;
								list.add(bean);
								// Each row's count feeds both this total and that row's share in
								// yourLogic.
								total += bean.getInt("count");
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A user who is not a parent gets a toast, and no request is sent.
		if (!XCApplication.base_sp.getBoolean(KeyBean.IS_PARENT)) {
			XCApplication.base_log.shortToast("只有家长可以投票");
			return;
		}
		RequestParams params = new RequestParams();
		// The position indexes the same list the adapter shows, so it names the tapped child. The
		// token is sent both in the body and in the URL.
		params.put("childId", list.get(position).getInt("id"));
		params.put("token", XCApplication.base_sp.getString(KeyBean.TOKEN));
		// a refused vote (code != 0) is toasted by the handler with the server's message
		XCHttpAsyn.postAsyn(true, this, tokenUrl(AppConfig.WEEKLY_STAR_VOTE), params,
				new XCHttpResponseHandler(null) {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] data) {
						super.onSuccess(code, headers, data);
						if (result_boolean) {
							// The reload refreshes every count and the total, so all bars shift,
							// not just the tapped row's.
							loadVote();
						}
					}
				});
	}

	class VoteAdapter extends XCBaseAdapterImage<XCJsonBean, VoteAdapter.VoteHolder> {

		public VoteAdapter(Context context, List<XCJsonBean> list, int item_layout_id, ImageLoader image_loader) {
			super(context, list, item_layout_id, image_loader);
		}

		@Override
		public VoteHolder yourHolder() {
			return new VoteHolder();
		}

		@Override
		public void yourInitWidget(View convertView, VoteHolder holder, int position) {
			holder.pic = (ImageView) convertView.findViewById(R.id.weekly_star_vote_item_pic);
			holder.name = (TextView) convertView.findViewById(R.id.weekly_star_vote_item_name);
			holder.bar = (ProgressBar) convertView.findViewById(R.id.weekly_star_vote_item_bar);
		}

		@Override
		public void yourLogic(XCJsonBean bean, View convertView, VoteHolder holder, int position) {
			int count = bean.getInt("count");
			// Two spaces separate the name and the count; a child with 3 votes shows its name
			// followed by "3票".
			holder.name.setText(bean.getString("userName") + "  " + count + "票");
			holder.bar.setMax(100);
			// The share is an integer: 3 of 7 votes gives 3*100/7 = 42, so the shares may add up
			// to less than 100. A total of 0 shows an empty bar instead of dividing by zero.
			holder.bar.setProgress(total == 0 ? 0 : count * 100 / total);
		}

		class VoteHolder extends XCViewHolder {
			ImageView pic;
			TextView name;
			ProgressBar bar;

			@Override
			public String[] getUrl(int position) {
				// Gives the "userPic" URL of the row at position, which goes into the single image
				// view returned below.
				return new String[] { list.get(position).getString("userPic") };
			}

			@Override
			public ImageView[] getImageView() {
				return new ImageView[] { pic };
			}
		}
	}
}
