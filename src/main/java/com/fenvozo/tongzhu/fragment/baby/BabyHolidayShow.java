/*
 * Shows the holiday sharing board as a paged list under a header that holds a fixed title, a
 * picture, and the logged-in user's name and avatar taken from shared preferences. The board is
 * fetched on start and again on resume, each time from page 1, and the base class asks for further
 * pages through requestForPage. The response handler overrides yourCompanyLogic to decide from the
 * error code whether a reply is accepted. A reply asking the user to log in opens the login screen
 * and finishes this one.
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
import com.fenvozo.tongzhu.adapter.TopicDetailsAdapter;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.listener.UserProfileImageListener;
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

public class BabyHolidayShow extends
        XCBaseAbsListFragment<ListView> {
    final String LOG_TAG = "BabyHolidayShow";
    ImageView userPic;
    ImageView topicPic;
    TextView username;
    TextView title;
    TopicDetailsAdapter adapter;
    View header;
    View view;
    List<XCJsonBean> listData = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = init(inflater, R.layout.fragment_topic_detail_show);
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
        // Fixed header title: "Children and parents, come and share quickly!"
        title.setText("小朋友与家长快快来分享!");

        topicPic = (ImageView) header
                .findViewById(R.id.header_topic_pic);
        topicPic.setBackgroundResource(R.drawable.holiday_show_title_image);
        base_abs_listview.addHeaderView(header);

        // The name and avatar come from values saved in shared preferences, not from the server
        // reply.
        username.setText(XCApplication.base_sp.getString(KeyBean.USER_NAME));
        XCApplication.base_imageloader.displayImage(
                XCApplication.base_sp.getString(KeyBean.USER_URL), userPic,
                new UserProfileImageListener());

        adapter = new TopicDetailsAdapter(KeyBean.BadyHolidayShow, getActivity(),
                listData, R.layout.topic_details_item,
                XCApplication.base_imageloader);
        base_abs_listview.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        readDataFromServer(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart and onResume both request page 1. The board starts again at page 1 here, which
        // clears base_all_beans first, so repeated loads replace the rows rather than doubling them.
        base_currentPage = 1;
        readDataFromServer(1);
    }

    private void readDataFromServer(int page) {
        // The token and page go both in the query and in params; the logged copy hides the token.
        String url = AppConfig.KIDDY_SHOW_URL
                + AppConfig.API
                + "&token=" + getToken() + "&page=" + page;
        Log.i(getClass().getName(), url.replace("&token=" + getToken(), "&token=***"));

        RequestParams params = new RequestParams();
        params.put("page", page + "");
        params.put("token", XCApplication.base_sp.getString("token"));

        XCHttpAsyn.getAsyn(true, getActivity(), url, params,
                new XCHttpResponseHandler(null) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);

                        // result_boolean is set in yourCompanyLogic below; a code that is neither
                        // 0 nor -1 leaves it unchanged there.
                        if (result_boolean) {
                            TopicBean bean = new TopicBean();
                            if (!isBottom()) {
                                // Page 1 clears base_all_beans before appending, so two resumes
                                // that each fetch 8 rows still show 8 rows, not 16.
                                if (base_currentPage == 1) {
                                    base_all_beans.clear();
                                }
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
                    public void yourCompanyLogic() {
                        // The integer code is compared as text: 0 becomes "0" and accepts the
                        // reply, while -1 rejects it and shows ERR_MSG as a short toast.
                        if ("0".equals(result_bean.getInt(result_bean.ERR_CODE) + "")) {
                            result_boolean = true;
                        } else if ("-1".equals(result_bean.getInt(result_bean.ERR_CODE) + "")) {
                            result_boolean = false;
                            XCApplication.base_log.shortToast(result_bean.getString(result_bean.ERR_MSG));
                            // Only the exact message "请先登陆" (please log in first) leads to the
                            // login screen.
                            if ("请先登陆".equals(result_bean.getString(result_bean.ERR_MSG))) {
                                gotoLogin();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs in onFinish, so the refresh is completed whether the reply was
                        // accepted or not.
                        completeRefresh();
                    }
        });
    }

    private String getToken() {
        return XCApplication.base_sp.getString(KeyBean.TOKEN);
    }

    @Override
    public void requestForPage(int currentPage) {
        readDataFromServer(currentPage);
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
        getActivity().overridePendingTransition(R.anim.start_left_in, R.anim.start_right_out);
        // This screen is finished after login is started, so going back from login does not return
        // to the board.
        myFinish();
    }
}
