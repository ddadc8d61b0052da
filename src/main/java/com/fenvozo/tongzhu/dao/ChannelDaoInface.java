package com.fenvozo.tongzhu.dao;

import android.content.ContentValues;

import com.fenvozo.tongzhu.model.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Contract for the channel cache store. whereClause and selection are where clauses with ?
 * placeholders; whereArgs and selectionArgs are their values.
 */
public interface ChannelDaoInface
{
	boolean addCache(ChannelItem channelItem);

	boolean deleteCache(String whereClause, String[] whereArgs);

	//删除所有的表里面的数据
    void clearFeedTable();

	List<Map<String, String>> listCache(String selection,
			String[] selectionArgs);

	Map<String, String> viewCache(String selection, String[] selectionArgs);

	boolean updateCache(ContentValues contentvalues,
			String whereClause, String[] whereArgs);
}
