/*
 * Shows the interaction menu and turns each entry into a screen to open. The four topic entries
 * open TopicDetailsShow with a KeyBean model key and a history flag. The weekly star entry picks
 * its screen from the stored parent flag. The public methods take a View so the layout's onClick
 * attributes can call them.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.MyXCBaseActivity;
import com.fenvozo.tongzhu.fragment.baby.BabyTitleFragmentCommon;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.sytetix.android.fw.general.application.XCApplication;

/**
 * Interaction hub. Its entries are wired by android:onClick in the layout.
 */
public class SINKI_InteractionActivity extends MyXCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sinki_jzh_l_activity_interaction);
		super.onCreate(savedInstanceState);
		BabyTitleFragmentCommon titleFragmentCommon = new BabyTitleFragmentCommon();
		titleFragmentCommon.setTitleCenter(true, "互动");
		titleFragmentCommon.setRightVisibility(false);
		addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
		showContentLayout();
		showTitleLayout(true);
	}

	public void holidayShow(View v) {
		showTopics(KeyBean.BadyHolidayShow, false);
	}

	public void guessShow(View v) {
		showTopics(KeyBean.BadyGuessShow, false);
	}

	public void funTopic(View v) {
		showTopics(KeyBean.InterestTopicShow, false);
	}

	public void funTopicHistory(View v) {
		// Only the history entry passes true for showHistory.
		showTopics(KeyBean.InterestTopicHistoryShow, true);
	}

	/** a teacher chooses the 10 children, a parent votes */
	public void weeklyStar(View v) {
		// A stored IS_PARENT of true opens the vote screen; otherwise the children chooser opens.
		startActivity(new Intent(this, XCApplication.base_sp.getBoolean(KeyBean.IS_PARENT)
				? WeeklyStarVote.class : WeeklyStarChoseChildren.class));
	}

	private void showTopics(String fromModel, boolean showHistory) {
		// The extras are named "FromModel" and "showHistory", and these keys have to stay matched
		// with the receiving screen.
		Intent intent = new Intent(this, TopicDetailsShow.class);
		intent.putExtra("FromModel", fromModel);
		intent.putExtra("showHistory", showHistory);
		startActivity(intent);
	}
}
