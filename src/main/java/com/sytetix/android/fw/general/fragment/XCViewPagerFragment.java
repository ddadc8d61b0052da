/*
 * Shows a swipeable banner built from a list of string maps. onCreateView makes one ImageView page
 * and one dot per map, passes each page with its url entry to the OnLoadImage listener, and
 * highlights the dot of the selected page. setData, setOnLoadImageListener and setAllowAutoSlide
 * must be called before onCreateView, because the pages are built only there. Auto slide runs on a
 * main-thread Handler: onResume posts the slide runnable and onPause removes it.
 */
package com.sytetix.android.fw.general.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvozo.tongzhu.R;
import com.sytetix.android.fw.general.base.XCBodyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Image banner: one page per data map, a dot per page, and an optional auto slide. Each page's
 * ImageView has its map as tag, with IMAGE_MAP_KEY_TAG set to IMAGE_MAP_KEY_TAG_VALUE, so a click
 * listener can tell banner images apart. Set the data and listener before the fragment is shown.
 */
public class XCViewPagerFragment extends XCBodyFragment {

	public static final String IMAGE_MAP_KEY_ID = "id";
	public static final String IMAGE_MAP_KEY_URL = "url";
	public static final String IMAGE_MAP_KEY_TARGET_URL = "target_url";
	public static final String IMAGE_MAP_KEY_TITLE = "title";
	public static final String IMAGE_MAP_KEY_TAG = "tag";
	public static final String IMAGE_MAP_KEY_TAG_VALUE = "xc_viewpager_image";

	public interface OnLoadImage {
		void onLoadImage(ImageView iv, String url);
	}

	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private OnLoadImage onLoadImage;
	private boolean autoSlide;
	private long slideMillis;
	private ViewPager viewPager;
	private LinearLayout dots;
	private Handler handler = new Handler();
	private Runnable slide = new Runnable() {
		@Override
		public void run() {
			// Wraps from the last page to the first: with 3 pages, item 2 goes to (2 + 1) % 3 = 0.
			// It then reposts itself, so a single post keeps sliding until onPause removes it.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
			handler.postDelayed(this, slideMillis);
		}
	};

	/**
	 * millis is the delay before the first slide and also between later slides.
	 */
	public void setAllowAutoSlide(boolean allow, long millis) {
		autoSlide = allow;
		slideMillis = millis;
	}

	/**
	 * Keeps the list itself, without copying it. onCreateView later adds the tag entry to each of
	 * its maps.
	 */
	public void setData(List<Map<String, String>> data) {
		this.data = data;
	}

	public void setOnLoadImageListener(OnLoadImage listener) {
		onLoadImage = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = init(inflater, R.layout.xc_l_fragment_viewpager);
		viewPager = (ViewPager) view.findViewById(R.id.xc_id_fragment_viewpager);
		dots = (LinearLayout) view.findViewById(R.id.xc_id_fragment_viewpager_dots);
		final List<ImageView> pages = new ArrayList<ImageView>();
		for (Map<String, String> map : data) {
			// Writes the tag entry into the caller's map. A click listener reading the ImageView's
			// tag can then check IMAGE_MAP_KEY_TAG to know the view came from this banner.
			map.put(IMAGE_MAP_KEY_TAG, IMAGE_MAP_KEY_TAG_VALUE);
			ImageView page = new ImageView(getActivity());
			page.setTag(map);
			// Without a listener the pages stay blank, because the fragment loads no images
			// itself.
			if (onLoadImage != null) {
				onLoadImage.onLoadImage(page, map.get(IMAGE_MAP_KEY_URL));
			}
			pages.add(page);
			ImageView dot = new ImageView(getActivity());
			dot.setPadding(4, 0, 4, 0);
			// Dots have no image until showDot sets one.
			dots.addView(dot);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object o) {
				// instantiateItem returns the page view itself as the key object, so identity is
				// the test.
				return v == o;
			}

			@Override
			public Object instantiateItem(ViewGroup c, int position) {
				// The same ImageView instances are added again each time a page comes back into
				// range.
				c.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup c, int position, Object o) {
				c.removeView((View) o);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// Marks the first dot, since onPageSelected is not called for the initial page. With no
		// data there are no dots and the call does nothing.
		showDot(0);
		return view;
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position
					? R.drawable.xc_dd_fragment_viewpager_dot_focused : R.drawable.xc_dd_fragment_viewpager_dot_normal);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requires at least two pages. With one page there is nothing to slide to, and with an
		// empty list the modulo in slide would divide by zero.
		if (autoSlide && data.size() > 1) {
			handler.postDelayed(slide, slideMillis);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the pending slide stops it from running while paused. It also keeps the next
		// onResume from starting a second chain beside the first.
		handler.removeCallbacks(slide);
	}
}
