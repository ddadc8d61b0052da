/*
 * Drives the interaction hub and its topic boards against the test backend. Each board's list must
 * match the backend's pages across reloads, pull-to-refresh paging, the history board, likes, the
 * big picture viewer and the likers list. The boards are TopicDetailsShow screens chosen by the
 * FromModel extra. Each shows its rows in an XCBaseAbsListFragment whose beans the helpers compare
 * with the backend's JSON by id. Requests run on the pools of two HTTP libraries, so settle waits
 * for both to drain before a test looks at the screen, and pull imitates a released pull by
 * calling the library's listener directly.
 */
package com.fenvozo.tongzhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.fenvozo.tongzhu.activity.*;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.view.MyPullToRefreshListView;
import com.fenvozo.tongzhu.view.ZoomImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.base.XCBaseAbsListFragment;
import com.sytetix.android.fw.general.fragment.XCJsonBean;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Interaction hub, topic boards, their items, likes and big pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("unchecked")
public class TopicBoardTest extends AppTest {
	/**
	 * Models in the order of the hub's first four entries, which the tests index by k; the last
	 * one is the history board.
	 */
	static String[] MODELS = { KeyBean.BadyHolidayShow, KeyBean.BadyGuessShow, KeyBean.InterestTopicShow, KeyBean.InterestTopicHistoryShow };

	@Test
	public void homeTileOpensHubWhoseEntriesOpenTheBoards() throws Exception {
		loginAs("13800000001", true);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.fragment_index_contenicon_tv1).performClick();
		Activity hub = start(SINKI_InteractionActivity.class, next(main, SINKI_InteractionActivity.class));
		ViewGroup entries = hub.findViewById(R.id.xc_id_model_content);
		for (int k = 0; k < 4; k++) {
			entries.getChildAt(k).performClick();
			Intent i = next(hub, TopicDetailsShow.class);
			assertEquals(MODELS[k], i.getStringExtra("FromModel"));
			// Only the fourth entry, the history one, asks for history mode.
			assertEquals(k == 3, i.getBooleanExtra("showHistory", false));
		}
		entries.getChildAt(4).performClick();
		// The fifth entry leads to voting instead of a board.
		next(hub, WeeklyStarVote.class);
	}

	@Test
	public void boardsListBackendRowsAndStoreTopicIds() throws Exception {
		loginAs("13800000001", true);
		JSONObject guess = api("wonder/topic").getJSONArray("rows").getJSONObject(0), fun = api("fun/topic").getJSONArray("rows").getJSONObject(0);
		// Page-one queries per board in MODELS order; the two topic boards list the comments of
		// their first topic.
		String[] lists = { "kiddy/list", "wonder/comments&topicId=" + guess.getInt("id"), "fun/comments&topicId=" + fun.getInt("id") };
		for (int n = 0; n < 4; n++) api("fun/comment&topicId=" + fun.getInt("id") + "&comment=" + n); // a second page
		String[] titles = { "欢乐谷", "童心大猜想", "趣味话题" };
		String[] headers = { "小朋友与家长快快来分享!", guess.getString("title"), fun.getString("content") };
		for (int k = 0; k < 3; k++) {
			ActivityController<TopicDetailsShow> c = Robolectric.buildActivity(TopicDetailsShow.class, new Intent().putExtra("FromModel", MODELS[k])).setup();
			settle();
			TopicDetailsShow a = c.get();
			assertEquals(titles[k], ((TextView) a.findViewById(R.id.xc_id_titlebar_center_textview)).getText().toString());
			assertEquals(View.VISIBLE, a.findViewById(R.id.xc_id_titlebar_right_imageview).getVisibility());
			assertEquals(headers[k], header(list(a)));
			assertShows(list(a), api(lists[k] + "&page=1"), R.id.topic_detail_item_content);
			// shown again after a load more: page 1 once
			pull(list(a), true);
			// A full stop and restart reloads the board; page one must appear once, without the
			// page that the pull appended.
			c.pause().stop().restart().start().resume();
			settle();
			assertShows(list(a), api(lists[k] + "&page=1"), R.id.topic_detail_item_content);
			// and after a pause alone (another screen over part of it)
			pull(list(a), true);
			c.pause().resume();
			settle();
			assertShows(list(a), api(lists[k] + "&page=1"), R.id.topic_detail_item_content);
		}
		// Opening the guess and interest boards must store the ids of their current topics.
		assertEquals(guess.getLong("id"), XCApplication.base_sp.getLong(KeyBean.GUESS_TOPIC_ID));
		assertEquals(fun.getLong("id"), XCApplication.base_sp.getLong(KeyBean.INTEREST_TOPIC_ID));
	}

	@Test
	public void pullUpAppendsNextPagePullDownReplacesLastPageStops() throws Exception {
		loginAs("13800000001", true);
		XCBaseAbsListFragment<ListView> f = list(board(KeyBean.BadyHolidayShow, false));
		JSONObject p1 = api("kiddy/list&page=1"), p2 = api("kiddy/list&page=2");
		// The paging checks below need at least two pages.
		assertTrue(p1.getInt("pageCount") >= 2);
		assertShows(f, p1, R.id.topic_detail_item_content);
		pull(f, true);
		List<String> both = ids(p1);
		both.addAll(ids(p2));
		assertEquals(both, shown(f));
		// With pageCount 4, the pull above showed page 2 and this loop pulls pages 3 and 4,
		// leaving every page shown.
		for (int n = 2; n < p1.getInt("pageCount"); n++) pull(f, true);
		List<String> all = shown(f);
		pull(f, true);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(all, shown(f));
		// A pull down goes back to page one only, dropping the appended pages.
		pull(f, false);
		assertShows(f, p1, R.id.topic_detail_item_content);
	}

	@Test
	public void historyRowOpensItsTopicInHistoryModeWithoutCamera() throws Exception {
		loginAs("13800000002", false);
		TopicDetailsShow h = board(KeyBean.InterestTopicHistoryShow, true);
		assertEquals(View.GONE, h.findViewById(R.id.xc_id_titlebar_right_imageview).getVisibility());
		JSONObject p1 = api("fun/list&page=1");
		// History rows are topics, whose content shows in the topic name field.
		assertShows(list(h), p1, R.id.topic_item_name);
		JSONObject t = p1.getJSONArray("rows").getJSONObject(0);
		row(list(h), 0).performClick();
		Intent i = next(h, TopicDetailsShow.class);
		assertEquals(KeyBean.InterestTopicShow, i.getStringExtra("FromModel"));
		assertTrue(i.getBooleanExtra("showHistory", false));
		TopicDetailsShow a = start(TopicDetailsShow.class, i);
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.xc_id_titlebar_right_imageview).getVisibility());
		assertEquals(t.getString("content"), header(list(a)));
		assertShows(list(a), api("fun/comments&page=1&topicId=" + t.getInt("id")), R.id.topic_detail_item_content);
	}

	@Test
	public void itemPictureOpensBigAndLikeIsStoredAndListed() throws Exception {
		loginAs("13800000002", false);
		XCApplication.base_sp.putString(KeyBean.USER_URL, server.baseUrl() + "/static/user/2.png");
		ActivityController<TopicDetailsShow> c = Robolectric.buildActivity(TopicDetailsShow.class,
				new Intent().putExtra("FromModel", KeyBean.BadyGuessShow)).setup();
		TopicDetailsShow a = c.get();
		settle();
		String q = "wonder/comments&page=1&topicId=" + api("wonder/topic").getJSONArray("rows").getJSONObject(0).getInt("id");
		JSONArray rows = api(q).getJSONArray("rows");
		// Indexes of the first row with a picture and of the first row not yet liked.
		int pic = -1, free = -1;
		for (int k = 0; k < rows.length(); k++) {
			if (pic < 0 && rows.getJSONObject(k).getJSONArray("medias").length() > 0) pic = k;
			if (free < 0 && !rows.getJSONObject(k).getBoolean("liked")) free = k;
		}
		GridView g = row(list(a), pic).findViewById(R.id.topic_detail_item_gv);
		// The picture cell is 80 dp high in pixels: at density 1.5 that is 120.
		assertEquals(Math.round(80 * a.getResources().getDisplayMetrics().density), g.getAdapter().getView(0, null, g).getLayoutParams().height);
		g.performItemClick(null, 0, 0);
		assertEquals(rows.getJSONObject(pic).getJSONArray("medias").getJSONObject(0).getString("url"),
				next(a, ShowBigPic2.class).getStringExtra("picPath"));
		// The like goes to the backend, which must then report the row as liked, with the
		// teacher's name among its likers.
		row(list(a), free).findViewById(R.id.topic_detail_item_like).performClick();
		settle();
		JSONObject stored = api(q).getJSONArray("rows").getJSONObject(free);
		assertTrue(stored.getBoolean("liked"));
		assertTrue(stored.getString("likeNames").contains("李老师"));
		View r = row(list(a), free);
		assertEquals("已赞", ((TextView) r.findViewById(R.id.topic_detail_item_like)).getText().toString());
		((GridView) r.findViewById(R.id.topic_detail_item_like_gv)).performItemClick(null, 0, 0);
		Activity likers = start(ShowAllPriaseActivity.class, next(a, ShowAllPriaseActivity.class));
		assertEquals(Arrays.asList(stored.getString("likeNames").split(",")), names(likers));
		// After a pause and resume, the reloaded row must still hand the full liker names to the
		// likers screen.
		c.pause().resume();
		settle();
		((GridView) row(list(a), free).findViewById(R.id.topic_detail_item_like_gv)).performItemClick(null, 0, 0);
		assertEquals(stored.getString("likeNames"), next(a, ShowAllPriaseActivity.class).getStringExtra("LikeNames"));
	}

	@Test
	public void bigPictureZoomsAndLikesListPairsPicturesWithNames() throws Exception {
		loginAs("13800000001", true);
		ShowBigPic2 b = start(ShowBigPic2.class, new Intent().putExtra("picPath", server.baseUrl() + "/static/pic/101.png"));
		ZoomImageView iv = b.findViewById(R.id.show_big_pic);
		waitFor(() -> iv.getDrawable() != null);
		// The matrix's x scale once the picture has been fitted to the view.
		float fit = scale(iv);
		doubleTap(iv);
		// A double tap doubles the fitted scale, and a second one restores it.
		assertEquals(2 * fit, scale(iv), 0.01);
		doubleTap(iv);
		assertEquals(fit, scale(iv), 0.01);
		Activity l = start(ShowAllPriaseActivity.class, new Intent().putExtra("LikeIds", "1,2,3")
				.putExtra("LikePics", "a,,c").putExtra("LikeNames", "x,y,z"));
		assertEquals(Arrays.asList("x", "z"), names(l));
		l = start(ShowAllPriaseActivity.class, new Intent().putExtra("LikeIds", "1,2")
				.putExtra("LikePics", "a,b").putExtra("LikeNames", "x,"));
		// With two ids and two pictures but one name, the second liker is still listed, with an
		// empty name.
		assertEquals(Arrays.asList("x", ""), names(l));
	}

	@Test
	public void pullListShowsTheHeaderItWasGiven() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyPullToRefreshListView v = new MyPullToRefreshListView(a);
		TextView h = new TextView(a);
		h.setText("头部");
		v.setHeader(h);
		v.getRefreshableView().setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("一", "二")));
		a.setContentView(v);
		// The header's visibility is only checked once layout has given it a height.
		waitFor(() -> h.getHeight() > 0);
		assertTrue(h.isShown());
	}

	@Test
	public void emptyHistoryShowsTheTipForTheRoleAndCloses() throws Exception {
		// The test backend's topic list, plus a copy so that it can be restored for later tests.
		List<Object> topics = field(server, "topics"), kept = new ArrayList<>(topics);
		try {
			topics.removeIf(t -> "fun".equals(field(t, "kind")));
			for (int k = 0; k < 2; k++) {
				loginAs(k == 0 ? "13800000001" : "13800000002", k == 0);
				TopicDetailsShow h = board(KeyBean.InterestTopicHistoryShow, true);
				// A parent is told to come and take part and a teacher to post; both times the
				// board closes.
				assertEquals("当前没有历史话题，请周一至周三来" + (k == 0 ? "参与" : "发布"), ShadowToast.getTextOfLatestToast());
				assertTrue(h.isFinishing());
			}
		} finally {
			topics.clear();
			topics.addAll(kept);
		}
	}

	@Test
	public void boardsWithAnInvalidTokenOpenTheLogin() throws Exception {
		loginAs("13800000001", true);
		XCApplication.base_sp.putString(KeyBean.TOKEN, "expired");
		for (int k = 0; k < 3; k++) {
			TopicDetailsShow a = board(MODELS[k], false);
			assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
			next(a, LoginActivity.class);
			if (k == 0) assertTrue(a.isFinishing());
		}
		// a second start reaches the login screen already shown
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), LoginActivity.class), 0).launchMode);
	}

	static TopicDetailsShow board(String model, boolean history) throws Exception {
		TopicDetailsShow a = start(TopicDetailsShow.class, new Intent().putExtra("FromModel", model).putExtra("showHistory", history));
		settle();
		return a;
	}

	static XCBaseAbsListFragment<ListView> list(TopicDetailsShow a) {
		// The board's list fragment sits in the model content container.
		return (XCBaseAbsListFragment<ListView>) a.getSupportFragmentManager().findFragmentById(R.id.xc_id_model_content);
	}

	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Also takes the intent off the queue, so each call checks the next started screen in
		// turn.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static List<String> ids(JSONObject page) throws Exception {
		JSONArray r = page.getJSONArray("rows");
		List<String> l = new ArrayList<>();
		for (int k = 0; k < r.length(); k++) l.add(r.getJSONObject(k).getString("id"));
		return l;
	}

	static List<String> shown(XCBaseAbsListFragment<ListView> f) {
		List<String> l = new ArrayList<>();
		// Reads the fragment's own bean list, so the check covers the data even for rows not laid
		// out.
		for (XCJsonBean b : f.base_all_beans) l.add(b.getString("id"));
		return l;
	}

	static void assertShows(XCBaseAbsListFragment<ListView> f, JSONObject page, int textId) throws Exception {
		assertEquals(ids(page), shown(f));
		ListView lv = f.base_abs_listview;
		// The adapter count rules out duplicate or stale rows: header views, one row per bean,
		// then footer views.
		assertEquals(lv.getHeaderViewsCount() + f.base_all_beans.size() + lv.getFooterViewsCount(), lv.getAdapter().getCount());
		if (!shown(f).isEmpty()) assertEquals(page.getJSONArray("rows").getJSONObject(0).getString("content"),
				((TextView) row(f, 0).findViewById(textId)).getText().toString());
	}

	static View row(XCBaseAbsListFragment<ListView> f, int k) {
		ListView lv = f.base_abs_listview;
		// Bean k sits after the list's header views in adapter positions.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + k, null, lv);
	}

	static String header(XCBaseAbsListFragment<ListView> f) {
		ListView lv = f.base_abs_listview;
		// Scans adapter positions from the top for the first view that holds a topic title.
		for (int k = 0;; k++) {
			TextView t = lv.getAdapter().getView(k, null, lv).findViewById(R.id.topic_title);
			if (t != null) return t.getText().toString();
		}
	}

	static List<String> names(Activity likers) {
		ListView lv = likers.findViewById(R.id.show_all_priase_listview);
		List<String> l = new ArrayList<>();
		for (int k = 0; k < lv.getAdapter().getCount(); k++)
			l.add(((TextView) lv.getAdapter().getView(k, null, lv).findViewById(R.id.show_all_priase_item_name)).getText().toString());
		return l;
	}

	/** what the library does when a pull is released: refreshing state, then the listener */
	static void pull(XCBaseAbsListFragment<ListView> f, boolean up) throws Exception {
		PullToRefreshBase<ListView> v = (PullToRefreshBase<ListView>) f.getView().findViewById(R.id.topic_detail_list_view);
		// Puts the view into refreshing state without scrolling it, as a release would.
		v.setRefreshing(false);
		// The library keeps the two-way listener in a private field, which is read by reflection.
		PullToRefreshBase.OnRefreshListener2<ListView> l = field(v, "mOnRefreshListener2");
		if (up) l.onPullUpToRefresh(v);
		else l.onPullDownToRefresh(v);
		settle();
		// The app must end the refresh once the page has been handled.
		assertFalse(v.isRefreshing());
	}

	static <T> T field(Object o, String name) {
		try {
			// Walks up from the object's class so that inherited private fields are found; the
			// first match by name wins.
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return (T) f.get(o);
					}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The test fails when no class in the hierarchy has a field of that name.
		throw new AssertionError(name);
	}

	static ThreadPoolExecutor pool(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("client");
		f.setAccessible(true);
		// Each HTTP helper class keeps its AsyncHttpClient in a static field named client; the
		// counts of its executor show pending requests.
		return (ThreadPoolExecutor) ((AsyncHttpClient) f.get(null)).getThreadPool();
	}

	/** until the app's requests, and those their answers start, are answered */
	static void settle() throws Exception {
		ThreadPoolExecutor a = pool(XCHttpAsyn.class), b = pool(HttpUtils.class);
		// Three rounds, each after a short sleep, so that requests started by earlier answers are
		// also waited for.
		for (int n = 0; n < 3; n++) {
			Thread.sleep(100);
			waitFor(() -> a.getTaskCount() == a.getCompletedTaskCount() && b.getTaskCount() == b.getCompletedTaskCount());
		}
	}

	static float scale(ZoomImageView iv) {
		float[] m = new float[9];
		iv.getImageMatrix().getValues(m);
		// Index 0 of an Android matrix is the x scale.
		return m[0];
	}

	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		long[] at = { t, t + 50, t + 150, t + 200 };
		// Events go down at t, up at t+50, down at t+150 and up at t+200, all at (50, 50): k & 2
		// picks each tap's down time and k & 1 picks down or up.
		for (int k = 0; k < 4; k++) v.dispatchTouchEvent(MotionEvent.obtain(at[k & 2], at[k], k & 1, 50, 50, 0));
	}
}
