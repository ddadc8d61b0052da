package com.fenvozo.tongzhu.activity;

import android.os.Bundle;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.fragment.tab.IndexFragment;
import com.sytetix.android.fw.general.application.XCMainTabActivity;

/**
 * The launcher: shows the home tab.
 */
public class MainActivity extends XCMainTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jzh_l_activity_main);
		super.onCreate(savedInstanceState);
		showFragmentByClass(IndexFragment.class, R.id.xc_id_model_content);
		showContentLayout();
	}

	@Override
	public void onZeroClick() {
	}

	@Override
	public void onNetRefresh() {
	}
}
