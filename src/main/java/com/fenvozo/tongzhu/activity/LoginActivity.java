/*
 * Drives the sign-in screen. The user picks parent or teacher with a radio group, which sets the
 * appId suffix appended to the login URL. The user then types a phone number and password, or
 * picks an earlier account from a popup list. login() hashes the password with SHA-1 unless it
 * already equals the stored digest, then posts both fields. resolveResponse() either shows the
 * server message or saves the returned user, session and app-version data and closes the screen.
 * Up to five past accounts live in numbered ACCOUNT/PW slots filled in order, and createPop,
 * onItemClick, onResume and the two save methods all address them by the same index.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.adapter.LoginAdapter;
import com.fenvozo.tongzhu.application.BaseActivity;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.utils.FileHelper;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.MySHA1;
import com.fenvozo.tongzhu.view.LoadingDialog;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.dialog.XCPop;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.StringUtils;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private long back_quit_time;
	private Button loginBtn;
	private EditText mAccountEdt;
	private EditText mPwEdt;
	private CheckBox mAutoLoginCb;
	private Button login_register_btn;
	private String url;
	private RadioGroup login_rg;// 用于登录家长与教师
	private Boolean isParent = true;// 判断是否为家长登录，当为true时为家长登录，当为false时为教师登录
	private ImageView login_show;// 显示已登录信息，并且能够登录记录信息
	private String mPwDigest;// 保存的是密码的SHA1摘要，不保存明文密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		setListener();

		// login() rebuilds the URL from the current AppConfig.API, so this value is only a
		// starting point.
		url = AppConfig.LOGIN_API + AppConfig.API;// 登录接口url
		// Parent mode is the default each time the screen is created, and the shared IS_PARENT
		// flag and the static appId suffix are reset to match, since the radio listener also
		// changes AppConfig.API.
		isParent = true;
		XCApplication.base_sp.putBoolean(KeyBean.IS_PARENT, isParent);
		AppConfig.API = "&appId=1";
	}

	public void init() {
		loginBtn = (Button) findViewById(R.id.login_login_btn);
		mAccountEdt = (EditText) findViewById(R.id.login_account_edt);
		mPwEdt = (EditText) findViewById(R.id.login_pw_edt);
		mAutoLoginCb = (CheckBox) findViewById(R.id.login_autoLogin_cb);
		login_register_btn = (Button) findViewById(R.id.login_register_btn);
		login_show = (ImageView) findViewById(R.id.login_show);
		login_show.setOnClickListener(this);
		login_rg = (RadioGroup) findViewById(R.id.login_rg);

		// The list is built once here, so the popup shows the slots saved as of the moment the
		// screen was created.
		createPop();

		// 监听输入框获得焦点的状态否隐藏pop
		mAccountEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dismissPop();
				}
			}
		});
	}

	// 初始化ListView
	public ListView createPop() {
		XCPop instance = XCPop.getXCPopInstance();
		instance.getPopupWindow(this, R.layout.view_listview, 1080, 600, 0);
		ListView listview = (ListView) instance.popup_layout
				.findViewById(R.id.test_listview);

		List<String> userInfo = new ArrayList<String>();
		// Slots 0 to 4 are read in order and reading stops at the first empty account, so a row's
		// position equals its slot index, which onItemClick relies on. With slots 0 and 1 filled
		// and slot 2 empty, the list has two rows.
		for (int i = 0; i < 5; i++) {
			if ("".equals(XCApplication.base_sp.getString(KeyBean.ACCOUNT + i,
					""))) {
				break;
			}
			userInfo.add(XCApplication.base_sp.getString(KeyBean.ACCOUNT + i));
		}

		LoginAdapter adapterTest = new LoginAdapter(LoginActivity.this,
				userInfo);
		listview.setAdapter(adapterTest);
		listview.setOnItemClickListener(this);
		return listview;
	}

	// 用于显示 登录的用户的历史登录信息
	public void showPop(View v) {
		XCPop instance = XCPop.getXCPopInstance();
		instance.showPopupWindow(v, 0, 0);
	}

	// 用于隐藏 登录的用户的历史登录信息
	public void dismissPop() {
		XCPop instance = XCPop.getXCPopInstance();
		// Closes the same shared popup instance that createPop filled.
		instance.popup_window.dismiss();
	}

	// 监听家长登录与教师登录的RadioGroup
	public void setListener() {
		loginBtn.setOnClickListener(this);
		login_register_btn.setOnClickListener(this);

		login_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb1 selects parent login with appId=1 and rb2 teacher login with appId=2. The
				// choice is written to IS_PARENT at once and again after a successful login.
				if (checkedId == R.id.login_rb1) {
					AppConfig.API = "&appId=1";
					isParent = true;
					XCApplication.base_sp.putBoolean(KeyBean.IS_PARENT,
							isParent);
				} else if (checkedId == R.id.login_rb2) {
					isParent = false;
					AppConfig.API = "&appId=2";
					XCApplication.base_sp.putBoolean(KeyBean.IS_PARENT,
							isParent);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is the slot index (see createPop), so row 1 loads ACCOUNT1 and PW1.
		mAccountEdt.setText(XCApplication.base_sp.getString(KeyBean.ACCOUNT
				+ position));
		// The password field gets the stored digest, not a plain password. Keeping it in mPwDigest
		// lets login() recognise it and send it without hashing it again.
		mPwDigest = XCApplication.base_sp.getString(KeyBean.PW + position);
		mPwEdt.setText(mPwDigest);
		dismissPop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// USER_NUM holds the slot of the last saved login. With USER_NUM "2" the fields get
		// ACCOUNT2 and PW2. If it was never set, the lookups use the bare ACCOUNT and PW keys.
		SharedPreferences prefs = getSharedPreferences(
				FileHelper.USER_INFO_PREFS_FILE_NAME, MODE_PRIVATE);
		Boolean autoLogin = prefs.getBoolean(KeyBean.AUTO_LOGIN, false);
		String account = prefs.getString(KeyBean.ACCOUNT
				+ prefs.getString(KeyBean.USER_NUM, ""), "");
		String pw = prefs.getString(KeyBean.PW
				+ prefs.getString(KeyBean.USER_NUM, ""), "");
		mAccountEdt.setText(account);
		mPwEdt.setText(pw);
		// Remembering the restored value means an unchanged password field is sent as-is by
		// login().
		mPwDigest = pw;
		mAutoLoginCb.setChecked(autoLogin);
		if (autoLogin) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_show:
			// The history popup opens anchored to the account field.
			showPop(mAccountEdt);
			break;

		case R.id.login_login_btn:
			login();
			break;

		case R.id.login_register_btn:
			Intent intent = new Intent(this, SINKI_RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Back closes the screen and clears the inherited loginValid flag.
		loginValid = false;
	}

	private void login() {
		String accountStr = mAccountEdt.getText().toString().trim();
		String pwStr = mPwEdt.getText().toString().trim();

		// Both inputs are trimmed first, so a field of only spaces counts as empty and stops the
		// login with a toast.
		if (accountStr.equals("")) {
			Toast.makeText(mContext, "请输入手机号和用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pwStr.equals("")) {
			Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				// 从登录记录填入的已是摘要，直接发送
				String encodePwStr = pwStr.equals(mPwDigest) ? pwStr : StringUtils.newStringIso8859_1(MySHA1
						.SHA1(pwStr).getBytes());
				// Kept so that both save methods store this digest in the chosen slot after the
				// server replies.
				mPwDigest = encodePwStr;
				RequestParams params = new RequestParams();
				// 加入登录所需参数
				params.addBodyParameter("phone", accountStr);
				params.addBodyParameter("password", encodePwStr);
				final HttpUtils http = new HttpUtils();

				// Rebuilt at click time so the appId chosen by the radio group is the one sent.
				url = AppConfig.LOGIN_API + AppConfig.API;
				LogUtils.e("phone " + accountStr + "  url is:" + url);
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								// The loading dialog opens when the request starts, and both the
								// success and the failure callbacks dismiss it.
								LoadingDialog.show(LoginActivity.this);
							}

							@Override
							public void onSuccess(ResponseInfo<String> rsp) {
								LoadingDialog.dismiss();
								resolveResponse(rsp.result);
								// Written after resolveResponse so the stored role matches the
								// mode used for this request.
								XCApplication.base_sp.putBoolean(
										KeyBean.IS_PARENT, isParent);
							}

							@Override
							public void onFailure(HttpException e, String err_info) {
								LoadingDialog.dismiss();
								Log.e("登录失败:" + err_info + "==" + e,
										e.toString());
								Toast.makeText(mContext, "网络错误 " + err_info,
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (Exception ex) {
				// Any exception while hashing or building the request is only logged, so no
				// request is sent and no toast appears.
				Log.e("密码加密出错", ex.toString());
			}
		}
	}

	/**
	 * Only code "-1" counts as failure, and every other value is treated as success. getString
	 * throws when code or message is missing, as the parser does on malformed JSON, and the catch
	 * then shows the generic failure toast. The optional fields use optString and become empty
	 * strings when absent.
	 */
	private void resolveResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("code");
			String msg = json.getString("message");

			if ("-1".equals(resultCode)) {// 登陆失败返回
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			} else {// 登录成功返回
				String sessionID = json.optString("sessionId");// 登录返回的sessionId
				String userID = json.optString("userId");
				String userName = json.optString("userName");
				String userPhone = json.optString("phone");
				String logoUrl = json.optString("logoUrl");
				String kindName = json.optString("schoolName");
				String className = json.optString("className");
				String token = json.optString("token");

				String clientVer = json.optString("appVer");
				String clientUrl = json.optString("appUrl");
				String forceUpdate = json.optString("forceUpdate");
				String schoolId = json.optString("schoolId");
				String agentId = json.optString("agentId");
				String agentName = json.optString("agentName");
				String cardNo = json.optString("cardNo");
				String roles = json.optString("roles");
				String srcType = json.optString("srcType");
				// App data is saved first. If saveAppInfo throws because app_version is not an
				// integer, the user saves below are skipped and the catch shows the failure toast.
				saveAppInfo(clientVer, clientUrl, forceUpdate);

				saveUserInfo(userID, userName, kindName, className, sessionID);
				saveUser(userID, userName, userPhone, cardNo, kindName,
						schoolId, className, agentId, agentName, roles,
						sessionID, token, logoUrl, srcType);

				Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();

				// The screen closes only on success, so a failed login leaves the form filled for
				// another try.
				finish();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the bundled version and the server's appVer as ints. A missing or non-numeric appVer
	 * becomes 0. Only a forceUpdate that parses to 1 sets the force flag, so "0", "" or "yes" all
	 * give false.
	 */
	private void saveAppInfo(String ver, String url, String forceUpdate) {
		String currentVersion = getResources()
				.getString(R.string.app_version);
		int currentVer = Integer.parseInt(currentVersion);
		int lastVer = 0;
		try {
			lastVer = Integer.parseInt(ver);
		} catch (Exception ex) {

		}
		int forceUpdateCode = 0;
		try {
			forceUpdateCode = Integer.parseInt(forceUpdate);
		} catch (Exception ex) {

		}
		Boolean isForceUpdate = (forceUpdateCode == 1 ? true : false);

		SharedPreferences prefs = getSharedPreferences(
				FileHelper.APP_INFO_PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KeyBean.CLIENT_CUR_VER, currentVer);
		editor.putInt(KeyBean.CLIENT_LAST_VER, lastVer);
		editor.putBoolean(KeyBean.CLIENT_FORCE_UPDATE, isForceUpdate);
		editor.putString(KeyBean.CLIENT_URL, url);
		editor.apply();
	}

	/**
	 * Writes the login into the user-info file that onResume reads, but picks the slot by scanning
	 * base_sp: the first empty slot for a new account, or the slot already holding this one.
	 * Example: with A in slot 0 and B in slot 1, logging in as B rewrites slot 1 and sets USER_NUM
	 * "1", and a new account C goes to slot 2. If all five slots hold other accounts, no slot or
	 * USER_NUM is written, but the fields below still are.
	 */
	private void saveUserInfo(String userId, String userName,
			String kindName, String className, String sessionID) {
		SharedPreferences prefs = getSharedPreferences(
				FileHelper.USER_INFO_PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		for (int i = 0; i < 5; i++) {
			// 当本应用安装后第一次登录调用此方法
			if ("".equals(XCApplication.base_sp.getString(
					KeyBean.ACCOUNT + i, ""))) {
				editor.putString(KeyBean.ACCOUNT + i, mAccountEdt.getText()
						.toString().trim());
				editor.putString(KeyBean.PW + i, mPwDigest);
				editor.putString(KeyBean.USER_NUM, i + "");
				break;

			} else if (mAccountEdt.getText().toString().trim()
					.equals(XCApplication.base_sp.getString(KeyBean.ACCOUNT + i))) {
				editor.putString(KeyBean.ACCOUNT + i, mAccountEdt.getText()
						.toString().trim());
				editor.putString(KeyBean.PW + i, mPwDigest);
				editor.putString(KeyBean.USER_NUM, i + "");
				break;
			}
		}

		editor.putString(KeyBean.USER_ID, userId);
		editor.putString(KeyBean.USER_NAME, userName);
		editor.putString(KeyBean.KINDERGARTEN_NAME, kindName);
		editor.putString(KeyBean.CLASS_NAME, className);
		editor.putBoolean(KeyBean.AUTO_LOGIN, mAutoLoginCb.isChecked());
		editor.putString(KeyBean.SESSION_ID, sessionID);

		// commit() writes the batch synchronously, before the screen is closed.
		editor.commit();
	}

	/**
	 * Repeats the same slot choice against base_sp itself, then stores the full profile, session
	 * id and token there. saveUserInfo does not change base_sp, so both methods scan the same
	 * state and pick the same slot index.
	 */
	private void saveUser(String userID, String userName, String userPhone,
			String cardNo, String kindName, String schoolId, String className,
			String agentId, String agentName, String roles, String sessionID,
			String token, String logoUrl, String srcType) {

		for (int i = 0; i < 5; i++) {
			// 当本应用安装后第一次登录调用此方法
			if ("".equals(XCApplication.base_sp.getString(
					KeyBean.ACCOUNT + i, ""))) {
				XCApplication.base_sp.putString(KeyBean.ACCOUNT + i,
						mAccountEdt.getText().toString().trim());
				XCApplication.base_sp.putString(KeyBean.PW + i, mPwDigest);
				XCApplication.base_sp.putString(KeyBean.USER_NUM, i + "");
				break;
			}
			// 当前账号之前已登录过时，更新该账号的记录
			else if (mAccountEdt.getText().toString().trim()
					.equals(XCApplication.base_sp.getString(KeyBean.ACCOUNT + i))) {
				XCApplication.base_sp.putString(KeyBean.ACCOUNT + i,
						mAccountEdt.getText().toString().trim());
				XCApplication.base_sp.putString(KeyBean.PW + i, mPwDigest);
				XCApplication.base_sp.putString(KeyBean.USER_NUM, i + "");
				break;
			}
		}

		XCApplication.base_sp.putString(KeyBean.USER_ID, userID);
		XCApplication.base_sp.putString(KeyBean.USER_NAME, userName);
		XCApplication.base_sp.putString(KeyBean.USER_PHONE, userPhone);
		XCApplication.base_sp.putString(KeyBean.KINDERGARTEN_ID, schoolId);
		XCApplication.base_sp.putString(KeyBean.KINDERGARTEN_NAME, kindName);
		XCApplication.base_sp.putString(KeyBean.CLASS_NAME, className);
		XCApplication.base_sp.putBoolean(KeyBean.AUTO_LOGIN,
				mAutoLoginCb.isChecked());
		XCApplication.base_sp.putString(KeyBean.SESSION_ID, sessionID);
		XCApplication.base_sp.putString(KeyBean.TOKEN, token);
		XCApplication.base_sp.putString(KeyBean.USER_URL, logoUrl);
		XCApplication.base_sp.putString(KeyBean.USER_CARDNO, cardNo);
		XCApplication.base_sp.putString(KeyBean.AGENT_ID, agentId);
		XCApplication.base_sp.putString(KeyBean.AGENT_NAME, agentName);
		XCApplication.base_sp.putString(KeyBean.USER_ROLE, roles);
		XCApplication.base_sp.putString(KeyBean.SRC_TYPE, srcType);
	}

	// 获取设备的IMEI号
	private String getPhoneIMEINum() {
		// Returns the device id that TelephonyManager reports for mContext.
		TelephonyManager deviceManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = deviceManager.getDeviceId();
		return deviceId;
	}
}
