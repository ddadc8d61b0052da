/*
 * Drives WebviewActivity, the in-app page for banners, home tiles and order lists, together with
 * the search, column and statistics screens that feed it. Each page's URL is built from the stored
 * user, the selected column's tag, the search address and the keyword, so most checks compare the
 * last URL the WebView loaded. Results from the search and column screens are handed back with
 * receiveResult. Page events are driven through the shadow's WebViewClient and through the page's
 * JavaScript interface named control.
 */
package com.fenvozo.tongzhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.*;

import com.fenvozo.tongzhu.activity.*;
import com.fenvozo.tongzhu.application.AppApplication;
import com.fenvozo.tongzhu.model.*;
import com.fenvozo.tongzhu.utils.ApiHelper;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.sytetix.android.fw.general.application.XCApplication;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Web pages, orders and statistics. */
public class WebTest extends AppTest {
	static final String S = ApiHelper.BaseMicroSiteUrl;

	/** Also stores what LoginActivity.saveUser stores beyond loginAs. */
	static void user(String phone, boolean parent) throws Exception {
		loginAs(phone, parent);
		// Logs in over HTTP with the SHA-1 of the shared test password, to read the fields that
		// the login answer carries.
		JSONObject o = new JSONObject(new String(new java.net.URL(server.baseUrl() + "/web/?r=api/login&appId=2&phone=" + phone
				+ "&password=" + com.fenvozo.tongzhu.utils.MySHA1.SHA1("123456")).openStream().readAllBytes(), "UTF-8"));
		String[][] k = { { KeyBean.USER_PHONE, "phone" }, { KeyBean.KINDERGARTEN_ID, "schoolId" }, { KeyBean.KINDERGARTEN_NAME, "schoolName" },
				{ KeyBean.AGENT_ID, "agentId" }, { KeyBean.AGENT_NAME, "agentName" }, { KeyBean.SRC_TYPE, "srcType" } };
		// Each pair maps a preference key to a field of the login answer.
		for (String[] e : k) XCApplication.base_sp.putString(e[0], o.getString(e[1]));
	}

	static WebView web(Activity a) {
		return a.findViewById(R.id.webview_main);
	}

	static String url(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** The column bar once the tags have come: names, * on the selected one. */
	static String cols(Activity a) throws Exception {
		LinearLayout bar = a.findViewById(R.id.mRadioGroup_content);
		waitFor(() -> bar.getChildCount() > 0);
		String s = "";
		// Two columns with the second selected give "A,B*,".
		for (int i = 0; i < bar.getChildCount(); i++) s += ((TextView) bar.getChildAt(i)).getText() + (bar.getChildAt(i).isSelected() ? "*," : ",");
		return s;
	}

	/** A page as its callers open it (type 0 banner, 1 tile, 2 orders). */
	static WebviewActivity page(String code, int type) {
		return start(WebviewActivity.class, pageIntent(code, type));
	}

	static Intent pageIntent(String code, int type) {
		return new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("PAGE_TYPE", type)
				.putExtra("url", S + (type == 2 ? "huodong/orderList" : code + "/" + code) + ".html").putExtra("PAGE_CODE", code)
				.putExtra("HAS_SEARCH", true).putExtra("HAS_MORE", true).putExtra("HAS_BOTTOM", true);
	}

	static WebviewActivity opened(Activity from) {
		return start(WebviewActivity.class, shadowOf(from).getNextStartedActivity());
	}

	@Test
	public void sectionPageColumnsSearchEditAndShare() throws Exception {
		user("13800000001", true);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.fragment_index_contenicon_tv3).performClick();
		WebviewActivity w = opened(main);
		assertEquals("全部*,运动,艺术,", cols(w));
		String base = S + "huodong/huodong.html?uid=1&uname=" + Uri.encode("王小明妈妈") + "&uphone=13800000001&kid=12&kname="
				+ Uri.encode("阳光幼儿园") + "&did=7&dname=" + Uri.encode("城东代理") + "&srcType=1";
		// With no column, address or keyword picked, the three trailing parameters are present but
		// empty.
		assertEquals(base + "&tags=&address=&keyword=", url(w));
		((LinearLayout) w.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
		assertEquals(base + "&tags=t12&address=&keyword=", url(w));
		assertEquals("全部,运动,艺术*,", cols(w));

		w.findViewById(R.id.webview_search_img).performClick();
		ShadowActivity.IntentForResult req = shadowOf(w).getNextStartedActivityForResult();
		assertEquals(1, req.requestCode);
		SearchActivity s = start(SearchActivity.class, req.intent);
		((EditText) s.findViewById(R.id.search_keyword_edt)).setText("绘本");
		pick(s, R.id.province_spinner, "浙江省");
		pick(s, R.id.city_spinner, "杭州市");
		pick(s, R.id.county_spinner, "西湖区");
		s.findViewById(R.id.search_btn).performClick();
		// The search screen's own result is handed back, so the URL shows the county as address
		// along with the keyword.
		shadowOf(w).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(base + "&tags=&address=" + Uri.encode("西湖区") + "&keyword=" + Uri.encode("绘本"), url(w));

		w.findViewById(R.id.button_more_columns).performClick();
		req = shadowOf(w).getNextStartedActivityForResult();
		ChannelActivity c = start(ChannelActivity.class, req.intent);
		((AdapterView<?>) c.findViewById(R.id.userGridView)).performItemClick(null, 1, 0);
		c.findViewById(R.id.back_img).performClick();
		assertEquals(WebviewActivity.CHANNELRESULT, shadowOf(c).getResultCode());
		shadowOf(w).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("全部*,运动,", cols(w));

		WebView web = web(w);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, S + "d1.html");
		shadowOf(web).getWebViewClient().onPageFinished(web, S + "d1.html");
		w.findViewById(R.id.webview_more_img).performClick(); // before the page has sent what to share: nothing
		((WebviewActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("control")).todetail("运动会", "a.png", S + "d1.html", "快来报名");
		View more = w.findViewById(R.id.webview_more_img);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// Because this is taken as the next started screen, it also shows that the earlier tap on
		// the share icon started nothing.
		Intent share = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the page's description and link on separate lines, with the page
		// title as subject.
		assertEquals("快来报名\n" + S + "d1.html", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("运动会", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	static void pick(Activity a, int id, String item) throws Exception {
		Spinner sp = a.findViewById(id);
		// The helper waits for the selection to show rather than assuming it, before the next
		// spinner is picked.
		for (int i = 0; i < sp.getCount(); i++) if (item.equals(sp.getItemAtPosition(i))) sp.setSelection(i);
		waitFor(() -> item.equals(sp.getSelectedItem()));
	}

	@Test
	public void orderListOpensOrderPageForSchool() throws Exception {
		user("13800000004", false);
		OrderListActivity o = (OrderListActivity) fromPersonTab(start(MainActivity.class, new Intent()), R.id.jzh_person_order_rl);
		o.findViewById(R.id.qingzi).performClick();
		WebviewActivity w = opened(o);
		assertEquals("全部*,运动,艺术,", cols(w));
		// A school user's order page carries its own query with the role SCHOOL instead of the
		// user's details.
		assertEquals(S + "huodong/orderList.html?id=12&cid=1&role=SCHOOL&tags=&address=&keyword=", url(w));
	}

	@Test
	public void statisticsCountsPerRoleAndOpenOrderPages() throws Exception {
		// Per account: the three expected counts and the order page query that the first count
		// opens.
		String[][] cases = { { "13800000004", "教育培训(3)", "亲子活动(2)", "惠家长(1)", "?id=12&cid=4&role=SCHOOL" },
				{ "13800000005", "教育培训(3)", "亲子活动(3)", "惠家长(2)", "?id=7&cid=4&role=AGENT" } };
		for (String[] e : cases) {
			user(e[0], false);
			MainActivity main = start(MainActivity.class, new Intent());
			TongJiActivity t = (TongJiActivity) fromPersonTab(main, R.id.dailitongji);
			TextView jy = t.findViewById(R.id.jiaoyuText);
			// The counts arrive from the backend; a bracket in the text shows they have been
			// filled in.
			waitFor(() -> jy.getText().toString().contains("("));
			assertEquals(e[1], jy.getText().toString());
			assertEquals(e[2], ((TextView) t.findViewById(R.id.qingziText)).getText().toString());
			assertEquals(e[3], ((TextView) t.findViewById(R.id.huijiazhangText)).getText().toString());
			t.findViewById(R.id.jiaoyu).performClick();
			WebviewActivity w = opened(t);
			cols(w);
			assertEquals(S + "huodong/orderList.html" + e[4] + "&tags=&address=&keyword=", url(w));
			// 首页 brings the tiles back, and the banner goes on sliding
			main.findViewById(R.id.main_tab_index).performClick();
			shadowOf(main.getMainLooper()).idle();
			assertTrue(main.findViewById(R.id.fragment_index_contenicon_tv2).isShown());
			assertFalse(main.findViewById(R.id.dailitongji).isShown());
			waitFor(() -> main.findViewById(R.id.xc_id_fragment_viewpager) != null);
			android.support.v4.view.ViewPager pager = main.findViewById(R.id.xc_id_fragment_viewpager);
			int item = pager.getCurrentItem();
			// Five seconds of main-thread time must move the banner on by itself.
			shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
			assertNotEquals(item, pager.getCurrentItem());
		}
	}

	/** Taps the launcher's 我的 tab, then one of its rows, and starts the screen the row opens. */
	static Activity fromPersonTab(MainActivity main, int row) throws Exception {
		main.findViewById(R.id.main_tab_person).performClick();
		// Runs the tab switch so that the tiles are hidden before a row is tapped.
		shadowOf(main.getMainLooper()).idle();
		assertFalse(main.findViewById(R.id.fragment_index_contenicon_tv2).isShown());
		main.findViewById(row).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// Starts whatever class the row's intent names, so one helper serves both the order list
		// row and the statistics row.
		return start((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	@Test
	public void urlPerPageTypeAndRole() throws Exception {
		ActivityController<WebviewActivity> c = Robolectric.buildActivity(WebviewActivity.class, pageIntent("youhui", 1)).setup();
		// Without a stored user, a tile page first sends the user to log in.
		Intent li = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), li.getComponent().getClassName());
		LoginActivity l = start(LoginActivity.class, li);
		LoginTest.login(l, "13800000001", "123456");
		waitFor(l::isFinishing);
		// back logged in, the page opens again with the user
		c.pause().stop().restart().start().resume();
		// On resume the page closes and opens itself again, this time with the user's details in
		// its URL.
		assertTrue(c.get().isFinishing());
		assertTrue(url(opened(c.get())).startsWith(S + "youhui/youhui.html?uid=1&uname=" + Uri.encode("王小明妈妈") + "&uphone=13800000001&kid=12&"));
		user("13800000001", true);
		WebviewActivity b = page("default", 0);
		assertEquals(S + "default/default.html", url(b));
		// Banner pages (type 0) get no user parameters and no column bar.
		assertEquals(View.GONE, b.findViewById(R.id.rl_column).getVisibility());
		WebviewActivity o = page("jingpin", 2);
		assertEquals("全部*,亲子游,户外,", cols(o));
		// Order pages for a parent carry the role PARENT.
		assertEquals("?id=1&cid=2&role=PARENT&tags=&address=&keyword=", url(o).substring(url(o).indexOf('?')));
		assertEquals("全部*,绘画,手工,", cols(page("ziyuanku", 1)));
	}

	@Test
	public void tagsMergeWithStoredColumns() throws Exception {
		user("13800000001", true);
		ChannelManage m = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
		// Stored columns for type 2: one under an old name, and one that the backend no longer
		// offers.
		m.saveCategoryChannel(Arrays.asList(new ChannelItem(21, "旧名", 0, 1, 1, "t21", "2"), new ChannelItem(99, "下架", 0, 0, 1, "t99", "2")));
		WebviewActivity w = page("jingpin", 1);
		// The backend's tag keeps the stored column's selection but takes the backend's name, and
		// the column the backend lacks is deleted.
		assertEquals("全部,亲子游*,户外,", cols(w));
		assertTrue(url(w).endsWith("&tags=t21&address=&keyword="));
		assertEquals("[亲子游, 户外]", m.getChannelByTypeCode("2").toString());
		m.deleteByTypeCode("2");
		// A fresh store in which the second column sits among the other channels, which the bar
		// leaves out.
		m.saveCategoryChannel(Arrays.asList(new ChannelItem(21, "亲子游", 0, 0, 1, "t21", "2"), new ChannelItem(22, "户外", 1, 0, 0, "t22", "2")));
		assertEquals("全部*,亲子游,", cols(page("jingpin", 1)));
		assertEquals("[户外]", m.getOtherChannelByTypeCode("2").toString());
	}

	@Test
	public void searchAddressRuleAndHistoryPerPage() throws Exception {
		user("13800000001", true);
		WebviewActivity w = page("huodong", 1);
		cols(w);
		// Each case gives the province, city and county picks and the expected address: the most
		// specific real pick wins, and picking nothing gives an empty address.
		String[][] cases = { { "浙江省", "杭州市", "请选择", "杭州市" }, { "浙江省", "请选择", "请选择", "浙江省" }, { "请选择", "请选择", "请选择", "" },
				{ "浙江省", "杭州市", "西湖区", "西湖区" } };
		for (String[] c : cases) {
			w.findViewById(R.id.webview_search_img).performClick();
			ShadowActivity.IntentForResult r = shadowOf(w).getNextStartedActivityForResult();
			shadowOf(w).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("keyword", "k").putExtra("tagCode", "")
					.putExtra("province", c[0]).putExtra("city", c[1]).putExtra("county", c[2]).putExtra("province_selected_index", 11)
					.putExtra("city_selected_index", 1).putExtra("county_selected_index", 3));
			assertTrue(url(w).endsWith("&tags=&address=" + Uri.encode(c[3]) + "&keyword=k"));
		}
		w.findViewById(R.id.webview_search_img).performClick();
		// The search screen reopens with the last keyword and places.
		SearchActivity s = start(SearchActivity.class, shadowOf(w).getNextStartedActivityForResult().intent);
		assertEquals("k", ((EditText) s.findViewById(R.id.search_keyword_edt)).getText().toString());
		assertEquals("浙江省", ((Spinner) s.findViewById(R.id.province_spinner)).getSelectedItem());
		assertEquals("杭州市", ((Spinner) s.findViewById(R.id.city_spinner)).getSelectedItem());
		WebviewActivity j = page("jiaoyu", 1);
		j.findViewById(R.id.webview_search_img).performClick();
		// Search history is kept per page, so another page starts with an empty keyword.
		assertEquals("", shadowOf(j).getNextStartedActivityForResult().intent.getBundleExtra("history").getString("keyword"));
	}

	@Test
	public void backAndCloseFollowHistoryCount() throws Exception {
		user("13800000001", true);
		WebviewActivity w = page("huodong", 1);
		WebView web = web(w);
		WebViewClient c = shadowOf(web).getWebViewClient();
		// Visibility is read in this order: close, more, bottom bar, search.
		int[] ids = { R.id.close_img, R.id.webview_more_img, R.id.webview_bottom, R.id.webview_search_img };
		// Pairs of an action and the expected visibilities. The first link shows close, more and
		// bottom, and a second link leaves only close. A back restores the first state, and the
		// bottom back leaves only search.
		String[] steps = { "go", "VVVG", "go", "VGGG", "back", "VVVG", "bottom", "GGGV" };
		for (int i = 0; i < steps.length; i += 2) {
			// The client must handle link loads itself and return true.
			if (steps[i].equals("go")) assertTrue(c.shouldOverrideUrlLoading(web, S + "d" + i + ".html"));
			else {
				w.findViewById(steps[i].equals("back") ? R.id.webview_back_img : R.id.bottom_back).performClick();
				// Both back buttons go back inside the page through JavaScript.
				assertEquals("javascript:history.back(1);", url(w));
			}
			c.onPageFinished(web, url(w));
			String v = "";
			for (int id : ids) v += w.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
			assertEquals(steps[i + 1], v);
		}
		w.findViewById(R.id.webview_back_img).performClick();
		// With no page history left, back closes the screen.
		assertTrue(w.isFinishing());
		WebviewActivity x = page("huodong", 1);
		x.findViewById(R.id.close_img).performClick();
		assertTrue(x.isFinishing());
	}

	@Test
	public void jsInterfaceStatesAndTakePart() throws Exception {
		user("13800000001", true);
		XCApplication.base_sp.putString(KeyBean.USER_NAME, "O'Neil");
		WebviewActivity w = page("huodong", 1);
		WebviewActivity.WebAppInterface js = (WebviewActivity.WebAppInterface) shadowOf(web(w)).getJavascriptInterface("control");
		Button act = w.findViewById(R.id.bottom_action);
		String[] states = { "已结束", "已参加", "参加" };
		for (int st = 2; st >= 0; st--) {
			// Going from state 2 down to 0, the button reads ended, joined, then take part, and it
			// is enabled only at 0.
			js.change(st);
			assertEquals(states[2 - st], act.getText().toString());
			assertEquals(st == 0, act.isEnabled());
		}
		act.performClick();
		// Taking part calls the page's takePart with the user's fields quoted, the apostrophe in
		// the name escaped with a backslash.
		assertEquals("javascript:takePart('1','O\\'Neil','13800000001','12','阳光幼儿园','7','城东代理')", url(w));
	}
}
