/*
 * Lets the user sort the channels of one typeCode into two grids, used and other, by moving a
 * tapped item to the end of the opposite list. Both lists come from ChannelManage when the screen
 * opens and back the two ArrayAdapters directly, so every move changes the lists and then
 * refreshes both adapters. Leaving by the back key or the back image renumbers and rewrites all
 * channels of that typeCode and sets the result for WebviewActivity.
 */
package com.fenvozo.tongzhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.AppApplication;
import com.fenvozo.tongzhu.application.BaseActivity;
import com.fenvozo.tongzhu.model.ChannelItem;
import com.fenvozo.tongzhu.model.ChannelManage;

import java.util.List;

/**
 * 栏目编辑：点击用户栏目移到更多栏目，点击更多栏目移到用户栏目；返回时保存并返回结果码10
 */
public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private String typeCode;
	private GridView userGridView;
	private List<ChannelItem> userList;
	private List<ChannelItem> otherList;
	private ArrayAdapter<ChannelItem> userAdapter;
	private ArrayAdapter<ChannelItem> otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel);
		typeCode = getIntent().getStringExtra("typeCode");
		ChannelManage manage = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
		userList = manage.getUsedChannelByTypeCode(typeCode);
		otherList = manage.getOtherChannelByTypeCode(typeCode);
		userAdapter = new ArrayAdapter<ChannelItem>(this, R.layout.channel_item, R.id.text_item, userList);
		otherAdapter = new ArrayAdapter<ChannelItem>(this, R.layout.channel_item, R.id.text_item, otherList);
		userGridView = (GridView) findViewById(R.id.userGridView);
		GridView otherGridView = (GridView) findViewById(R.id.otherGridView);
		userGridView.setAdapter(userAdapter);
		otherGridView.setAdapter(otherAdapter);
		userGridView.setOnItemClickListener(this);
		otherGridView.setOnItemClickListener(this);
		// The back image goes through this activity's onClick into onBackPressed, so both ways out
		// save.
		findViewById(R.id.back_img).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A moved item goes to the end of the other list; for example, tapping the second of used
		// [A,B,C] leaves [A,C] and appends B to other.
		if (parent == userGridView) {
			otherList.add(userList.remove(position));
		} else {
			userList.add(otherList.remove(position));
		}
		// Both adapters are refreshed, since every move changes both lists.
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_img) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Used channels get used=1 and orderId 0..n-1 in grid order, and other channels continue
		// the numbering after them. With 3 used and 2 other, the orderIds are 0,1,2 and then 3,4.
		for (int i = 0; i < userList.size(); i++) {
			userList.get(i).setUsed(1);
			userList.get(i).setOrderId(i);
		}
		for (int i = 0; i < otherList.size(); i++) {
			otherList.get(i).setUsed(0);
			otherList.get(i).setOrderId(userList.size() + i);
		}
		ChannelManage manage = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
		// All rows of this typeCode are deleted before both lists are saved, so the store holds
		// exactly what the two grids show; this runs even when nothing was moved.
		manage.deleteByTypeCode(typeCode);
		manage.saveCategoryChannel(userList);
		manage.saveCategoryChannel(otherList);
		setResult(WebviewActivity.CHANNELRESULT);
		finish();
	}
}
