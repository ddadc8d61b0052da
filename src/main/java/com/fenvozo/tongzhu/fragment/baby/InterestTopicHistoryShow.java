/*
 * Lists past interest topics page by page and opens a topic's details when its row is tapped. Page
 * 1 is requested in onCreateView, and onActivityCreated builds the adapter over the list. Replies
 * go into base_all_beans, which is cleared for page 1 and appended to for later pages. An empty
 * first page shows a hint and closes the screen. TopicHistoryAdapter fills each row from a JSON
 * bean and packs the tapped topic's fields into one delimited string extra.
 */
package com.fenvozo.tongzhu.fragment.baby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.activity.TopicDetailsShow;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.model.TopicBean;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.sytetix.android.fw.general.adapter.XCBaseAdapterImage;
import com.sytetix.android.fw.general.adapter.XCViewHolder;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.base.XCBaseAbsListFragment;
import com.sytetix.android.fw.general.fragment.XCJsonBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class InterestTopicHistoryShow extends XCBaseAbsListFragment<ListView> {
	View view;
	TopicHistoryAdapter adapter;
	List<XCJsonBean> listData = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = init(inflater, R.layout.fragment_topic_detail_show);
		// The first request starts here, before onActivityCreated creates the adapter; its reply
		// arrives asynchronously in the handler, which calls adapter.update.
		getFunHistoryDataFromServer(1);
		return view;
	}

	private void initUI() {
		initList(R.id.topic_detail_list_view, 1);

		adapter = new TopicHistoryAdapter(getActivity(), listData,
				R.layout.interest_topic_history_item,
				XCApplication.base_imageloader);
		base_abs_listview.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
	}

	private void getFunHistoryDataFromServer(int page) {
		// The token and page are sent both in the query and in params; the logged URL hides the
		// token.
		String url = AppConfig.GET_FUN_TOPIC_LIST + AppConfig.API + "&token="
				+ getToken() + "&page=" + page;
		Log.i(getClass().getName(), url.replace("&token=" + getToken(), "&token=***"));

		RequestParams params = new RequestParams();
		params.put("page", page + "");
		params.put("token", XCApplication.base_sp.getString("token"));

		XCHttpAsyn.getAsyn(true, getActivity(), url, params,
				new XCHttpResponseHandler(null) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						if (result_boolean) {
							TopicBean bean = new TopicBean();
							if (!isBottom()) {
								// rows is read before the page-1 check so that an empty first page
								// can be detected.
								List<XCJsonBean> beans = result_bean
										.getList(bean.rows);
								if (base_currentPage == 1) {
									base_all_beans.clear();
									// Only an empty page 1 closes the screen. The hint depends on
									// IS_PARENT: it says there are no history topics and asks
									// parents to come Monday to Wednesday to take part, and
									// everyone else to come then to post. An empty later page just
									// adds nothing.
									if (beans.size() == 0) {
										String tips = "";
										if(XCApplication.base_sp.getBoolean(KeyBean.IS_PARENT)){
											tips = "当前没有历史话题，请周一至周三来参与";
										}else{
											tips = "当前没有历史话题，请周一至周三来发布";
										}
										XCApplication.base_log.longToast(tips);
										// Returning after myFinish skips the base_totalPage and
										// adapter updates below.
										myFinish();
										return;
									}
								}
								// base_totalPage is refreshed from pageCount on every accepted
								// page.
								base_totalPage = result_bean
										.getInt(bean.pageCount);
								base_all_beans.addAll(beans);
								adapter.update(base_all_beans);
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						completeRefresh();
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private String getToken() {
		return XCApplication.base_sp.getString(KeyBean.TOKEN);
	}

	@Override
	public void requestForPage(int currentPage) {
		// Uses the same loader as page 1, with the page number chosen by the base class.
		getFunHistoryDataFromServer(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

	}

	/**
	 * Row adapter for history topics; list is the adapter's data, which the fragment replaces
	 * through update.
	 */
	public class TopicHistoryAdapter extends
			XCBaseAdapterImage<XCJsonBean, TopicHistoryAdapter.TopicHistoryHolder> {

		public TopicHistoryAdapter(Context context, List<XCJsonBean> list,
				int item_layout_id, ImageLoader image_loader) {
			super(context, list, item_layout_id, image_loader);
		}

		@Override
		public TopicHistoryHolder yourHolder() {
			return new TopicHistoryHolder();
		}

		@Override
		public void yourLogic(XCJsonBean bean, View convertView,
							  TopicHistoryHolder holder, final int position) {
			holder.title.setText(bean.getString("content"));
			// Keeps only the part of createTime before the first space, so a value "D T" shows
			// "D"; a value without a space is shown whole.
			String time = bean.getString("createTime").split(" ")[0];
			holder.date.setText(time);
			holder.sender.setText(bean.getString("userName"));

			// A new listener is set on each bind, so a recycled row opens the topic at its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), TopicDetailsShow.class);
					// These extras tell the details screen that the topic comes from the interest
					// board and is shown in history mode.
					intent.putExtra("FromModel", KeyBean.InterestTopicShow);
					intent.putExtra("showHistory", true);
					// Joins id, categoryId, categoryPic and content with "@,@"; for example, id 7,
					// category "3", pic "p.png" and content "hi" give "7@,@3@,@p.png@,@hi".
					String topicInfo = "";
					topicInfo += list.get(position).getInt("id");
					topicInfo += "@,@";
					topicInfo += list.get(position).getString(
							"categoryId");
					topicInfo += "@,@";
					topicInfo += list.get(position).getString(
							"categoryPic");
					topicInfo += "@,@";
					topicInfo += list.get(position).getString(
							"content");
					intent.putExtra("topicInfo", topicInfo);
					startActivity(intent);
				}
			});
		}

		@Override
		public void yourInitWidget(View convertView,
								   TopicHistoryHolder holder, int position) {
			holder.title = (TextView) convertView
					.findViewById(R.id.topic_item_name);
			holder.date = (TextView) convertView
					.findViewById(R.id.topic_item_date);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.topic_item_pic);
			holder.sender = (TextView) convertView
					.findViewById(R.id.topic_item_send_name);
		}

		public class TopicHistoryHolder extends XCViewHolder {
			public TextView title;
			public TextView date;
			public ImageView pic;
			public TextView sender;

			public TopicHistoryHolder() {
				isHeader = true;
			}

			/**
			 * getUrl and getImageView pair by index, so the poster's userPic URL is loaded into
			 * pic, the only image in each row.
			 */
			@Override
			public String[] getUrl(int position) {
				return new String[] { list.get(position).getString("userPic") };
			}

			@Override
			public ImageView[] getImageView() {
				return new ImageView[] { pic };
			}

		}
	}
}
