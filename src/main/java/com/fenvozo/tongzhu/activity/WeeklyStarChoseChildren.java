/*
 * Lets a teacher pick children for the weekly star vote. On creation the list adapter is bound to
 * the empty children list. The children are then fetched with a GET and appended to that list.
 * Submitting requires exactly ten checked children, whose ids are posted as one comma-separated
 * string. A reply code of 0 opens WeeklyStarVote and closes this screen.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.RequestParams;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.adapter.ChoseBabyAdapter;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.fragment.baby.BabyTitleFragmentCommon;
import com.fenvozo.tongzhu.model.Children;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.sytetix.android.fw.general.application.XCApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyStarChoseChildren extends MyXCBaseActivity {
	
	ChoseBabyAdapter adapter;
	ListView userListView;
	/**
	 * Filled only by resolveChildRenResponse. checkUser gets one false for each child added, so
	 * the two lists keep the same length.
	 */
	List<Children> list = new ArrayList<Children>();
	List<Boolean> checkUser = new ArrayList<Boolean>();
	BabyTitleFragmentCommon titleFragmentCommon;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_weekly_star_c_children);
		super.onCreate(savedInstanceState);
		titleFragmentCommon = new BabyTitleFragmentCommon();
		titleFragmentCommon.setTitleCenter(true, "每周之星");
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
		initUI();
		readDataFromServer();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		titleFragmentCommon.setRightVisibility(false);
	}

	@Override
	public void onNetRefresh() {

	}

	@Override
	public void onZeroClick() {

	}

	private void initUI() {
		adapter = new ChoseBabyAdapter(this, list, R.layout.chose_baby_item, XCApplication.base_imageloader);
		userListView = (ListView)findViewById(R.id.weekly_star_chose_baby_listview);
		userListView.setAdapter(adapter);
	}
	
	public void choseBabyByTeacher(View v){
		// Only exactly ten checked children go on to createVote. Nine or eleven just show a toast
		// and nothing is sent.
		List<Children> checked = adapter.getChecked();
	    if(checked.size() != 10){
	    	XCApplication.base_log.longToast("请选中10个学生才可以提交哦");
	    }else{
	    	createVote();
	    }
	}
	
	private void createVote(){
		String children = "";
		// Each id is followed by a comma and the trailing comma is cut afterwards. For example,
		// ids 3 and 8 build "3,8," and then "3,8". getChecked is called again on each pass.
		for(int i = 0; i < adapter.getChecked().size();i++){
			children = children + adapter.getChecked().get(i).getId() + ",";
		}
		if(children.endsWith(",")){
			children = children.substring(0,children.length() - 1);
		}
		// The token is sent both in the query string and as a POST parameter.
		String url = AppConfig.WEEKLY_STAR_SEND_VOTE + AppConfig.API + "&token=" + getToken();
		// log the address without the token
		Log.i(getClass().getName(), AppConfig.WEEKLY_STAR_SEND_VOTE + AppConfig.API);
		RequestParams params = new RequestParams();
		params.put("children", children);
		params.put("token", XCApplication.base_sp.getString(KeyBean.TOKEN));
		XCHttpAsyn.postAsyn(true, WeeklyStarChoseChildren.this, url, params, new XCHttpResponseHandler(null) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String result = new String(responseBody);
				try {
					JSONObject json = new JSONObject(result);
					// Code 0 means the vote was created. Any other code shows the server's
					// message. A body that is not JSON, or lacks code or message, lands in the
					// catch and shows the generic failure toast.
					if(json.getInt("code") == 0){
						Intent intent = new Intent();
						// Opens the vote screen in its current-vote mode rather than history.
						intent.putExtra("ShowHistory", false);
						intent.setClass(WeeklyStarChoseChildren.this, WeeklyStarVote.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(context, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "评选失败", Toast.LENGTH_SHORT).show();
				}
			}
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(context, "评选失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void readDataFromServer(){
		// The current time in milliseconds is appended as a bare query item, which makes each
		// request URL distinct.
		String url = AppConfig.GET_CHILDREN_LIST_URL + AppConfig.API + "&token=" + getToken() + "&" + System.currentTimeMillis();
		// log the address without the token
		Log.i(getClass().getName(), AppConfig.GET_CHILDREN_LIST_URL + AppConfig.API);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				resolveChildRenResponse(responseInfo.result);
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// A failed fetch is only logged. The list stays empty and no toast is shown.
				Log.e("获取小朋友列表失败", s + "==" + e.toString());
			}
		});
	}

	private void resolveChildRenResponse(String result) {
		Log.i(getClass().getName(), result);
		try {
			JSONObject json = new JSONObject(result);
			int resultCode = json.getInt("code");
			// A non-zero code shows the server's message and leaves the list unchanged.
			if(resultCode == 0){
				JSONArray array = json.getJSONArray("rows");
				// A missing field in a row throws and stops the loop. Rows added before it stay in
				// the list, and the adapter is notified of them in the catch below.
				for(int i = 0; i < array.length(); i++){
					JSONObject o = array.getJSONObject(i);
					Children c = new Children();
					c.setId(o.getInt("id"));
					c.setName(o.getString("userName"));
					c.setPicPath(o.getString("userPic"));
					list.add(c);
					checkUser.add(false);
				}
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(WeeklyStarChoseChildren.this, "发送失败:" + json.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}
	
	private String getToken(){
		return XCApplication.base_sp.getString(KeyBean.TOKEN);
	}

}
