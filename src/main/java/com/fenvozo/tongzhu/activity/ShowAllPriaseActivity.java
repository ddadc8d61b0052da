package com.fenvozo.tongzhu.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.adapter.ShowAllPriaseAdapter;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.fragment.baby.BabyTitleFragmentCommon;
import com.fenvozo.tongzhu.model.Likes;
import com.sytetix.android.fw.general.application.XCApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users who liked an item, built only from the comma-joined intent extras, with no
 * network request.
 */
public class ShowAllPriaseActivity extends MyXCBaseActivity {

	private ListView allPriaseLisView;
	private ShowAllPriaseAdapter adapter;
	private BabyTitleFragmentCommon titleFragmentCommon;
	final String LOG_TAG = "ShowAllPriaseActivity";
	List<Likes> list = new ArrayList<>();
	String ids = "";
	String pics = "";
	String names = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.show_all_priase);
		super.onCreate(savedInstanceState);
		checkLogin = true;
		ids = getIntent().getStringExtra("LikeIds");
		pics = getIntent().getStringExtra("LikePics");
		names = getIntent().getStringExtra("LikeNames");

		// The adapter is built over this same list before showLikesUser fills it.
		initData();

		titleFragmentCommon = new BabyTitleFragmentCommon();
		titleFragmentCommon.setTitleCenter(true, "已赞的人");
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);

		showContentLayout();

		showTitleLayout(true);

		showLikesUser();

	}

	@Override
	protected void onStart() {
		super.onStart();
		titleFragmentCommon.setRightVisibility(false);
	}

	private void initData() {
		allPriaseLisView = (ListView) findViewById(R.id.show_all_priase_listview);
		adapter = new ShowAllPriaseAdapter(this, list, R.layout.show_all_priase_item, XCApplication.base_imageloader);
		allPriaseLisView.setAdapter(adapter);
	}

	/**
	 * pics and names are parallel lists, so entry i of each describes one user. An empty picture
	 * entry drops that user. For example, "a,,c" with "x,y,z" gives (a,x) and (c,z). names must
	 * have at least as many segments as pics; a trailing empty name is kept as a segment.
	 */
	private void showLikesUser() {
		String[] ps = pics.split(",");
		String[] ns = names.split(",", -1);
		Log.i(LOG_TAG, pics + "  " + ps.length);
		for (int i = 0; i < ps.length; i++) {
			if (!"".equals(ps[i])) {
				list.add(new Likes(ps[i], ns[i]));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNetRefresh() {

	}

	@Override
	public void onZeroClick() {
	}
}
