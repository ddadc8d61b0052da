package com.fenvozo.tongzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.tongzhu.activity.LoginActivity;
import com.fenvozo.tongzhu.activity.MainActivity;
import com.fenvozo.tongzhu.application.AppApplication;

import java.io.File;

import org.junit.Test;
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
		assertEquals(main, AppApplication.getApp().getCurrentActivity());

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		waitFor(() -> main.findViewById(R.id.xc_id_fragment_viewpager) != null);
		ViewPager pager = main.findViewById(R.id.xc_id_fragment_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		waitFor(() -> {
			ImageView page = (ImageView) pager.getChildAt(0);
			return page != null && page.getDrawable() != null;
		});
		File shot = screenshot(main, "start");
		assertTrue(shot.length() > 0);
		System.out.println("Start screen saved: " + shot);
	}
}
