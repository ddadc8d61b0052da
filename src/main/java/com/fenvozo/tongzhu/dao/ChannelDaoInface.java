package com.fenvozo.tongzhu.dao;

import android.content.ContentValues;

import com.fenvozo.tongzhu.model.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Contract for the channel cache store. Each method's use of sql and cacheName is left to the
 * implementation.
 */
public abstract interface ChannelDaoInface
{
	public abstract boolean addCache(ChannelItem channelItem);

	public abstract boolean deleteCache(String feedId, String[] channelId);

	//删除所有的表里面的数据
    public abstract void clearFeedTable();

	public abstract List<Map<String, String>> listCache(String sql,
			String[] cacheName);

	public abstract Map<String, String> viewCache(String sql, String[] cacheName);

	public abstract boolean updateCache(ContentValues contentvalues,
			String sql, String[] cacheName);
}
