/*
 * Shared base for the Robolectric tests. startServer starts one StubServer for the whole JVM and
 * publishes its base URL in the tongzhu.server system property. The helpers log in directly
 * against the stub, query its API as the stored user, and start activities through their
 * lifecycle. They also pump the main looper until a condition holds and render a window to a PNG.
 */
package com.fenvozo.tongzhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.fenvozo.tongzhu.stub.StubServer;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.sytetix.android.fw.general.application.XCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: one stand-in backend for the run, the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The static field outlives each test class, so later subclasses reuse the first server
		// instead of starting another.
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("tongzhu.server", server.baseUrl());
		}
	}

	/** Runs the main looper until the condition holds; the app's HTTP answers arrive there. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Allows ten seconds of wall-clock time. The condition is tested right after each idle
		// pass, so one that already holds returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything queued on the main looper, so answers posted there by background
			// requests arrive before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Waits 20 ms between passes to give background threads time to post.
			Thread.sleep(20);
		}
	}

	/** Stores what a login stores for the seeded user with this phone (parent 13800000001, teacher 13800000002). */
	protected static void loginAs(String phone, boolean parent) throws Exception {
		// Logs in over plain HTTP instead of through the login screen. appId is 1 for a parent and
		// 2 for a teacher, and the password is sent as its SHA1 digest.
		String json = new String(new java.net.URL(server.baseUrl() + "/web/?r=api/login&appId=" + (parent ? 1 : 2)
				+ "&phone=" + phone + "&password=" + com.fenvozo.tongzhu.utils.MySHA1.SHA1("123456")).openStream().readAllBytes(), "UTF-8");
		org.json.JSONObject o = new org.json.JSONObject(json);
		// Writes the keys the app reads for its session, so screens started afterwards see a
		// logged-in user.
		XCApplication.base_sp.putString(KeyBean.USER_ID, o.getString("userId"));
		XCApplication.base_sp.putString(KeyBean.USER_NAME, o.getString("userName"));
		XCApplication.base_sp.putString(KeyBean.TOKEN, o.getString("token"));
		XCApplication.base_sp.putString(KeyBean.USER_ROLE, o.getString("roles"));
		XCApplication.base_sp.putBoolean(KeyBean.IS_PARENT, parent);
	}

	/** The backend's answer to an app interface r (with its parameters), as the stored user. */
	protected static org.json.JSONObject api(String r) throws Exception {
		// Always sends appId=1 and the stored token. r may carry further &-joined parameters after
		// the interface name, as in kiddy/list&page=1.
		return new org.json.JSONObject(new String(new java.net.URL(server.baseUrl() + "/web/?r=api/" + r + "&appId=1&token="
				+ XCApplication.base_sp.getString(KeyBean.TOKEN)).openStream().readAllBytes(), "UTF-8"));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		// setup drives the activity through create, start, post-create, resume and visible, so its
		// views exist before the test uses them.
		return c.setup().get();
	}

	/** Saves what the activity's window shows as a PNG under target/screens and returns the file. */
	protected static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measures and lays out the decor view at a fixed 480 x 800, so every screenshot has the
		// same size whatever screen is configured.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		// The path is relative to the working directory and made absolute, so the returned file
		// can be opened from anywhere.
		File f = new File("target/screens/" + name + ".png").getAbsoluteFile();
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
