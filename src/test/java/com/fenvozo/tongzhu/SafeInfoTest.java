/*
 * Tests the safety-record screen behind the launcher's seventh tile against the test backend. A
 * parent logs in, reads the day's check-ins and sends a message that must reach the backend's
 * notice list. A teacher is turned away at the tile, and a parent without a valid session gets the
 * backend's refusal.
 */
package com.fenvozo.tongzhu;

import static com.fenvozo.tongzhu.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvozo.tongzhu.activity.*;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.sytetix.android.fw.general.application.XCApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Check-in records and a message to the teacher. */
public class SafeInfoTest extends AppTest {

	@Test
	public void parentSeesCheckInsAndSendsAMessage() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		LoginActivity l = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
		login(l, P, PW);
		waitFor(l::isFinishing);
		tap(main, R.id.fragment_index_contenicon_tv7);
		SafeInfoActivity s = start(SafeInfoActivity.class, shadowOf(main).getNextStartedActivity());
		ListView lv = s.findViewById(R.id.safeInfo_info_lv);
		// The list fills from an asynchronous request, so the test waits for all three rows before
		// reading one.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Builds the second row straight from the adapter, so the check does not depend on layout.
		View day = lv.getAdapter().getView(1, null, lv);
		assertEquals("2026-12-14", ((TextView) day.findViewById(R.id.safeInfoListItem_time_tv)).getText().toString());
		assertEquals("08:01 妈妈 送入园\n17:05 妈妈 接离园",
				((TextView) day.findViewById(R.id.safeInfoListItem_content_tv)).getText().toString());

		// The nanosecond suffix keeps the text unique, so the later search of the backend's list
		// cannot match a message left by an earlier run.
		String msg = "明天请假一天 " + System.nanoTime();
		set(s, R.id.safeInfo_msg_edt, msg);
		tap(s, R.id.safeInfo_send_btn);
		waitFor(() -> "发送成功".equals(toast()));
		assertEquals("", text(s, R.id.safeInfo_msg_edt));
		// Reads the notice list over HTTP with the token the login stored, proving the message
		// reached the backend and not only the screen.
		String json = new String(new java.net.URL(server.baseUrl() + "/web/?r=api/notice/list&appId=1&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN)).openStream().readAllBytes(), "UTF-8");
		assertTrue(new JSONObject(json).getJSONArray("rows").toString().contains(msg));
	}

	@Test
	public void teacherGetsTheTileToast() throws Exception {
		loginAs("13800000002", false);
		MainActivity main = start(MainActivity.class, new Intent());
		tap(main, R.id.fragment_index_contenicon_tv7);
		assertEquals("请用家长帐号登录", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noSessionGivesTheBackendMessageAndAnEmptyMessageSendsNothing() throws Exception {
		loginAs(P, true);
		SafeInfoActivity s = start(SafeInfoActivity.class, new Intent());
		waitFor(() -> "请先登录".equals(toast()));
		// This first tap has an empty field and must show nothing; the toast count of two below
		// proves it.
		tap(s, R.id.safeInfo_send_btn);
		set(s, R.id.safeInfo_msg_edt, "x");
		tap(s, R.id.safeInfo_send_btn);
		waitFor(() -> "发送失败:请先登录".equals(toast()));
		// The sleep and the extra wait let a late toast appear before counting.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
