/*
 * Home tab: eight entry TextViews open native screens or WebviewActivity pages, and a banner pager
 * is filled from the server. onCreateView inflates the layout, binds the entries and makes this
 * fragment their click listener; onActivityCreated then requests the ads and opens the login
 * screen when no user id is stored. Each ad row becomes a map keyed by XCViewPagerFragment
 * constants, and the list goes into a new pager fragment placed in the banner container. Banner
 * image views also report clicks to this fragment, so onClick first looks for a banner tag and
 * only then dispatches by view id.
 */
package com.fenvozo.tongzhu.fragment.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.RequestParams;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.activity.LoginActivity;
import com.fenvozo.tongzhu.activity.SINKI_ClassNotifyActivity;
import com.fenvozo.tongzhu.activity.SINKI_InteractionActivity;
import com.fenvozo.tongzhu.activity.SafeInfoActivity;
import com.fenvozo.tongzhu.activity.WebviewActivity;
import com.fenvozo.tongzhu.utils.ApiHelper;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.application.XCConfig;
import com.sytetix.android.fw.general.base.XCBodyFragment;
import com.sytetix.android.fw.general.fragment.XCViewPagerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;

public class IndexFragment extends XCBodyFragment implements View.OnClickListener {

	private TextView fragment_index_contenicon_tv1;
	private TextView fragment_index_contenicon_tv2;
	private TextView fragment_index_contenicon_tv3;
	private TextView fragment_index_contenicon_tv4;
	private TextView fragment_index_contenicon_tv5;
	private TextView fragment_index_contenicon_tv6;
	private TextView fragment_index_contenicon_tv7;
	private TextView fragment_index_contenicon_tv8;
	private View view;
	private Context mContext;
	/**
	 * Holds the banner entries last built from the server answer; starts empty.
	 */
	private ArrayList<Map<String, String>> banner = new ArrayList<Map<String, String>>();
	private XCViewPagerFragment mTopBannerFragment;
	private BitmapUtils mBitmapUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the view is kept in a field because init, the banner and
		// the response handler all read it.
		view = inflater.inflate(R.layout.jzh_l_fragment_index, null);
		init();
		setListener();
		return view;
	}

	private void init() {
		fragment_index_contenicon_tv1 = (TextView) view
				.findViewById(R.id.fragment_index_contenicon_tv1);
		fragment_index_contenicon_tv2 = (TextView) view
				.findViewById(R.id.fragment_index_contenicon_tv2);
		fragment_index_contenicon_tv3 = (TextView) view
				.findViewById(R.id.fragment_index_contenicon_tv3);
		fragment_index_contenicon_tv4 = (TextView) view
				.findViewById(R.id.fragment_index_contenicon_tv4);
		fragment_index_contenicon_tv5 = (TextView) view
				.findViewById(R.id.fragment_index_contenicon_tv5);
		fragment_index_contenicon_tv6 = (TextView) view
				.findViewById(R.id.fragment_index_contenicon_tv6);
		fragment_index_contenicon_tv7 = (TextView) view
				.findViewById(R.id.fragment_index_contenicon_tv7);
		fragment_index_contenicon_tv8 = (TextView) view
				.findViewById(R.id.fragment_index_contenicon_tv8);

		// mContext is set here, before onActivityCreated uses it in requestAppAd and checkLogin.
		mContext = getActivity();
	}

	public void requestAppAd() {
		RequestParams params = new RequestParams();
		XCHttpAsyn.getAsyn(true, false, mContext, ApiHelper.BaseMicroSiteUrl
				+ "huodong/searchAppAd", params, new XCHttpResponseHandler(null) {

			// A failed request leaves the banner area as it was.
			@Override
			public void fail() {
			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				// The superclass handling runs first; result_boolean and result_bean read below
				// come from the handler, not from this method.
				super.onSuccess(code, headers, responseBody);
				if (result_boolean) {
					XCApplication.base_log.i(XCConfig.TAG_SYSTEM_OUT,
							"rows--" + result_bean.getList("contentSnapshots"));
					// Each entry is a JSONArray read by index: 0 is the id, 1 the target URL, 2 an
					// image path appended to BasejzhUrl, 4 the title; index 3 is not read.
					List l = result_bean.getList("contentSnapshots");
					if (l != null) {
						banner = new ArrayList<Map<String, String>>();
						for (int i = 0; i < l.size(); i++) {
							JSONArray array = (JSONArray) l.get(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put(XCViewPagerFragment.IMAGE_MAP_KEY_ID, array.opt(0).toString());
							map.put(XCViewPagerFragment.IMAGE_MAP_KEY_TARGET_URL, array.opt(1)
									.toString());
							map.put(XCViewPagerFragment.IMAGE_MAP_KEY_URL,
									ApiHelper.BasejzhUrl
											+ array.opt(2).toString());
							map.put(XCViewPagerFragment.IMAGE_MAP_KEY_TITLE, array.opt(4)
									.toString());
							// banner is a new list above, so a later response replaces the entries
							// and the pager already shown keeps its own until it is replaced.
							banner.add(map);
						}
					}
					// Also reached when the list is absent, in which case the pager is built from
					// the banner list as it stood before this answer.
					initAdvViewPager(view, banner);
				}
			}

		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestAppAd();
		checkLogin();
	}

	private void setListener() {
		fragment_index_contenicon_tv1.setOnClickListener(this);
		fragment_index_contenicon_tv2.setOnClickListener(this);
		fragment_index_contenicon_tv3.setOnClickListener(this);
		fragment_index_contenicon_tv4.setOnClickListener(this);
		fragment_index_contenicon_tv5.setOnClickListener(this);
		fragment_index_contenicon_tv6.setOnClickListener(this);
		fragment_index_contenicon_tv7.setOnClickListener(this);
		fragment_index_contenicon_tv8.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the tab and reads the stored role afresh.
		if ("AGENT".equals(XCApplication.base_sp.getString(KeyBean.USER_ROLE))) {
			fragment_index_contenicon_tv5.setText("资源库");
		} else{
			fragment_index_contenicon_tv5.setText("资源库");
		}
	}

	private void initAdvViewPager(View parent, ArrayList<Map<String, String>> mData) {
		// An answer that comes after the fragment has left its activity has nowhere to show.
		if (!isAdded()) {
			return;
		}
		mTopBannerFragment = new XCViewPagerFragment();
		mTopBannerFragment.setAllowAutoSlide(true, 5000L);
		mTopBannerFragment.setData(mData);
		// Each banner image gets this fragment as click listener, so taps arrive in onClick, which
		// reads the view's tag as the entry map.
		mTopBannerFragment.setOnLoadImageListener(new XCViewPagerFragment.OnLoadImage() {

			@Override
			public void onLoadImage(ImageView imageview, String url) {
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				imageview.setOnClickListener(IndexFragment.this);
				XCApplication.base_imageloader.displayImage(url, imageview);

			}
		});

		FragmentTransaction beginTransaction = getFragmentManager()
				.beginTransaction();
		// replace: a later answer takes the place of the pager (and its auto-slide) already shown;
		// the answer may come while the app is in the background, after its state was saved.
		beginTransaction.replace(R.id.fragmentSearch_topBanner_rl, mTopBannerFragment);
		beginTransaction.commitAllowingStateLoss();
	}
	@SuppressWarnings({"unused", "unchecked" })
	@Override
	public void onClick(View v) {
		// Banner taps are told apart by the tag map: when its tag key holds
		// IMAGE_MAP_KEY_TAG_VALUE, the entry's target URL opens, or, when that URL is null or
		// empty, a detail page built from the id, e.g. id 12 gives BaseMicroSiteUrl +
		// "huodong/normalDetail?status=0&id=12".
		if (v instanceof ImageView) {
			Map<String, String> m = (Map<String, String>) v.getTag();
			String tag = m.get(XCViewPagerFragment.IMAGE_MAP_KEY_TAG);
			if (XCViewPagerFragment.IMAGE_MAP_KEY_TAG_VALUE.equals(tag)) {
				String url = m.get(XCViewPagerFragment.IMAGE_MAP_KEY_TARGET_URL);
				if (url == null || url.length() == 0) {
					url = ApiHelper.BaseMicroSiteUrl + "huodong/normalDetail?status=0&id="
							+ m.get(XCViewPagerFragment.IMAGE_MAP_KEY_ID);
				}
				jumpToFuncPage(m.get(XCViewPagerFragment.IMAGE_MAP_KEY_TITLE), url,
						false, false, false,"default", WebviewActivity.PAGE_TYPE_0);
				return;
			}
		}
		// Entry views dispatch by id; each case either starts a native activity or opens a web
		// page with its own title, URL, flags and page code.
		switch (v.getId()) {
		case R.id.fragment_index_contenicon_tv1:
			Intent safeInfoIntent = new Intent(mContext.getApplicationContext(), 
					SINKI_InteractionActivity.class);
			startActivity(safeInfoIntent);
			break;
		case R.id.fragment_index_contenicon_tv2:
			jumpToFuncPage("教育培训", ApiHelper.BaseMicroSiteUrl + "jiaoyu/jiaoyu.html",
					true, true, true,"jiaoyu", WebviewActivity.PAGE_TYPE_1);
			break;
		case R.id.fragment_index_contenicon_tv3:
			jumpToFuncPage("亲子活动", ApiHelper.BaseMicroSiteUrl + "huodong/huodong.html",
					true, true, true,"huodong", WebviewActivity.PAGE_TYPE_1);
			break;
		case R.id.fragment_index_contenicon_tv8:
			Intent funcIntent = new Intent(mContext, SINKI_ClassNotifyActivity.class);
			startActivity(funcIntent);
			break;
		case R.id.fragment_index_contenicon_tv5:
			jumpToFuncPage("资源库", ApiHelper.BaseMicroSiteUrl + "ziyuanku/ziyuanku.html",
					true, true, false,"ziyuanku", WebviewActivity.PAGE_TYPE_1);
			break;
		case R.id.fragment_index_contenicon_tv6:
			jumpToFuncPage("惠家长", ApiHelper.BaseMicroSiteUrl + "jingpin/jingpin.html",
					true, true, true,"jingpin", WebviewActivity.PAGE_TYPE_1);
			break;
		case R.id.fragment_index_contenicon_tv7:
			// This entry opens only for an account flagged as parent with a stored user id;
			// otherwise a toast asks for a parent login.
			if (XCApplication.base_sp.getBoolean(KeyBean.IS_PARENT)
					&& XCApplication.base_sp.getString(KeyBean.USER_ID) != null) {
				Intent funcIntent2 = new Intent(mContext,
						SafeInfoActivity.class);
				startActivity(funcIntent2);
			} else {
				Toast.makeText(mContext, "请用家长帐号登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fragment_index_contenicon_tv4:
			jumpToFuncPage("跟我学", ApiHelper.BaseMicroSiteUrl + "youhui/youhui.html",
					true, true, false,"youhui", WebviewActivity.PAGE_TYPE_1);
			break;
		}
	}

	/**
	 * A null or empty stored user id opens LoginActivity; it is called once, from
	 * onActivityCreated.
	 */
	public void checkLogin() {
		if (XCApplication.base_sp.getString(KeyBean.USER_ID) == null
				|| XCApplication.base_sp.getString(KeyBean.USER_ID).length() == 0) {
			Intent loginIntent = new Intent(mContext, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	/**
	 * Packs the arguments as extras under fixed keys for WebviewActivity, e.g. the tv2 entry
	 * passes the jiaoyu URL, all three flags true, page code "jiaoyu" and PAGE_TYPE_1.
	 */
	private void jumpToFuncPage(String title, String url, Boolean hashSearch,
			Boolean hasMore, Boolean hasBottom, String pageCode,int pageType) {
		Intent funcIntent = new Intent(mContext, WebviewActivity.class);
		funcIntent.putExtra("PAGE_TYPE", pageType);
		funcIntent.putExtra("title", title);
		funcIntent.putExtra("url", url);
		funcIntent.putExtra("HAS_SEARCH", hashSearch);
		funcIntent.putExtra("HAS_MORE", hasMore);
		funcIntent.putExtra("HAS_BOTTOM", hasBottom);
		funcIntent.putExtra("PAGE_CODE", pageCode);
		startActivity(funcIntent);
	}
}
