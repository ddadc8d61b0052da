/*
 * Shows the class notices in a list. onCreate builds the title bar and binds NotifyAdapter to the
 * shared list. onResume fetches the notices with the stored token whenever a user id is stored.
 * The response handler replaces the list contents with the server's rows and refreshes the
 * adapter, so the adapter keeps the same list instance throughout.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.config.AppConfig;
import com.fenvozo.tongzhu.fragment.baby.BabyTitleFragmentCommon;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytetix.android.fw.general.adapter.XCBaseAdapterImage;
import com.sytetix.android.fw.general.adapter.XCViewHolder;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.fragment.XCJsonBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The notices of the user's class, in the server's order (newest first). Needs a login.
 */
public class SINKI_ClassNotifyActivity extends MyXCBaseActivity {
	BabyTitleFragmentCommon titleFragmentCommon;
	NotifyAdapter adapter;
	/**
	 * Shared with the adapter and refilled in place, never replaced, so the adapter always sees
	 * the current rows.
	 */
	List<XCJsonBean> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sinki_jzh_l_activity_class_notify);
		super.onCreate(savedInstanceState);
		checkLogin = true;
		titleFragmentCommon = new BabyTitleFragmentCommon();
		titleFragmentCommon.setTitleCenter(true, "班级通知");
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
		adapter = new NotifyAdapter(this, list, R.layout.sinki_jzh_l_activity_class_notify_item, XCApplication.base_imageloader);
		((ListView) findViewById(R.id.activity_class_notify_lv)).setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Hides the title bar's right control each time the screen starts.
		titleFragmentCommon.setRightVisibility(false);
	}

	/**
	 * Loads on every return, so the list is fresh after the login screen or a new notice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// With no stored user id, no request is made and the list keeps whatever it showed before.
		if (!TextUtils.isEmpty(XCApplication.base_sp.getString(KeyBean.USER_ID))) {
			loadNotices();
		}
	}

	private void loadNotices() {
		// The token travels in the query string, so the RequestParams passed below stay empty.
		String url = AppConfig.CLASS_NOTIFY_URL + AppConfig.API + "&token=" + XCApplication.base_sp.getString(KeyBean.TOKEN);
		XCHttpAsyn.getAsyn(true, this, url, new RequestParams(), new XCHttpResponseHandler(null) {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] data) {
				super.onSuccess(code, headers, data);
				// On a failed result the old rows stay on screen.
				if (result_boolean) {
					// Clearing first makes each reload replace the rows rather than append
					// duplicates of them.
					list.clear();
					// Each element of "rows" is cast to XCJsonBean; an element of another type
					// would throw ClassCastException.
					for (Object o : result_bean.getList("rows")) {
						list.add((XCJsonBean) o);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Binds one notice bean per row: yourInitWidget looks up the four text views and yourLogic
	 * fills them from the bean's title, content, createTime and sender keys.
	 */
	class NotifyAdapter extends XCBaseAdapterImage<XCJsonBean, NotifyAdapter.NotifyHolder> {

		public NotifyAdapter(Context context, List<XCJsonBean> list, int item_layout_id, ImageLoader image_loader) {
			super(context, list, item_layout_id, image_loader);
		}

		@Override
		public NotifyHolder yourHolder() {
			return new NotifyHolder();
		}

		@Override
		public void yourInitWidget(View convertView, NotifyHolder holder, int position) {
			holder.title = (TextView) convertView.findViewById(R.id.jzh_item_class_notify_title);
			holder.content = (TextView) convertView.findViewById(R.id.jzh_item_class_notify_content);
			holder.time = (TextView) convertView.findViewById(R.id.jzh_item_class_notify_time);
			holder.name = (TextView) convertView.findViewById(R.id.jzh_item_class_notify_name);
		}

		@Override
		public void yourLogic(XCJsonBean bean, View convertView, NotifyHolder holder, int position) {
			holder.title.setText(bean.getString("title"));
			holder.content.setText(bean.getString("content"));
			holder.time.setText(bean.getString("createTime"));
			holder.name.setText(bean.getString("sender"));
		}

		class NotifyHolder extends XCViewHolder {
			TextView title, content, time, name;
		}
	}
}
