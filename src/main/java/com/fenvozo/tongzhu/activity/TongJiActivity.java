/*
 * Shows a statistics page with three category rows, each opening the same order-list web page in
 * WebviewActivity under a different page code. On creation it builds the title bar, routes row
 * clicks to onClick, and asks the server for counts for the stored role and id. A successful reply
 * appends the counts to the row labels.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.utils.ApiHelper;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.fragment.XCTitleFragmentCommon;

import java.util.List;

import org.apache.http.Header;

public class TongJiActivity extends MyXCBaseActivity {

	private XCTitleFragmentCommon titleFragmentCommon;

	private LinearLayout jiaoyu, qingzi, huijiazhang;
	private TextView jiaoyuText, qingziText, huijiazhangText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order_list);
		super.onCreate(savedInstanceState);
		titleFragmentCommon = new XCTitleFragmentCommon();

		titleFragmentCommon.setTitleCenter(true, "统计");
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);

		jiaoyu = getViewById(R.id.jiaoyu);
		jiaoyuText = getViewById(R.id.jiaoyuText);
		qingziText = getViewById(R.id.qingziText);
		qingzi = getViewById(R.id.qingzi);
		huijiazhang = getViewById(R.id.huijiazhang);
		huijiazhangText = getViewById(R.id.huijiazhangText);

		jiaoyu.setOnClickListener(this);
		qingzi.setOnClickListener(this);
		huijiazhang.setOnClickListener(this);
		showContentLayout();
		showTitleLayout(true);

		requestTongji();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The role and id both travel in the query string, and the params object is sent empty. The id
	 * is the kindergarten id for role SCHOOL and the agent id for AGENT. For any other role it
	 * stays empty, so the URL ends in "&id=".
	 */
	private void requestTongji() {
		RequestParams params = new RequestParams();
		String role = XCApplication.base_sp.getString(KeyBean.USER_ROLE);
		String id = "";
		String url = ApiHelper.BaseMicroSiteUrl + "actions/tongji?role=" + role + "&id=";
		if ("SCHOOL".equals(role)) {
			id = XCApplication.base_sp.getString(KeyBean.KINDERGARTEN_ID);
		} else if ("AGENT".equals(role)) {
			id = XCApplication.base_sp.getString(KeyBean.AGENT_ID);
		}
		url += id;

		XCHttpAsyn.getAsyn(true, TongJiActivity.this, url, params,
				new XCHttpResponseHandler(null) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Read after super.onSuccess has run. When it is false, or the list is
						// null, the labels keep the text from the layout.
						if (result_boolean) {
							List l = result_bean.getList("list");
							if (l != null) {
							    // Reads positions 2, 0 and 1, so the counts are shown only when the
							    // list holds at least three entries. Position 2 is education, 0 is
							    // parent-child activities, 1 is the parent offers count.
							    if(l.size() > 2){
								  jiaoyuText.setText("教育培训" + "(" + l.get(2) + ")");
								  qingziText.setText("亲子活动" + "(" + l.get(0) + ")");
								  huijiazhangText.setText("惠家长" + "(" + l.get(1) + ")");
							    }
							}

						}
					}
				});

	}

	@Override
	public void onZeroClick() {
	}

	@Override
	public void onNetRefresh() {
	}

	@Override
	public void onClick(View v) {
		// The base onClick runs first, then the view id picks the category page. Ids other than
		// the three rows fall through with no action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.jiaoyu:
			jumpToFuncPage("教育培训", ApiHelper.BaseMicroSiteUrl
					+ "huodong/orderList.html", true, true, false, "jiaoyu");
			break;
		case R.id.qingzi:
			jumpToFuncPage("亲子活动", ApiHelper.BaseMicroSiteUrl
					+ "huodong/orderList.html", true, true, false, "huodong");
			break;
		case R.id.huijiazhang:
			jumpToFuncPage("惠家长", ApiHelper.BaseMicroSiteUrl
					+ "huodong/orderList.html", true, true, false, "jingpin");
			break;
		default:
			break;
		}

	}

	/**
	 * Packs the page settings into extras for WebviewActivity with PAGE_TYPE_2. All three callers
	 * pass the same URL with search and more on and bottom off. They differ only in title and page
	 * code. hashSearch is stored under "HAS_SEARCH".
	 */
	private void jumpToFuncPage(String title, String url, Boolean hashSearch,
			Boolean hasMore, Boolean hasBottom, String pageCode) {
		Intent funcIntent = new Intent(TongJiActivity.this,
				WebviewActivity.class);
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
