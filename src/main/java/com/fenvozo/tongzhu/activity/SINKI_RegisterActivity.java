/*
 * Registers a new account from a phone number, a password and an optional roster entry paired with
 * a card number. Tapping the roster field posts the phone number to a lookup service. A non-empty
 * reply fills the parallel items and idList arrays and opens a single-choice dialog that sets
 * rostId and rostName. Submitting first checks that a card number is given exactly when a roster
 * is chosen (rostId other than "0"). It then validates password and phone, posts all four values
 * to the register service and finishes the activity when the reply code is "0".
 */
package com.fenvozo.tongzhu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.view.LoadingDialog;
import com.sytetix.android.fw.general.base.XCBaseActivity;
import com.sytetix.android.fw.general.fragment.XCTitleFragmentCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SINKI_RegisterActivity extends XCBaseActivity implements View.OnClickListener {

    private EditText login_account_edt;
    private EditText login_pw_edt;
    private EditText login_phone_edt;
    private TextView register_commit_btn;
    private TextView choice_name_tv;

    private XCTitleFragmentCommon titleFragment;

    /*花名册接口*/
    private String rostersUrl = "http://app.example/web/?appId=1&r=api/reg/get-rosters";

    /*注册接口*/
    private String registUrl = "http://app.example/web/?appId=1&r=api/reg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate and before initView, whose view
        // lookups depend on it.
        this.setContentView(R.layout.sinki_jzh_l_activity_register);
        super.onCreate(savedInstanceState);

        //----标题栏-------------------------
        titleFragment = new XCTitleFragmentCommon();
        titleFragment.setTitleCenter(true, "注册");
        addFragment(R.id.xc_id_model_titlebar, titleFragment);

        initView();

        this.showContentLayout();
        showTitleLayout(true);

    }

    private TextView xieyi;
    private void initView() {
        login_account_edt = (EditText) getViewById(R.id.login_account_edt);
        login_pw_edt = (EditText) getViewById(R.id.login_pw_edt);
        login_phone_edt = (EditText) getViewById(R.id.login_phone_edt);
        register_commit_btn = (TextView) getViewById(R.id.register_commit_btn);
        choice_name_tv = (TextView) getViewById(R.id.choice_name_tv);
        choice_name_tv.setOnClickListener(this);
        register_commit_btn.setOnClickListener(this);

        // The agreement link opens SINKI_StatementActivity from onClick.
        xieyi = (TextView) getViewById(R.id.xieyi);
        xieyi.setOnClickListener(this);
    }

    @Override
    public void onZeroClick() {

    }

    @Override
    public void onNetRefresh() {

    }

    @Override
    public void onClick(View v) {
        String phone = "";
        String passwd = "";
        String account = "";
        switch (v.getId()) {
            case R.id.xieyi:
                startActivity(new Intent(SINKI_RegisterActivity.this, SINKI_StatementActivity.class));
                break;
            case R.id.comment_back:
                this.finish();
                break;
            case R.id.choice_name_tv:
                // Roster lookup needs only a valid phone; isPhoneNum shows its own toast when the
                // number is rejected, so nothing else is reported here.
                phone = login_phone_edt.getText().toString().trim();
                if (isPhoneNum(phone)) {
                    requestRegister(phone);
                }
                break;
            case R.id.register_commit_btn:
                phone = login_phone_edt.getText().toString().trim();
                passwd = login_pw_edt.getText().toString().trim();
                account = login_account_edt.getText().toString().trim();

                // rostId stays "0" until simpleDialog picks a roster, so a card number is accepted
                // only with a roster and a roster requires one: rostId "0" with account "123" is
                // refused, and rostId "7" with an empty account is refused.
                if ("0".equals(rostId)) {
                    if (account.length()>0) {
                        Toast.makeText(this, "请选择花名册", Toast.LENGTH_LONG).show();
                        return;
                    }
                }else{
                    if (account.length()==0) {
                        Toast.makeText(this, "请填写卡号", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The && short-circuits, so the phone check and its toast run only after the
                // password passes; each validator shows its own message.
                if (validatePasswd(passwd) && isPhoneNum(phone)) {
                    requestUserRegister(phone, passwd, account, rostId);
                }
                break;
        }

    }

    /*查询健在花名册中*/
    private void requestRegister(final String phone) {
        // Each call builds its own HttpUtils; the loading dialog shown in onStart is dismissed on
        // both success and failure.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.ROSTERS_API + AppConfig.API, params, new RequestCallBack<String>() {


            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.show(SINKI_RegisterActivity.this);
            }

            /*rows 	List	花名册列表(键名'rows')
            childName 	String	小孩姓名*/
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Concatenating with "" turns a null result into the text "null", which fails
                    // to parse and lands in the catch, still reaching the dismiss below.
                    JSONObject jsonObject = new JSONObject("" + responseInfo.result);
                    LogUtils.d("" + responseInfo.result);
                    // Only code "0" counts as success, and then rows must be present, since
                    // getJSONArray throws when it is missing.
                    if ("0".equals(jsonObject.optString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        if (jsonArray.length() > 0) {
                            // items and idList are rebuilt together so index i matches in both,
                            // which simpleDialog relies on; rows [{childName A, id 5}, {childName
                            // B, id 9}] give items [A, B] and idList [5, 9].
                            items = new String[jsonArray.length()];
                            idList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                items[i] = jsonArray.optJSONObject(i).optString("childName");
                                idList.add(jsonArray.optJSONObject(i).optString("id"));
                            }
                            simpleDialog();
                        } else {
                            Toast.makeText(SINKI_RegisterActivity.this, "您没有花名册", Toast.LENGTH_LONG).show();
                        }
                    } else if (jsonObject.optString("message") != null && jsonObject.optString("message").length() > 0) {
                        Toast.makeText(SINKI_RegisterActivity.this, "您没有花名册", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after both the normal path and a caught exception, so the loading dialog
                // always closes on a successful response.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LoadingDialog.dismiss();
            }
        });
    }

    /*提交注册*/
    private void requestUserRegister(final String phone, String passwd, String cardNo, String rostId) {
        // rosterId is "0" when no roster was chosen, and cardNo is then empty because onClick
        // enforces that pairing.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("rosterId", rostId);
        params.addBodyParameter("cardNo", cardNo);
        params.addBodyParameter("password", passwd);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.REGIST_API + AppConfig.API, params, new RequestCallBack<String>() {


            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.show(SINKI_RegisterActivity.this);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject("" + responseInfo.result);
                    Log.e("注册成功:", jsonObject.toString());
                    // optString never returns null, so any code other than "0" shows the server's
                    // message, which is empty when the key is absent.
                    if ("0".equals(jsonObject.optString("code"))) {
                        Toast.makeText(SINKI_RegisterActivity.this, "注册成功，请登录。", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (jsonObject.optString("message") != null) {
                        Toast.makeText(SINKI_RegisterActivity.this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The failure text from the HTTP library is shown unchanged.
                Toast.makeText(SINKI_RegisterActivity.this, s, Toast.LENGTH_LONG).show();
                LoadingDialog.dismiss();
            }
        });
    }


    /**
     * Filled by the roster reply: items holds child names for the dialog, and idList holds the ids
     * at the same positions.
     */
    String[] items;
    /**
     * The index tapped in the dialog, or -1 while nothing has been tapped since it opened.
     */
    int singleSelectedId;
    ArrayList<String> idList;
    String rostName;
    /**
     * "0" means no roster is chosen; onClick and requestUserRegister both read it.
     */
    String rostId = "0";


    private void simpleDialog() {
        // Reset on every opening so the buttons can tell whether an item was tapped this time.
        singleSelectedId = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(base_context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("花名册");
        // The first entry counts as chosen as soon as the dialog opens, matching the preselected
        // index 0, so rostId is already non-"0" before any tap.
        rostName = items[0];
        rostId = idList.get(0);
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                singleSelectedId = which;
                rostId = idList.get(which);
                rostName = items[which];
                // A tap updates the field text immediately, before either button is pressed.
                choice_name_tv.setText(rostName);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no tap, OK confirms the preselected first entry and only now writes its
                // name to the field.
                if (singleSelectedId < 0) {
                    singleSelectedId = 0;
                    choice_name_tv.setText(rostName);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 没有选择就取消时，不提交花名册
                if (singleSelectedId < 0) {
                    // Cancel undoes only the preselection; an item tapped before cancelling stays
                    // chosen. Closing with the back key does not run this listener, so the first
                    // entry then remains selected.
                    rostId = "0";
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * The empty check is delegated to isNull, and the toast is shown here.
     */
    private boolean validatePasswd(String passWord) {
        boolean isValidate = true;
        if (isNull(passWord)) {
            isValidate = false;
            Toast.makeText(base_context, "密码不能为空", Toast.LENGTH_LONG).show();
        }
        return isValidate;
    }

    private boolean isNull(String str) {
        boolean isNull = false;
        // Length 1 counts as empty too, so a password "a" is rejected while "ab" passes.
        if ((str == null) || (str.length() <= 1)) {
            isNull = true;
        }
        return isNull;
    }

    //验证手机号码
    private boolean isPhoneNum(String num) {
        boolean isValidate = true;
        // Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9. The pattern
        // already implies the length test, and null fails before any method is called on it.
        if ((num == null) || (num.length() != 11) || !num.matches("1[3-9]\\d{9}")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            isValidate = false;
        }
        return isValidate;
    }
}
