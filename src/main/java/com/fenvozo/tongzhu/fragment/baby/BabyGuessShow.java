/*
 * Shows one guessing topic and the comments posted under it in a paged list. onCreateView inflates
 * the page and a separate header, onActivityCreated puts the header above the list, and onStart
 * fetches the topic. The first returned row fills the header title and is kept in topic. Once
 * topic is set, comments are fetched page by page into base_all_beans, which the base class pages
 * through requestForPage: page 1 replaces the rows and later pages append. A reply asking the user
 * to log in opens the login screen.
 */
package com.fenvozo.tongzhu.fragment.baby;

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
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.RequestParams;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.activity.LoginActivity;
import com.fenvozo.tongzhu.adapter.TopicDetailsAdapter;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.model.Topic;
import com.fenvozo.tongzhu.model.TopicBean;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.base.XCBaseAbsListFragment;
import com.sytetix.android.fw.general.fragment.XCJsonBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BabyGuessShow extends
        XCBaseAbsListFragment<ListView> {

    ImageView userPic;
    ImageView topicPic;
    TextView username;
    TextView title;
    TopicDetailsAdapter adapter;
    View header;
    Topic topic;
    View view;
    /**
     * Starts empty; the adapter is built over this list and later receives base_all_beans through
     * update.
     */
    List<XCJsonBean> listData = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = init(inflater, R.layout.fragment_topic_detail_show);
        // Inflated without a parent so that initUI can add it to the list; it must exist before
        // onActivityCreated calls initUI.
        header = inflater.inflate(R.layout.topic_detail_show_header, null);
        return view;
    }

    private void initUI() {
        initList(R.id.topic_detail_list_view, 1);

        username = (TextView) header
                .findViewById(R.id.login_user_name);
        userPic = (ImageView) header
                .findViewById(R.id.login_user_pic);

        title = (TextView) header.findViewById(R.id.topic_title);

        topicPic = (ImageView) header
                .findViewById(R.id.header_topic_pic);
        topicPic.setBackgroundResource(R.drawable.kiddy_big_guess);
        // The header is added before setAdapter, so it sits above the comment rows.
        base_abs_listview.addHeaderView(header);

        adapter = new TopicDetailsAdapter(KeyBean.BadyGuessShow, getActivity(),
                listData, R.layout.topic_details_item,
                XCApplication.base_imageloader);
        base_abs_listview.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }


    /**
     * http获取当前的话题信息
     */
    @Override
    public void onStart() {
        super.onStart();
        readTopicFromServer();
    }

    /**
     * 获取当前话题下对应的评论
     */
    @Override
    public void onResume() {
        super.onResume();
        // On the first resume topic is usually still null because the topic request is
        // asynchronous, so the comments then come from resolveTopicResponse; on later resumes this
        // reloads page 1 of the topic already known.
        if (topic != null) {
            // Resetting to page 1 makes the success handler clear base_all_beans before adding, so
            // a reload replaces the rows instead of doubling them.
            base_currentPage = 1;
            readCommentFromServer(1);
        }
    }

    private void readTopicFromServer() {
        // The token travels in the query, and the current time in milliseconds is appended as a
        // bare parameter so each request URL differs.
        String url = AppConfig.GET_WONDER_TOPIC
                + AppConfig.API
                + "&token=" + getToken() +
                "&" + System.currentTimeMillis();
        // Logs the URL with the token value replaced by ***.
        Log.i(getClass().getName(), url.replace("&token=" + getToken(), "&token=***"));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        // All parsing and view updates for the raw reply body happen in
                        // resolveTopicResponse.
                        resolveTopicResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(
                            HttpException e, String msg) {
                        Log.e("获取话题列表失败", msg + "==" + e.toString());
                    }
                });
    }

    private void resolveTopicResponse(String result) {
        Log.i(getClass().getName(), result);
        //解析话题
        try {
            JSONObject json = new JSONObject(result);
            // A code of 0 means success; any other code carries a message that is shown as a
            // toast.
            int resultCode = json.getInt("code");

            if (resultCode == 0) {
                JSONArray array = json.getJSONArray("rows");
                // The loop breaks after its first row, so only the first topic in rows is used; an
                // empty rows array leaves topic as it was, and readCommentFromServer then does
                // nothing if it is still null.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    topic = new Topic();
                    topic.setId(o.getInt("id"));
                    topic.setTitle(o.getString("title"));
                    topic.setCreateTime(o.getString("createTime"));
                    title.setText(topic.getTitle());
                    // The chosen topic id is also saved in shared preferences under
                    // GUESS_TOPIC_ID.
                    XCApplication.base_sp.putLong(
                            KeyBean.GUESS_TOPIC_ID, topic.getId());
                    break;
                }
                readCommentFromServer(1);
            } else {
                Toast.makeText(getActivity(),
                        "" + json.getString("message"), Toast.LENGTH_SHORT)
                        .show();
                // Only the exact message "请先登陆" (please log in first) sends the user to the login
                // screen; other failures only show the toast.
                if ("请先登陆".equals(json.getString("message"))) {
                    gotoLogin();
                }
            }

        } catch (Exception e) {
            // Any parse failure, such as a missing key, is printed and dropped, leaving the header
            // and list unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent while topic is null; the page number and token go both in the query and in
     * params.
     */
    private void readCommentFromServer(int page) {
        if (topic != null) {
            String url = AppConfig.GET_WONDER_COMMENT
                    + AppConfig.API
                    + "&token=" + getToken() + "&topicId=" + topic.getId() +
                    "&page=" + page;
            Log.i(getClass().getName(), url.replace("&token=" + getToken(), "&token=***"));

            RequestParams params = new RequestParams();
            params.put("page", page + "");
            params.put("token", XCApplication.base_sp.getString("token"));

            XCHttpAsyn.getAsyn(true, getActivity(), url, params,
                    new XCHttpResponseHandler(null) {
                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, byte[] responseBody) {
                            // result_boolean and result_bean are fields of the handler, read only
                            // after super.onSuccess has run.
                            super.onSuccess(statusCode, headers, responseBody);

                            if (result_boolean) {
                                TopicBean bean = new TopicBean();
                                // Rows are merged only while isBottom() is false. Page 1 clears
                                // the list first, so loading page 1 with 10 rows and then page 2
                                // with 10 rows leaves 20.
                                if (!isBottom()) {
                                    if (base_currentPage == 1) {
                                        base_all_beans.clear();
                                    }
                                    // base_totalPage is taken from the reply's pageCount on every
                                    // accepted page.
                                    base_totalPage = result_bean
                                            .getInt(bean.pageCount);
                                    List<XCJsonBean> beans = result_bean
                                            .getList(bean.rows);
                                    base_all_beans.addAll(beans);
                                    adapter.update(base_all_beans);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Called from onFinish rather than onSuccess, so the refresh is
                            // completed whether or not the reply was accepted.
                            completeRefresh();
                        }
                    });
        }
    }

    private String getToken() {
        return XCApplication.base_sp.getString(KeyBean.TOKEN);
    }

    @Override
    public void requestForPage(int currentPage) {
        // The base class passes the page to load; it goes through the same handler, so page 1
        // replaces the rows and higher pages append.
        readCommentFromServer(currentPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {

    }

    /**
     * 返回登陆界面
     */
    private void gotoLogin() {
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        startActivity(loginIntent);
        // Opens login with a slide transition and leaves this screen in place beneath it.
        getActivity().overridePendingTransition(R.anim.start_left_in, R.anim.start_right_out);
    }

}
