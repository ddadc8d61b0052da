/*
 * Creates and opens the local SQLite database that holds the single channel table. Its column
 * names are public so the DAO and its callers use the same names.
 */
package com.fenvozo.tongzhu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库：栏目表
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "database.db";
	public static final int VERSION = 1;

	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";
	public static final String USED = "used";
	public static final String CODE = "code";
	public static final String TYPECODE = "typeCode";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_CHANNEL
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER, "
				+ NAME + " TEXT, " + ORDERID + " INTEGER, " + SELECTED
				+ " INTEGER, " + USED + " INTEGER, " + CODE + " TEXT, "
				+ TYPECODE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
