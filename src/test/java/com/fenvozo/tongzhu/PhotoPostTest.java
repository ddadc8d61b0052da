/*
 * End-to-end tests of posting pictures. A fake media-store provider serves ten generated JPEGs in
 * two folders, and helpers play the camera and album screens, count the send screen's tiles, post,
 * and read the stored post back from the stub backend. The tests cover the six-picture cap across
 * camera and album picks, the trailing add tile, and the count passed to a further album pick.
 * They also cover publishing a fun topic from typed text or a preset. Results reach the requesting
 * activity by replaying recorded intents through receiveResult.
 */
package com.fenvozo.tongzhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.fenvozo.tongzhu.activity.*;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.sytetix.android.fw.general.application.XCApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Adapter views create children only for rows that fit on screen, and child waits on
 * getChildCount. The tall 400 x 1600 dp screen gives every folder row and tile room to exist.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class PhotoPostTest extends AppTest {
	/**
	 * Paths of the generated pictures, refilled before each test and served by Media.
	 */
	static final List<String> album = new ArrayList<>();

	/** The device's media store: the pictures of two folders. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Ignores projection, selection and order, and returns every album path in the DATA
			// column.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String f : album) c.addRow(new Object[] { f });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void photos() throws Exception {
		album.clear();
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// Seven pictures go under Camera and three under Screenshots, which gives the two folders.
		for (int i = 0; i < 10; i++) album.add(jpg(new File(dir, (i < 7 ? "Camera/" : "Screenshots/") + i + ".jpg")));
		// Registers Media under the images authority, so the app's queries of the external images
		// URI reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority());
	}

	static String jpg(File f) throws Exception {
		f.getParentFile().mkdirs();
		// Writes a small 60 x 40 image as a real JPEG, so the app's decoding and recompression
		// have something to work on.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, 1), "jpg", f);
		return f.getPath();
	}

	static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	static View child(ViewGroup g, int i) throws Exception {
		// Adapter views add their children during layout, so this waits until index i exists.
		waitFor(() -> g.getChildCount() > i);
		return g.getChildAt(i);
	}

	static View find(View v, String text) {
		// Depth-first search for the first TextView whose text equals text. Returns null when
		// there is none.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** The camera answers from's request: the picture is written where it was asked, then OK. */
	static void camera(Activity from) throws Exception {
		Intent req = shadowOf(from).getNextStartedActivity();
		// Starts the request as CameraActivity, which in turn fires an ACTION_IMAGE_CAPTURE
		// intent.
		CameraActivity c = start(CameraActivity.class, req);
		Intent cap = shadowOf(c).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cap.getAction());
		// declared and not granted, CAMERA would make the camera app's intent throw
		assertFalse(Arrays.asList(c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_PERMISSIONS)
				.requestedPermissions).contains(Manifest.permission.CAMERA));
		// Plays the camera app: writes a JPEG at the EXTRA_OUTPUT path, then returns RESULT_OK
		// with no data intent.
		jpg(new File(((Uri) cap.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(c).receiveResult(cap, Activity.RESULT_OK, null);
		assertTrue(c.isFinishing());
		// Passes CameraActivity's result and data back to the requester, as the system would after
		// it finishes.
		shadowOf(from).receiveResult(req, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** Answers from's album request: a folder, then the pictures (a refused one only toasts), then 确定. */
	static PhotoSelectActivity album(Activity from, int folder, int... picks) throws Exception {
		Intent req = shadowOf(from).getNextStartedActivity();
		PhotoSelectActivity p = start(PhotoSelectActivity.class, req);
		ListView folders = p.findViewById(R.id.listView1);
		folders.performItemClick(child(folders, folder), folder, folder);
		// The grid appears only after a folder is chosen.
		waitFor(() -> p.findViewById(R.id.gridView1) != null);
		GridView grid = p.findViewById(R.id.gridView1);
		// Taps tiles in order. A tap past the cap only toasts, and tapping a picture that is
		// already chosen unselects it.
		for (int i : picks) child(grid, i).performClick();
		p.findViewById(R.id.photo_grally_button).performClick();
		assertTrue(p.isFinishing());
		// Only a request with Add set to true expects a result back. Otherwise the album starts
		// the send screen itself, which send(p) picks up.
		if (req.getBooleanExtra("Add", false)) shadowOf(from).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return p;
	}

	static SendContentMedia send(Activity from) {
		return start(SendContentMedia.class, shadowOf(from).getNextStartedActivity());
	}

	static JSONArray medias(String q, String text) throws Exception {
		// Searches the first page of rows for the post with this exact content. Throws when it
		// isn't there.
		JSONArray rows = api(q).getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++)
			if (text.equals(rows.getJSONObject(i).getString("content"))) return rows.getJSONObject(i).getJSONArray("medias");
		throw new AssertionError("not stored: " + text);
	}

	/** The grid's tiles, and which are tappable (only the add tile). */
	static String tiles(SendContentMedia s) throws Exception {
		GridView g = s.findViewById(R.id.send_media_gridview);
		String t = "";
		// p marks a picture tile and + a tile with a click listener, which is the add tile. For
		// example, p+ means one picture followed by the add tile.
		for (int i = 0; i < g.getAdapter().getCount(); i++) t += child(g, i).findViewById(R.id.send_media_gv_item_pic).hasOnClickListeners() ? "+" : "p";
		return t;
	}

	static void addTile(SendContentMedia s, int pop) throws Exception {
		GridView g = s.findViewById(R.id.send_media_gridview);
		// The add tile is the last item, so this taps it and then picks the popup choice.
		child(g, g.getAdapter().getCount() - 1).findViewById(R.id.send_media_gv_item_pic).performClick();
		popup(pop);
	}

	static void post(SendContentMedia s, String text) throws Exception {
		((EditText) s.findViewById(R.id.send_media_edittext)).setText(text);
		// The send button is found by its text rather than by an id.
		find(s.getWindow().getDecorView(), "发送").performClick();
		waitFor(s::isFinishing);
	}

	@Test
	public void cameraAndTwoAlbumFoldersPostToTheBoard() throws Exception {
		loginAs("13800000001", true);
		// nanoTime keeps the content unique on the shared server, so medias finds this exact post.
		String text = "照片" + System.nanoTime();
		ActivityController<TopicDetailsShow> bc = Robolectric.buildActivity(TopicDetailsShow.class, new Intent()
				.putExtra("FromModel", KeyBean.BadyHolidayShow)).setup();
		TopicDetailsShow b = bc.get();
		b.findViewById(R.id.xc_id_titlebar_right_imageview).performClick();
		// The photo-upload choice leads to the camera request that camera() answers.
		popup(R.id.tv_pop_photoUpload);
		camera(b);
		SendContentMedia s = send(b);
		// After the camera shot there is one picture and the add tile.
		assertEquals("p+", tiles(s));
		addTile(s, R.id.tv_pop_localAlbum);
		album(s, 0, 0, 1, 2);
		// Three album picks bring the grid to four pictures plus the add tile.
		assertEquals("pppp+", tiles(s));
		addTile(s, R.id.tv_pop_localAlbum);
		// Three more would make seven. The third is refused with the toast, and at six pictures
		// the add tile is gone.
		album(s, 1, 0, 1, 2);
		assertEquals("最多只能选6张图片哦", ShadowToast.getTextOfLatestToast());
		assertEquals("pppppp", tiles(s));
		// Moves the board into the background while the send screen posts, so restart and resume
		// below make it show the new post.
		bc.pause().stop();
		post(s, text);
		JSONArray m = medias("kiddy/list&page=1", text);
		assertEquals(6, m.length());
		// The sixth stored picture downloads from its url and decodes as an image.
		byte[] jpg = new java.net.URL(m.getJSONObject(5).getString("url")).openStream().readAllBytes();
		assertNotNull(javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(jpg)));
		bc.restart().resume();
		View decor = b.getWindow().getDecorView();
		waitFor(() -> find(decor, text) != null);
		View row = find(decor, text);
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		assertEquals(6, ((GridView) row.findViewById(R.id.topic_detail_item_gv)).getAdapter().getCount());
	}

	@Test
	public void albumCapsSixAddTileLastAndSendClosesAfterEveryPicture() throws Exception {
		loginAs("13800000006", true);
		String text = "猜想" + System.nanoTime();
		TopicDetailsShow b = start(TopicDetailsShow.class, new Intent().putExtra("FromModel", KeyBean.BadyGuessShow));
		// Waits until the board has stored the topic id that the comments are posted under.
		waitFor(() -> XCApplication.base_sp.getLong(KeyBean.GUESS_TOPIC_ID) > 0);
		b.findViewById(R.id.xc_id_titlebar_right_imageview).performClick();
		popup(R.id.tv_pop_localAlbum);
		// Taps 0 to 5 to fill six, 6 is refused with the toast, and tapping 5 again unselects it,
		// which leaves five pictures.
		PhotoSelectActivity p = album(b, 0, 0, 1, 2, 3, 4, 5, 6, 5);
		assertEquals("最多只能选6张图片哦", ShadowToast.getTextOfLatestToast());
		SendContentMedia s = send(p);
		assertEquals("ppppp+", tiles(s));
		addTile(s, R.id.tv_pop_localAlbum);
		// The further album request carries the number of pictures already in the grid.
		assertEquals(5, shadowOf(s).getNextStartedActivity().getIntExtra("picCount", -1));
		post(s, text);
		// The five pictures are stored with the comment under the stored topic id.
		assertEquals(5, medias("wonder/comments&page=1&topicId=" + XCApplication.base_sp.getLong(KeyBean.GUESS_TOPIC_ID), text).length());
	}

	static SendFunTopic funTopic() throws Exception {
		// Category 3, with a category picture served by the stub.
		SendFunTopic f = start(SendFunTopic.class, new Intent().putExtra("categoryId", "3")
				.putExtra("categoryPic", server.baseUrl() + "/static/cat/3.png"));
		// Waits for the presets of category 3 to load from the backend.
		waitFor(() -> "宝宝早餐吃什么？".equals(((TextView) f.findViewById(R.id.send_fun_topic_3)).getText().toString()));
		return f;
	}

	static void opens(SendFunTopic f, String title) throws Exception {
		find(f.getWindow().getDecorView(), "发布话题").performClick();
		waitFor(f::isFinishing);
		TopicDetailsShow t = start(TopicDetailsShow.class, shadowOf(f).getNextStartedActivity());
		// Waits until the opened topic page shows the published title.
		waitFor(() -> t.findViewById(R.id.topic_title) != null && title.equals(((TextView) t.findViewById(R.id.topic_title)).getText().toString()));
	}

	@Test
	public void funTopicFromTypedTextAndFromPreset() throws Exception {
		loginAs("13800000002", false);
		SendFunTopic f = funTopic();
		assertEquals("宝宝最爱吃的水果是什么？", ((TextView) f.findViewById(R.id.send_fun_topic_1)).getText().toString());
		assertEquals("宝宝每天喝几杯水？", ((TextView) f.findViewById(R.id.send_fun_topic_2)).getText().toString());
		String typed = "话题" + System.nanoTime();
		((EditText) f.findViewById(R.id.send_fun_topic_title)).setText(typed);
		opens(f, typed);
		SendFunTopic g = funTopic();
		// Chooses the second preset with nothing typed, so the preset's text becomes the title.
		g.findViewById(R.id.send_topic_rb2).performClick();
		opens(g, "宝宝每天喝几杯水？");
	}

	@Test
	public void funTopicNeedsTextOrPresetAndTextWins() throws Exception {
		loginAs("13800000002", false);
		SendFunTopic f = funTopic();
		// With nothing typed and no preset chosen, publishing is refused and the screen stays
		// open.
		find(f.getWindow().getDecorView(), "发布话题").performClick();
		assertEquals("请输入会提内容或选择话题", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		// category 1 has one preset: the second button has no topic and only asks again
		SendFunTopic one = start(SendFunTopic.class, new Intent().putExtra("categoryId", "1"));
		waitFor(() -> "最近一次全家出游去了哪里？".equals(((TextView) one.findViewById(R.id.send_fun_topic_1)).getText().toString()));
		one.findViewById(R.id.send_topic_rb2).performClick();
		find(one.getWindow().getDecorView(), "发布话题").performClick();
		assertEquals("请输入会提内容或选择话题", ShadowToast.getTextOfLatestToast());
		assertFalse(one.isFinishing());
		// Chooses the first preset and also types a title, and the typed title is what gets
		// published.
		f.findViewById(R.id.send_topic_rb1).performClick();
		String typed = "话题" + System.nanoTime();
		((EditText) f.findViewById(R.id.send_fun_topic_title)).setText(typed);
		opens(f, typed);
	}
}
