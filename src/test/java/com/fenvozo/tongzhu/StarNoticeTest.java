/*
 * Exercises the weekly-star flow and the class notice tile. A teacher picks exactly ten children
 * on the chooser, parents then vote on the vote screen, and the backend's refusals come back as
 * toasts. The helpers open the screen that the interaction hub's entry leads to for the logged-in
 * role, wait for list rows to be laid out, and read row texts joined with semicolons. The tests
 * share the backend's state, so a vote round may already exist when a test starts.
 */
package com.fenvozo.tongzhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvozo.tongzhu.activity.*;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.sytetix.android.fw.general.application.XCApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets the list lay out all fourteen chooser rows as children, which getChildAt
 * needs, since a ListView only creates views for visible rows.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class StarNoticeTest extends AppTest {

	/** The screen the interaction hub's 每周之星 opens for the stored user. */
	static <T extends Activity> T star(Class<T> cls) {
		SINKI_InteractionActivity hub = start(SINKI_InteractionActivity.class, new Intent());
		// The hub entry is found by its label; the role stored by loginAs decides which screen it
		// starts, which is checked against cls below.
		PhotoPostTest.find(hub.getWindow().getDecorView(), "每周之星").performClick();
		Intent i = shadowOf(hub).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	static ListView list(Activity a, int id, int rows) throws Exception {
		ListView l = a.findViewById(id);
		// Rows arrive asynchronously; waiting on child views rather than on the adapter count also
		// ensures they are laid out.
		waitFor(() -> l.getChildCount() >= rows);
		return l;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String rows(ListView l, int id) {
		String s = "";
		// Each text is followed by a semicolon, so two rows A and B give "A;B;".
		for (int i = 0; i < l.getChildCount(); i++) s += text(l.getChildAt(i), id) + ";";
		return s;
	}

	static WeeklyStarChoseChildren chooser(int... taps) throws Exception {
		loginAs("13800000002", false);
		WeeklyStarChoseChildren c = star(WeeklyStarChoseChildren.class);
		// Waits for all fourteen children before tapping, since each tap index is a child
		// position.
		ListView l = list(c, R.id.weekly_star_chose_baby_listview, 14);
		for (int i : taps) l.getChildAt(i).performClick();
		c.findViewById(R.id.weekly_star_chose_baby).performClick();
		return c;
	}

	static void vote(ListView l, int row) {
		// Goes through the list's item click listener rather than clicking the row view.
		l.performItemClick(l.getChildAt(row), row, row);
	}

	@Test
	public void teacherChoosesTenParentVotes() throws Exception {
		WeeklyStarChoseChildren c = chooser(2, 3, 4, 5, 6, 7, 8, 9, 10);
		// Nine picks are refused with a toast and no screen starts; the twelfth row below brings
		// the count to ten.
		assertEquals("请选中10个学生才可以提交哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c).getNextStartedActivity());
		ListView l = c.findViewById(R.id.weekly_star_chose_baby_listview);
		l.getChildAt(11).performClick();
		c.findViewById(R.id.weekly_star_chose_baby).performClick();
		waitFor(c::isFinishing);
		List<String> chosen = new ArrayList<>();
		for (int i = 2; i <= 11; i++) chosen.add(text(l.getChildAt(i), R.id.chose_baby_item_name));
		WeeklyStarVote v = start(WeeklyStarVote.class, shadowOf(c).getNextStartedActivity());
		ListView vl = list(v, R.id.weekly_star_vote_listview, 10);
		// Every chosen name must appear in chooser order with zero votes: for names A and B the
		// expected text is "A  0票;B  0票;".
		assertEquals(String.join("  0票;", chosen) + "  0票;", rows(vl, R.id.weekly_star_vote_item_name));

		loginAs("13800000001", true);
		WeeklyStarVote p = star(WeeklyStarVote.class);
		ListView pl = list(p, R.id.weekly_star_vote_listview, 10);
		vote(pl, 3);
		waitFor(() -> text(pl.getChildAt(3), R.id.weekly_star_vote_item_name).equals(chosen.get(3) + "  1票"));
	}

	@Test
	public void onlyExactlyTenAndTheBackendsRefusalShows() throws Exception {
		WeeklyStarChoseChildren c = chooser(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		assertEquals("请选中10个学生才可以提交哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c).getNextStartedActivity());
		((ListView) c.findViewById(R.id.weekly_star_chose_baby_listview)).getChildAt(4).performClick();
		// With a token the backend rejects, the submit must show the backend's message and leave
		// the chooser open.
		XCApplication.base_sp.putString(KeyBean.TOKEN, "expired");
		c.findViewById(R.id.weekly_star_chose_baby).performClick();
		waitFor(() -> "请先登陆".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(c.isFinishing());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void aParentVotesOnlyOnce() throws Exception {
		loginAs("13800000002", false);
		// Creates a vote round only when none exists, so the test also works after another test
		// has made one.
		if (PhotoPostTest.api("star/vote-info").getJSONArray("rows").length() == 0)
			assertEquals(0, PhotoPostTest.api("star/create&children=1,2,3,4,5,6,7,8,9,10").getInt("code"));
		loginAs("13800000006", true);
		WeeklyStarVote p = star(WeeklyStarVote.class);
		ListView l = list(p, R.id.weekly_star_vote_listview, 10);
		String before = rows(l, R.id.weekly_star_vote_item_name);
		vote(l, 0);
		waitFor(() -> !rows(l, R.id.weekly_star_vote_item_name).equals(before));
		String after = rows(l, R.id.weekly_star_vote_item_name);
		vote(l, 1);
		// The second vote is refused, and the counts stay as they were after the first.
		waitFor(() -> "您已投过票".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(after, rows(l, R.id.weekly_star_vote_item_name));
	}

	@Test
	public void homeTileEightListsTheClassNotices() throws Exception {
		loginAs("13800000001", true);
		MainActivity m = start(MainActivity.class, new Intent());
		m.findViewById(R.id.fragment_index_contenicon_tv8).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(SINKI_ClassNotifyActivity.class.getName(), i.getComponent().getClassName());
		SINKI_ClassNotifyActivity n = start(SINKI_ClassNotifyActivity.class, i);
		ListView l = list(n, R.id.activity_class_notify_lv, 3);
		String titles = rows(l, R.id.jzh_item_class_notify_title);
		// Only the end is checked, since the rows ahead of the three seeded notices are not fixed.
		assertTrue(titles, titles.endsWith("体检通知;降温提醒;元旦联欢会;"));
		// The third row from the end is the first of the seeded notices.
		View first = l.getChildAt(l.getChildCount() - 3);
		assertEquals("周四上午全园体检，请勿迟到。", text(first, R.id.jzh_item_class_notify_content));
		assertEquals("张园长 2026-12-14 08:00:00", text(first, R.id.jzh_item_class_notify_name) + " " + text(first, R.id.jzh_item_class_notify_time));
	}
}
