/*
 * Lets the user start a topic in one category, either by typing a title or by picking one of up to
 * three preset topics fetched for that category. On creation, the preset list is requested with a
 * GET, parsed into listData and shown in three text views. sendTopic chooses createTopic for typed
 * text or quickCreateTopic for a checked preset. Both post with the stored token, and a code-0
 * reply opens the topic list screen and closes this one.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.RequestParams;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.fragment.baby.BabyTitleFragmentCommon;
import com.fenvozo.tongzhu.model.Topic;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.sytetix.android.fw.general.application.XCApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SendFunTopic extends MyXCBaseActivity {
	private BabyTitleFragmentCommon titleFragmentCommon;
	TextView textView1;
	TextView textView2;
	TextView textView3;
	EditText topicEditText;
	RadioGroup radioGroup;
	ImageView categoryLogo;
	/**
	 * Category id and picture URL come from the launching intent and are used in both the fetch
	 * and the create request.
	 */
	String categoryId = "";
	String catetgoryPic = "";
	/**
	 * Preset topics in server order; position i backs radio button i+1.
	 */
	List<Topic> listData = new ArrayList<Topic>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		catetgoryPic = getIntent().getStringExtra("categoryPic");
		categoryId = getIntent().getStringExtra("categoryId");
		setContentView(R.layout.activity_send_fun_topic);
		super.onCreate(savedInstanceState);
		initUI();
		getTopicByCategory();
	}

	private void initUI() {
		titleFragmentCommon = new BabyTitleFragmentCommon();
		titleFragmentCommon.setTitleCenter(true, "趣味话题");
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
		categoryLogo = (ImageView) findViewById(R.id.send_topic_pic);
		XCApplication.base_imageloader.displayImage(catetgoryPic, categoryLogo);
		textView1 = (TextView) findViewById(R.id.send_fun_topic_1);
		textView2 = (TextView) findViewById(R.id.send_fun_topic_2);
		textView3 = (TextView) findViewById(R.id.send_fun_topic_3);
		topicEditText = (EditText) findViewById(R.id.send_fun_topic_title);
		radioGroup = (RadioGroup) findViewById(R.id.send_topic_rg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after the title fragment was added in onCreate, hiding its right-hand button.
		titleFragmentCommon.setRightVisibility(false);
	}

	private void getTopicByCategory() {
		// The current time is appended as a bare parameter, so each request URL differs.
		String url = AppConfig.GET_SYSTEM_TOPIC + AppConfig.API + "&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN) + "&category_id="
				+ categoryId + "&" + System.currentTimeMillis();
		Log.i(getClass().getName(), url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						resolveCategoryResponse(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// A failed fetch only logs, leaving the three text views and listData
						// empty.
						Log.e("获取话题列表失败", message + "==" + error.toString());
					}
				});
	}

	private void resolveCategoryResponse(String result) {
		Log.i(getClass().getName(), result);
		try {
			JSONObject json = new JSONObject(result);
			int resultCode = json.getInt("code");
			if (resultCode == 0) {
				JSONArray array = json.getJSONArray("rows");
				// Every row is kept, but only the first three are displayed.
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					Topic topic = new Topic();
					topic.setId(o.getInt("id"));
					topic.setContent(o.getString("content"));
					listData.add(topic);
				}
				setSystemTopic();
			} else {
				Toast.makeText(this, "" + json.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSystemTopic() {
		// Starts at 1 so that i matches the text view number; rows past the third fall to default
		// and are ignored.
		for (int i = 1; i <= listData.size(); i++) {
			switch (i) {
			case 1:
				textView1.setText(listData.get(i - 1).getContent());
				break;
			case 2:
				textView2.setText(listData.get(i - 1).getContent());
				break;
			case 3:
				textView3.setText(listData.get(i - 1).getContent());
				break;
			default:
				break;
			}
		}
	}

	public void sendTopic(View v) {
		String topic = topicEditText.getText().toString();
		int id = radioGroup.getCheckedRadioButtonId();
		// Typed text takes priority: if text is entered and a preset is also checked, the typed
		// text is sent.
		if ("".equals(topic) && id < 0) {
			Toast.makeText(this, "请输入会提内容或选择话题", Toast.LENGTH_LONG).show();
		} else if (!"".equals(topic)) {
			createTopic(topic);
		} else {
			quickCreateTopic(id);
		}
	}

	private void resolveCreateTopicResponse(String result) {
		Log.i(getClass().getName(), result);
		try {
			JSONObject json = new JSONObject(result);
			int resultCode = json.getInt("code");
			// On success, the next screen is opened for the interest-topic area with history
			// hidden, and this screen finishes so back does not return to it.
			if (resultCode == 0) {
				Intent intent = new Intent();
				intent.setClass(this, TopicDetailsShow.class);
				intent.putExtra("FromModel", KeyBean.InterestTopicShow);
				intent.putExtra("showHistory", false);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "" + json.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createTopic(String topic) {
		String url = AppConfig.CREATE_TOPIC + AppConfig.API + "&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN);
		Log.i(getClass().getName(), url);
		RequestParams params = new RequestParams();
		// A new topic is tied to the category passed in at launch.
		params.put("category_id", categoryId);
		params.put("content", topic);
		params.put("token", XCApplication.base_sp.getString(KeyBean.TOKEN));
		XCHttpAsyn.postAsyn(true, this, url, params,
				new XCHttpResponseHandler(null) {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] data) {
						super.onSuccess(code, headers, data);
						resolveCreateTopicResponse(new String(data));
					}
				});

	}

	@Override
	public void onNetRefresh() {

	}

	@Override
	public void onZeroClick() {

	}

	/**
	 * Maps the radio button to its position in listData, falling back to 0 for any other id. A
	 * button whose preset topic did not come (fewer topics, or none loaded) only asks again.
	 */
	private void quickCreateTopic(int id) {
		int index = 0;
		switch (id) {
		case R.id.send_topic_rb1:
			index = 0;
			break;
		case R.id.send_topic_rb2:
			index = 1;
			break;
		case R.id.send_topic_rb3:
			index = 2;
			break;

		default:
			break;
		}
		// For example, if the server returned two topics and the third button is checked, index 2
		// is not below 2 and the prompt is shown.
		if (index >= listData.size()) {
			Toast.makeText(this, "请输入会提内容或选择话题", Toast.LENGTH_LONG).show();
			return;
		}
		Topic checkTopic = listData.get(index);
		String url = AppConfig.QUICK_CREATE_TOPIC + AppConfig.API + "&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN);
		Log.i(getClass().getName(), url);
		RequestParams params = new RequestParams();
		// Only the preset's id is sent; the server supplies its text.
		params.put("id", checkTopic.getId());
		params.put("token", XCApplication.base_sp.getString(KeyBean.TOKEN));
		XCHttpAsyn.postAsyn(true, this, url, params,
				new XCHttpResponseHandler(null) {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] data) {
						super.onSuccess(code, headers, data);
						resolveCreateTopicResponse(new String(data));
					}
				});
	}
}
