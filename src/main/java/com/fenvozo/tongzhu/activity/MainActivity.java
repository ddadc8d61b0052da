/*
 * Hosts the bottom-tab screen. The home fragment is shown in the content area first, and each
 * check change of the RadioGroup swaps in the fragment for the checked tab.
 */
package com.fenvozo.tongzhu.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.fragment.tab.IndexFragment;
import com.fenvozo.tongzhu.fragment.tab.PersonFragment;
import com.sytetix.android.fw.general.application.XCMainTabActivity;

/**
 * The launcher: its bottom tabs show the home tab (首页) and the person tab (我的).
 */
public class MainActivity extends XCMainTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jzh_l_activity_main);
		super.onCreate(savedInstanceState);
		showFragmentByClass(IndexFragment.class, R.id.xc_id_model_content);
		showContentLayout();
		((RadioGroup) getViewById(R.id.main_tab))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only the person button maps to PersonFragment; any other checked id
						// falls back to IndexFragment.
						showFragmentByClass(checkedId == R.id.main_tab_person ? PersonFragment.class
								: IndexFragment.class, R.id.xc_id_model_content);
					}
				});
	}

	@Override
	public void onZeroClick() {
	}

	@Override
	public void onNetRefresh() {
	}
}
