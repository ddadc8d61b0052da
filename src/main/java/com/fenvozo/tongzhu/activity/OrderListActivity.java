/*
 * Shows an order menu with three entries: education, parent-child activities and parent offers.
 * Each entry opens WebviewActivity on the same microsite orderList.html page. The entries differ
 * only in the title and the PAGE_CODE extra (jiaoyu, huodong or jingpin), which tells the page
 * which group of orders to list. onCreate attaches the entries to this activity's onClick, which
 * passes each click to the base class before dispatching it.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.utils.ApiHelper;
import com.sytetix.android.fw.general.fragment.XCTitleFragmentCommon;

public class OrderListActivity extends MyXCBaseActivity {

	// 声明自己的变量
	private LinearLayout jiaoyu;// 教育培训，
	private TextView interaction_class_name;
	private RelativeLayout xc_jzh_id_jiazlx_layout;
	private TextView tv_jiazlx;
	private LinearLayout qingzi;// 亲子活动，
	private LinearLayout huijiazhang;// 惠家长，
	private XCTitleFragmentCommon titleFragmentCommon;// 声明标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order_list);
		super.onCreate(savedInstanceState);
		titleFragmentCommon = new XCTitleFragmentCommon();
		titleFragmentCommon.setTitleCenter(true, "订单");
		// 添加标题栏,并显示标题
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
		jiaoyu = (LinearLayout) getViewById(R.id.jiaoyu);
		interaction_class_name = (TextView) getViewById(R.id.interaction_class_name);
		xc_jzh_id_jiazlx_layout = (RelativeLayout) getViewById(R.id.xc_jzh_id_jiazlx_layout);
		tv_jiazlx = (TextView) getViewById(R.id.tv_jiazlx);
		qingzi = (LinearLayout) getViewById(R.id.qingzi);
		huijiazhang = (LinearLayout) getViewById(R.id.huijiazhang);
		// Only these three entries get click listeners, while the class name and jiazlx views are
		// looked up but given no handler here.
		jiaoyu.setOnClickListener(this);
		qingzi.setOnClickListener(this);
		huijiazhang.setOnClickListener(this);
		showContentLayout(); // 显示 内容布局
		showTitleLayout(true); // 显示titlebar
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first, and the switch then maps each entry id to its title
		// and page code.
		super.onClick(v);
		// 判断是哪个view被点击
		switch (v.getId()) {
		case R.id.jiaoyu:// 教育培训注册的id
			jumpToFuncPage("教育培训", ApiHelper.BaseMicroSiteUrl + "huodong/orderList.html", true, true, false, "jiaoyu");

			break;
		case R.id.qingzi:
			jumpToFuncPage("亲子活动", ApiHelper.BaseMicroSiteUrl + "huodong/orderList.html", true, true, false, "huodong");
			break;
		case R.id.huijiazhang:
			jumpToFuncPage("惠家长", ApiHelper.BaseMicroSiteUrl + "huodong/orderList.html", true, true, false, "jingpin");
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetRefresh() {
	}

	@Override
	public void onZeroClick() {

	}

	// 跳转到其他功能页面
	private void jumpToFuncPage(String title, String url, Boolean hashSearch, Boolean hasMore, Boolean hasBottom, String pageCode) {
		// Every caller here asks for search and more enabled and the bottom bar hidden, so pages
		// differ only by title and PAGE_CODE. The same orderList.html URL is reused for all three.
		Intent funcIntent = new Intent(this, WebviewActivity.class);
		funcIntent.putExtra("PAGE_TYPE", WebviewActivity.PAGE_TYPE_2);
		funcIntent.putExtra("title", title);
		funcIntent.putExtra("url", url);
		funcIntent.putExtra("HAS_SEARCH", hashSearch);
		funcIntent.putExtra("HAS_MORE", hasMore);
		funcIntent.putExtra("HAS_BOTTOM", hasBottom);
		funcIntent.putExtra("PAGE_CODE", pageCode);
		startActivity(funcIntent);
	}
}
