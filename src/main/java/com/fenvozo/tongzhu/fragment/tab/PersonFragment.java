/*
 * Person tab fragment. Its two rows open the order list and the statistics screens, and one click
 * listener tells them apart by view id.
 */
package com.fenvozo.tongzhu.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.activity.OrderListActivity;
import com.fenvozo.tongzhu.activity.TongJiActivity;
import com.sytetix.android.fw.general.base.XCBodyFragment;

/**
 * The person tab (我的). Its rows open the orders (订单) and statistics (统计) screens.
 */
public class PersonFragment extends XCBodyFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = init(inflater, R.layout.sinki_jzh_l_fragment_person);
		// Both rows share this fragment as their listener.
		view.findViewById(R.id.jzh_person_order_rl).setOnClickListener(this);
		view.findViewById(R.id.dailitongji).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Ids other than these two are ignored.
		switch (v.getId()) {
		case R.id.jzh_person_order_rl:
			startActivity(new Intent(getActivity(), OrderListActivity.class));
			break;
		case R.id.dailitongji:
			startActivity(new Intent(getActivity(), TongJiActivity.class));
			break;
		}
	}
}
