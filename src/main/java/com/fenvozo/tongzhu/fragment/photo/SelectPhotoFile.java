/*
 * Shows the images of one folder, as listed by the host activity's FileTraversal, in a grid where
 * the user checks images up to a total of six, counting picCount images the host reports as
 * already chosen. onCreateView builds the adapter and a byte-sized LruCache, and initView then
 * attaches the adapter and creates the selection list, so clicks and scroll events only arrive
 * after both exist. The adapter keeps one item view per position in holderlist. showImage walks
 * the visible range recorded by the scroll listener and fills each view from the cache, or asks
 * LocalPhotoUtil to load it. ImageCallBack then caches the bitmap and records its path so
 * onDestroy can recycle it.
 */
package com.fenvozo.tongzhu.fragment.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.activity.PhotoSelectActivity;
import com.fenvozo.tongzhu.utils.FileTraversal;
import com.fenvozo.tongzhu.utils.ImgCallBack;
import com.fenvozo.tongzhu.utils.LocalPhotoUtil;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.base.XCBodyFragment;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoFile extends XCBodyFragment {

	ArrayList<String> filelist;
	GridView imgGridView;
	ImgsAdapter imgsAdapter;
	private View view;
	FileTraversal fileTraversal;
	LocalPhotoUtil util;
	final String LOG_TAG = "SelectPhotoFile";
	LayoutInflater inflater;
	LruCache<String, Bitmap> imageCache;
	int picCount = 0;

	/**
	 * Images are requested only when scrolling settles to idle, so a fast fling does not start a
	 * load for every row it passes; the first onScroll that reports visible items does the initial
	 * load, since no idle event arrives before the user touches the grid.
	 */
	AbsListView.OnScrollListener gvScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				showImage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The range recorded here is exactly what showImage walks, from mFirstVisibleItem up
			// to but excluding mFirstVisibleItem + mVisibleItemCount.
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			if (isFirstEnter && visibleItemCount > 0) {
				showImage();
				isFirstEnter = false;
			}
		}
	};
	boolean isFirstEnter = true;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Toggles the clicked item: a checked box is unchecked and its path removed; an unchecked one
	 * is added only while picCount + filelist.size() is below 6, e.g. picCount 2 with 4 selected
	 * gives 6, so a toast is shown and the box stays unchecked, while 2 with 3 selected gives 5
	 * and the add makes 6.
	 */
	OnItemClickClass onItemClickClass = new OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			String filapath = fileTraversal.filecontent.get(Position);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				filelist.remove(filapath);
			} else {
				try {
					if(picCount+filelist.size()>=6){
						XCApplication.base_log.shortToast("最多只能选6张图片哦");
						checkBox.setChecked(false);
					}else{
						checkBox.setChecked(true);
						filelist.add(filapath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		view = init(inflater, R.layout.fragment_photo_grally);
		imgGridView = (GridView) view.findViewById(R.id.gridView1);
		fileTraversal = ((PhotoSelectActivity) getActivity())
				.getFileTraversal();
		imgsAdapter = new ImgsAdapter(getActivity(), fileTraversal.filecontent,
				onItemClickClass);

		// 初始化缓存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int mCacheSize = maxMemory / 50;
		if (mCacheSize < 1024 * 1024 * 2) { // 最小缓存2M
			mCacheSize = 1024 * 1024 * 2;
		}

		imageCache = new LruCache<String, Bitmap>(mCacheSize) {
			protected int sizeOf(String key, Bitmap value) { // 测量每一个图片占用的空间
				// Bytes per row times height is the pixel memory of the bitmap, e.g. a 100x100
				// ARGB_8888 image has 400-byte rows and counts as 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		imgGridView.setAdapter(imgsAdapter);
		imgGridView.setOnScrollListener(gvScrollListener);
		// Created here, in the same step that attaches the adapter, so no click can reach filelist
		// before it exists; getFilelist returns null until this runs.
		filelist = new ArrayList<String>();
		util = new LocalPhotoUtil(getActivity());
		picCount = ((PhotoSelectActivity) getActivity()).getPicCount();
	}

	@SuppressWarnings("deprecation")
	private void showImage() {
		// Each visible index must already have a view in holderlist; getView appends views as new
		// positions first appear, so slot i holds position i's view.
		for (int i = mFirstVisibleItem; i < mFirstVisibleItem
				+ mVisibleItemCount; i++) {
			String mImageUrl = fileTraversal.filecontent.get(i);
			ImgsAdapter.Holder holder = (ImgsAdapter.Holder) holderlist.get(i)
					.getTag();
			Bitmap bitmap = imageCache.get(mImageUrl);
			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
			} else {
				// The index travels with the callback so it can look the path up again and cache
				// the bitmap under it.
				util.imgExcute(holder.imageView, new ImageCallBack(i), mImageUrl);
			}
		}
	}

	class ImageCallBack implements ImgCallBack {
		int num = 0;

		public ImageCallBack(int num) {
			this.num = num;
		}

		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			String filePath = fileTraversal.filecontent.get(num);
			imageCache.put(filePath, bitmap);
			// Paths are recorded here so onDestroy knows which cache keys to recycle.
			picFilePathes.add(filePath);
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(LOG_TAG, "select photo file destroy");
		// A path evicted from the cache returns null from get and is skipped, and an already
		// recycled bitmap is not recycled twice.
		for (int i = 0; i < picFilePathes.size(); i++) {
			String picF = picFilePathes.get(i);
			Bitmap b = imageCache.get(picF);
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
	}

	public ArrayList<String> getFilelist() {
		return filelist;
	}

	public class ImgsAdapter extends BaseAdapter {
		Context context;
		List<String> data;
		OnItemClickClass onItemClickClass;
		LocalPhotoUtil util;
		SoftReference<Bitmap> srf;
		/**
		 * Highest position inflated so far; -1 means none, so position 0 always inflates first.
		 */
		private int index = -1;

		public ImgsAdapter(Context context, List<String> filecontent,
				OnItemClickClass onItemClickClass) {
			this.context = context;
			this.data = filecontent;
			this.onItemClickClass = onItemClickClass;
			util = new LocalPhotoUtil(context);

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			View view;

			// convertView is ignored: any position at or below index reuses the view stored in
			// holderlist, and a higher one inflates a new view and appends it, which keeps list
			// slot and position equal when positions arrive in increasing order.
			if (position == index || position < index) {
				holder = (Holder) holderlist.get(position).getTag();
				view = holderlist.get(position);
			} else {
				index = position;
				view = LayoutInflater.from(context).inflate(
						R.layout.imgs_file_item, null);

				holder = new Holder();
				holder.imageView = (ImageView) view
						.findViewById(R.id.imageView1);
				holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
				view.setTag(holder);
				holderlist.add(view);
			}
			// A fresh listener is set on every bind so the click carries this position and the
			// checkbox stored in its holder.
			view.setOnClickListener(new OnPhotoClick(position, holder.checkBox));

			return view;
		}

		class Holder {
			ImageView imageView;
			CheckBox checkBox;

		}

		class OnPhotoClick implements View.OnClickListener {
			int position;
			CheckBox checkBox;

			public OnPhotoClick(int position, CheckBox checkBox) {
				this.position = position;
				this.checkBox = checkBox;
			}

			@Override
			public void onClick(View v) {
				if (data != null && onItemClickClass != null)
					onItemClickClass.OnItemClick(v, position, checkBox);
			}

		}

	}

	/**
	 * Paths whose bitmaps were loaded through ImageCallBack; a path loaded twice appears twice.
	 */
	List<String> picFilePathes = new ArrayList<String>();
	/**
	 * Item views indexed by grid position, filled by getView and read by showImage to reach each
	 * holder.
	 */
	List<View> holderlist = new ArrayList<View>();

	/**
	 * create a image view
	 * 
	 * @param filepath
	 * @param index
	 * @param checkBox
	 * @return
	 * @throws FileNotFoundException
	 */
	public ImageView iconImage(String filepath, int index, CheckBox checkBox)
			throws FileNotFoundException {
		// Fixed 20 by 20 pixel size; only the click handler is set, no image content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(params);
		imageView.setOnClickListener(new ImgOnclick(filepath, checkBox));
		return imageView;
	}

	/**
	 * Undoes a selection: unchecks the box and removes the first matching path from filelist.
	 */
	class ImgOnclick implements View.OnClickListener {

		String filepath;
		CheckBox checkBox;

		public ImgOnclick(String filepath, CheckBox checkBox) {
			this.filepath = filepath;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			checkBox.setChecked(false);
			filelist.remove(filepath);

		}
	}

	public interface OnItemClickClass {
		public void OnItemClick(View v, int Postion, CheckBox checkBox);
	};
}
