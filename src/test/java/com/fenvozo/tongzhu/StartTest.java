/*
 * Starts the launcher and checks its tiles, the backend banner and the login screen it opens when
 * no user is stored, then saves a screenshot. The second test drives the launcher's lifecycle
 * around banner requests. An answer arriving while the launcher is stopped must not add a second
 * pager, and one arriving after it is destroyed must not be handled. Native graphics mode lets the
 * banner pictures and the screenshot be drawn.
 */
package com.fenvozo.tongzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.tongzhu.activity.LoginActivity;
import com.fenvozo.tongzhu.activity.MainActivity;
import com.fenvozo.tongzhu.application.AppApplication;
import com.fenvozo.tongzhu.fragment.tab.IndexFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher shows the tiles and the banner from the backend; with no user
 * stored the login screen opens. Also the README's start command, which saves the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void launcherShowsTilesAndBannerAndAsksForLogin() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		TextView tile = main.findViewById(R.id.fragment_index_contenicon_tv2);
		assertEquals("教育培训", tile.getText().toString());
		// The application must report the launcher as its current activity once it has resumed.
		assertEquals(main, AppApplication.getApp().getCurrentActivity());

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		waitFor(() -> main.findViewById(R.id.xc_id_fragment_viewpager) != null);
		ViewPager pager = main.findViewById(R.id.xc_id_fragment_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Banner pages load their pictures asynchronously, so the screenshot waits until the first
		// page has one.
		waitFor(() -> {
			ImageView page = (ImageView) pager.getChildAt(0);
			return page != null && page.getDrawable() != null;
		});
		File shot = screenshot(main, "start");
		assertTrue(shot.length() > 0);
		System.out.println("Start screen saved: " + shot);
	}

	@Test
	public void bannerAnswersAfterLeavingAndReloadsKeepOnePager() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		TopicBoardTest.settle();
		IndexFragment index = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("IndexFragment");
		// the ads asked again, answered while the launcher is in the background: one pager on return
		c.pause().stop().saveInstanceState(new Bundle());
		index.requestAppAd();
		TopicBoardTest.settle();
		c.restart().start().resume();
		// One child in the banner container and three pages show that the late answer replaced the
		// pager instead of adding a second one.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.fragmentSearch_topBanner_rl)).getChildCount());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.xc_id_fragment_viewpager)).getAdapter().getCount());
		// answered after the launcher is closed: dropped
		index.requestAppAd();
		// Waits for the HTTP answer without running the main looper, so its callback stays queued
		// until after destroy.
		answered();
		c.pause().stop().destroy();
		// Only now do the queued callbacks run, delivering the answer to a destroyed launcher; the
		// test passes if nothing throws.
		shadowOf(main.getMainLooper()).idle();
	}

	/** Waits until the app's requests are answered, without handling the answers on the main thread. */
	static void answered() throws Exception {
		java.util.concurrent.ThreadPoolExecutor p = TopicBoardTest.pool(com.fenvozo.tongzhu.utils.XCHttpAsyn.class);
		// Polls every 20 ms for up to ten seconds until the pool has completed every task it was
		// given; getTaskCount also counts queued tasks.
		for (long end = System.currentTimeMillis() + 10000; p.getTaskCount() != p.getCompletedTaskCount();) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
