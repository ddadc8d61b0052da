/*
 * Lists the device's picture folders, read once through LocalPhotoUtil when the view is created.
 * Each row shows the folder name, its picture count and a thumbnail of its first picture, loaded
 * asynchronously. A tap hands the chosen folder and the "file" type to PhotoSelectActivity, which
 * then shows SelectPhotoFile in the same container.
 */
package com.fenvozo.tongzhu.fragment.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.activity.PhotoSelectActivity;
import com.fenvozo.tongzhu.utils.FileTraversal;
import com.fenvozo.tongzhu.utils.ImgCallBack;
import com.fenvozo.tongzhu.utils.LocalPhotoUtil;
import com.sytetix.android.fw.general.base.XCBodyFragment;

import java.util.List;

/**
 * The folders holding pictures, each with its first picture and its count. A tap opens the
 * folder's grid (SelectPhotoFile) in the same container.
 */
public class SelectPhotoFolder extends XCBodyFragment implements AdapterView.OnItemClickListener {
	List<FileTraversal> folders;
	LocalPhotoUtil util;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = init(inflater, R.layout.fragment_select_photo_folder);
		// The same util serves the folder list and every thumbnail load.
		util = new LocalPhotoUtil(getActivity());
		folders = util.LocalImgFileList();
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		listView.setAdapter(new FolderAdapter());
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoSelectActivity activity = (PhotoSelectActivity) getActivity();
		// The activity keeps the folder and mode for SelectPhotoFile to read once it is shown.
		activity.setFileTraversal(folders.get(position));
		activity.setType("file");
		// Swaps the folder grid into the container that holds this fragment.
		activity.showFragmentByClass(SelectPhotoFile.class, R.id.xc_id_model_content);
	}

	class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's position doubles as its id, since folders carry no id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated only when there is none to recycle.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.img_file_folder_adapter, parent, false);
			}
			FileTraversal ft = folders.get(position);
			((TextView) convertView.findViewById(R.id.filename_textview)).setText(ft.filename);
			((TextView) convertView.findViewById(R.id.filecount_textview)).setText("(" + ft.filecontent.size() + ")");
			ImageView imageView = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
			// get(0) needs every folder to hold at least one path; an empty folder would throw.
			final String path = ft.filecontent.get(0);
			// a recycled row may get a thumbnail meant for its former folder: the tag tells them apart
			imageView.setTag(path);
			// Clears the former folder's thumbnail while the new one loads.
			imageView.setImageBitmap(null);
			util.imgExcute(imageView, new ImgCallBack() {
				@Override
				public void resultImgCall(ImageView iv, Bitmap bitmap) {
					// A late result for a row that has since been reused is dropped.
					if (path.equals(iv.getTag())) {
						iv.setImageBitmap(bitmap);
					}
				}
			}, path);
			return convertView;
		}
	}
}
