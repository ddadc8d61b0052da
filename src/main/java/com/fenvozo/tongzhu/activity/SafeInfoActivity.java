/*
 * Shows the logged-in user's check-in history and lets them send a short notice. On create it
 * binds the list view to an empty ArrayList through SafeInfoListViewAdapter. It then fetches
 * check-in records with a GET that carries the stored session id. Each reply entry becomes a
 * SafeInfoModel appended to that same list before the adapter is notified. The send button posts
 * the typed message to a notice endpoint and clears the input when the reply's result is 0.
 */
package com.fenvozo.tongzhu.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.adapter.SafeInfoListViewAdapter;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.model.SafeInfoModel;
import com.fenvozo.tongzhu.utils.ApiHelper;
import com.fenvozo.tongzhu.utils.FileHelper;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.sytetix.android.fw.general.fragment.XCTitleFragmentCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeInfoActivity extends MyXCBaseActivity implements View.OnClickListener {

    private XCTitleFragmentCommon titleFragmentCommon;
    private ListView mSafeInfoListView;
    private SafeInfoListViewAdapter mSafeInfoListViewAdapter;
    private ArrayList<SafeInfoModel> mSafeInfoList;
    private EditText mMsgEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_safe_info);
        super.onCreate(savedInstanceState);
        checkLogin = true;

        mSafeInfoListView = (ListView)findViewById(R.id.safeInfo_info_lv);
        mMsgEdt = (EditText)findViewById(R.id.safeInfo_msg_edt);
        findViewById(R.id.safeInfo_send_btn).setOnClickListener(this);
        findViewById(R.id.safeInfo_back_img).setOnClickListener(this);
        // initData must run before readDataFromServer, because the reply handler appends to
        // mSafeInfoList and notifies the adapter that initData creates.
        initData();
        readDataFromServer();

        titleFragmentCommon = new XCTitleFragmentCommon();
        titleFragmentCommon.setTitleCenter(true, "签到");
        this.addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
        this.showContentLayout();
        this.showTitleLayout(true);
    }

    private void initData() {
        mSafeInfoList = new ArrayList<>();
        mSafeInfoListViewAdapter =  new SafeInfoListViewAdapter(this, mSafeInfoList);
        mSafeInfoListView.setAdapter(mSafeInfoListViewAdapter);
    }

    private void readDataFromServer() {
        // The session id is appended unencoded, and when none is stored the text "null" ends up in
        // the URL.
        String url = ApiHelper.getBaseUrl() + "?r=api/checkin&sessionId=" + getSessionId();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                resolveResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request is only logged, and the list keeps its contents, which are
                // empty on first load.
                Log.e("获取签到状况列表失败", s + "==" + e.toString());
            }
        });
    }

    private void resolveResponse(String result) {
        try {
            Log.e("获取签到状况列表", result);
            JSONObject json = new JSONObject(result);
            // getInt, getString and getJSONArray throw on a missing key, so a reply lacking
            // result, msg or data is dropped whole by the empty catch, even when result is 0.
            int resultCode = json.getInt("result");
            String msg = json.getString("msg");
            JSONArray data = json.getJSONArray("data");
            if (resultCode == 0) {
                int rowsCount = data.length();
                if (rowsCount > 0) {
                    for (int i = 0; i < rowsCount; i++) {
                        JSONObject rowJson = data.getJSONObject(i);
                        // Each entry needs a date; rows is optional and is null when absent, and
                        // that null is passed to setReadCardRows unchanged.
                        String date = rowJson.getString("date");
                        JSONArray rows = rowJson.optJSONArray("rows");

                        String enterTime = "";
                        String enterParent = "";
                        String curriculumContent = "";
                        String recipesContent = "";
                        String leaveTime = "";
                        String leaveParent = "";

                        // The time, parent and content fields start empty and the first argument
                        // is fixed at "0"; only the date and the read-card rows come from the
                        // reply.
                        SafeInfoModel safeInfo = new SafeInfoModel("0", date, enterTime, enterParent, curriculumContent, recipesContent, leaveTime, leaveParent);
                        safeInfo.setReadCardRows(rows);

                        // Entries are appended and never cleared, so a second readDataFromServer
                        // call would list the same days again; the adapter is notified once after
                        // the loop.
                        mSafeInfoList.add(safeInfo);
                    }
                    mSafeInfoListViewAdapter.notifyDataSetChanged();

                }
            } else {
                // Only this exact message produces a toast; every other failure stays silent.
                if (msg.equals("请先登录")) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }
    }

    private String getSessionId() {
        SharedPreferences prefs = getSharedPreferences(FileHelper.USER_INFO_PREFS_FILE_NAME, MODE_PRIVATE);
        // Returns null when no session id has been saved under KeyBean.SESSION_ID.
        return prefs.getString(KeyBean.SESSION_ID, null);
    }

    @Override
    public void onZeroClick() {

    }

    @Override
    public void onNetRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safeInfo_back_img:
                finish();
                break;
            case R.id.safeInfo_send_btn:
                sendMsg();
                break;
        }
    }

    private void sendMsg() {
        String msg = mMsgEdt.getText().toString().trim();
        // A blank or space-only message sends nothing and gives no feedback.
        if (!msg.equals("")) {
            String url = ApiHelper.getBaseUrl() + "?r=api/childNotice/create&sessionId=" +getSessionId();
            RequestParams params = new RequestParams();
            params.addBodyParameter("message", msg);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {


                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    resolveSendMsgResponse(responseInfo.result);
                }

                // A failed send shows nothing and leaves the text in the input.
                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    private void resolveSendMsgResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int resultCode = json.getInt("result");
            if (resultCode == 0) {
                Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
                // The input is cleared only on result 0, so a rejected send keeps the text for
                // another try.
                mMsgEdt.setText("");
            } else {
                // If msg is missing here, getString throws and the catch swallows it, so no toast
                // appears.
                Toast.makeText(this, "发送失败:" + json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }
}
