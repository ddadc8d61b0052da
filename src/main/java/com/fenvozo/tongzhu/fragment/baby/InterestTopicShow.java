/*
 * Fragment for a fun topic board. It loads the topic from the server, or from the activity in
 * history mode, and then pages through its comments into a list that uses TopicDetailsAdapter with
 * the "fun" like type. Requests depend on the topic being known: comments need its id, so
 * readCommentFromServer runs only once topic is set. Page 1 replaces the list and later pages
 * append to it.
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

import com.loopj.android.http.RequestParams;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.activity.LoginActivity;
import com.fenvozo.tongzhu.activity.SendFunTopic;
import com.fenvozo.tongzhu.activity.TopicDetailsShow;
import com.fenvozo.tongzhu.adapter.TopicDetailsAdapter;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.listener.UserProfileImageListener;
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

/**
 * Shows the current fun topic and its comments. In history mode the topic comes from the
 * activity's topicInfo ("id@,@categoryId@,@categoryPic@,@content") instead of the server.
 */
public class InterestTopicShow extends XCBaseAbsListFragment<ListView> {

    ImageView userPic;
    ImageView topicPic;
    TextView username;
    TextView title;
    TopicDetailsAdapter adapter;
    View header;
    Topic topic;
    View view;
    List<XCJsonBean> listData = new ArrayList<XCJsonBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = init(inflater, R.layout.fragment_topic_detail_show);
        // Inflated without a parent because it becomes the list's header view, not part of this
        // layout.
        header = inflater.inflate(R.layout.topic_detail_show_header, null);
        return view;
    }

    private void initUI() {
        initList(R.id.topic_detail_list_view, 1);

        username = (TextView) header.findViewById(R.id.login_user_name);
        userPic = (ImageView) header.findViewById(R.id.login_user_pic);
        title = (TextView) header.findViewById(R.id.topic_title);
        topicPic = (ImageView) header.findViewById(R.id.header_topic_pic);
        // The header is added before setAdapter, as older ListView versions require.
        base_abs_listview.addHeaderView(header);

        username.setText(XCApplication.base_sp.getString(KeyBean.USER_NAME));
        XCApplication.base_imageloader.displayImage(
                XCApplication.base_sp.getString(KeyBean.USER_URL), userPic,
                new UserProfileImageListener());

        // The InterestTopicShow key makes the adapter send likes with type "fun".
        adapter = new TopicDetailsAdapter(KeyBean.InterestTopicShow, getActivity(),
                listData, R.layout.topic_details_item,
                XCApplication.base_imageloader);
        base_abs_listview.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        if (isHistory()) {
            // The limit of 4 keeps "@,@" inside the content intact. For example,
            // "12@,@3@,@p.png@,@a@,@b" gives id 12, pic "p.png" and content "a@,@b". The
            // categoryId part is not used, and a non-numeric id makes parseInt throw.
            String[] info = ((TopicDetailsShow) getActivity()).getTopicInfo().split("@,@", 4);
            showTopic(Integer.parseInt(info[0]), info[3], info[2]);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen fetches the topic again.
        if (!isHistory()) {
            readTopicFromServer();
        }
    }

    /**
     * Until the topic is known, its answer loads the comments.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (topic != null) {
            // Resets paging so the reply to page 1 clears the old rows.
            base_currentPage = 1;
            readCommentFromServer(1);
        }
    }

    private boolean isHistory() {
        // The host activity must be TopicDetailsShow, or the cast throws.
        return ((TopicDetailsShow) getActivity()).isShowHistory();
    }

    /**
     * Sets topic, which is the gate that requestForPage and onResume check before loading
     * comments.
     */
    private void showTopic(int id, String content, String pic) {
        topic = new Topic();
        topic.setId(id);
        topic.setContent(content);
        title.setText(content);
        XCApplication.base_imageloader.displayImage(pic, topicPic);
    }

    private void readTopicFromServer() {
        String url = AppConfig.GET_FUN_TOPIC + AppConfig.API
                + "&token=" + getToken() + "&" + System.currentTimeMillis();
        Log.i(getClass().getName(), AppConfig.GET_FUN_TOPIC + AppConfig.API);

        XCHttpAsyn.getAsyn(false, getActivity(), url, new RequestParams(),
                new XCHttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (result_boolean) {
                            resolveTopic(result_bean);
                        } else if (result_bean != null
                                && "请先登陆".equals(result_bean.getString(result_bean.ERR_MSG))) {
                            gotoLogin();
                        }
                    }
                });
    }

    /**
     * The first row is the current topic. With none, a teacher goes on to create one in the
     * answer's category and a parent is told to come back; the board closes.
     */
    private void resolveTopic(XCJsonBean bean) {
        // An empty rows list means no current topic.
        List rows = bean.getList(new TopicBean().rows);
        if (rows.size() > 0) {
            XCJsonBean row = (XCJsonBean) rows.get(0);
            showTopic(row.getInt("id"), row.getString("content"), row.getString("categoryPic"));
            // Stores the shown topic's id in preferences.
            XCApplication.base_sp.putLong(KeyBean.INTEREST_TOPIC_ID, topic.getId());
            readCommentFromServer(1);
        } else {
            // The IS_PARENT preference decides between the parent and teacher paths.
            if (XCApplication.base_sp.getBoolean(KeyBean.IS_PARENT)) {
                XCApplication.base_log.longToast("当前没有话题，请等老师发布");
            } else {
                Intent intent = new Intent(getActivity(), SendFunTopic.class);
                intent.putExtra("categoryId", bean.getString("categoryId"));
                intent.putExtra("categoryPic", bean.getString("categoryPic"));
                startActivity(intent);
            }
            // Both paths close the board, because without a topic there is nothing to show.
            myFinish();
        }
    }

    /**
     * Requires topic to be set; every caller checks that first.
     */
    private void readCommentFromServer(int page) {
        String url = AppConfig.GET_FUN_TOPIC_COMMENT + AppConfig.API
                + "&token=" + getToken() + "&topicId=" + topic.getId() + "&page=" + page;
        // The token is masked before logging.
        Log.i(getClass().getName(), url.replace("&token=" + getToken(), "&token=***"));

        RequestParams params = new RequestParams();
        // The page goes both in the url and in the request parameters.
        params.put("page", page + "");

        XCHttpAsyn.getAsyn(true, getActivity(), url, params,
                new XCHttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (result_boolean && !isBottom()) {
                            TopicBean bean = new TopicBean();
                            // Page 1 replaces the rows, and later pages append to them.
                            if (base_currentPage == 1) {
                                base_all_beans.clear();
                            }
                            // Sets the page count the base list uses for further pages.
                            base_totalPage = result_bean.getInt(bean.pageCount);
                            base_all_beans.addAll(result_bean.getList(bean.rows));
                            adapter.update(base_all_beans);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        completeRefresh();
                    }
                });
    }

    private String getToken() {
        return XCApplication.base_sp.getString(KeyBean.TOKEN);
    }

    @Override
    public void requestForPage(int currentPage) {
        // A page request before the topic is known only ends the refresh.
        if (topic != null) {
            readCommentFromServer(currentPage);
        } else {
            completeRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    private void gotoLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // The transition animation applies to the login screen opening.
        getActivity().overridePendingTransition(R.anim.start_left_in, R.anim.start_right_out);
    }
}
