/*
 * Reads and writes channel rows through ChannelDao by type code, picks used or other rows by the
 * USED flag, and turns the DAO's string maps into ChannelItem objects. One instance is kept per
 * SQLHelper: getManage reuses it while the same helper is passed and builds a new one otherwise.
 */
package com.fenvozo.tongzhu.model;

import android.content.ContentValues;

import com.fenvozo.tongzhu.dao.ChannelDao;
import com.fenvozo.tongzhu.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 栏目管理：按页面类型编码（typeCode）保存标签栏目
 */
public class ChannelManage {
	private static ChannelManage channelManage;
	private SQLHelper helper;
	private ChannelDao channelDao;

	private ChannelManage(SQLHelper helper) {
		this.helper = helper;
		channelDao = new ChannelDao(helper);
	}

	public static ChannelManage getManage(SQLHelper helper) {
		// Helpers are compared by reference, so passing a different helper object, even for the
		// same database, replaces the cached instance.
		if (channelManage == null || channelManage.helper != helper) {
			channelManage = new ChannelManage(helper);
		}
		return channelManage;
	}

	/** 该页面的所有栏目 */
	public List<ChannelItem> getChannelByTypeCode(String typeCode) {
		return list(SQLHelper.TYPECODE + "=?", new String[] { typeCode });
	}

	/** 用户栏目 */
	public List<ChannelItem> getUsedChannelByTypeCode(String typeCode) {
		// Used rows match USED=1 and other rows match USED=0, so a row with any other value shows
		// in neither list but still shows in getChannelByTypeCode.
		return list(SQLHelper.TYPECODE + "=? and " + SQLHelper.USED + "=1", new String[] { typeCode });
	}

	/** 更多栏目（未使用） */
	public List<ChannelItem> getOtherChannelByTypeCode(String typeCode) {
		return list(SQLHelper.TYPECODE + "=? and " + SQLHelper.USED + "=0", new String[] { typeCode });
	}

	public void deleteByTypeCode(String typeCode) {
		channelDao.deleteCache(SQLHelper.TYPECODE + "=?", new String[] { typeCode });
	}

	public void saveCategoryChannel(List<ChannelItem> items) {
		// Items are added in list order; an empty list writes nothing.
		for (ChannelItem item : items) {
			channelDao.addCache(item);
		}
	}

	/** 只有编码为 code 的栏目选中 */
	public void updateTypeSelected(String code, String typeCode) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.SELECTED, 0);
		// SELECTED is cleared for every row of the type first and then set on the matching code.
		// With codes a, b and c and code b, only b ends selected; an unknown code leaves none
		// selected.
		channelDao.updateCache(values, SQLHelper.TYPECODE + "=?", new String[] { typeCode });
		// The same values object can be reused because put replaces the SELECTED entry.
		values.put(SQLHelper.SELECTED, 1);
		channelDao.updateCache(values, SQLHelper.TYPECODE + "=? and " + SQLHelper.CODE + "=?",
				new String[] { typeCode, code });
	}

	private List<ChannelItem> list(String selection, String[] args) {
		List<ChannelItem> items = new ArrayList<ChannelItem>();
		for (Map<String, String> m : channelDao.listCache(selection, args)) {
			// ID, ORDERID, SELECTED and USED are parsed as ints, so a missing or non-numeric value
			// makes parseInt throw and no list is returned.
			items.add(new ChannelItem(Integer.parseInt(m.get(SQLHelper.ID)), m.get(SQLHelper.NAME),
					Integer.parseInt(m.get(SQLHelper.ORDERID)), Integer.parseInt(m.get(SQLHelper.SELECTED)),
					Integer.parseInt(m.get(SQLHelper.USED)), m.get(SQLHelper.CODE), m.get(SQLHelper.TYPECODE)));
		}
		return items;
	}
}
