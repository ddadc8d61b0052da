/*
 * Reads and writes one SharedPreferences file, opened by name and mode in the constructor. Every
 * put commits through apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.sytetix.android.fw.general.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file.
 */
public class XCSP {

	private final SharedPreferences sp;

	public XCSP(Context context, String name, int mode) {
		sp = context.getSharedPreferences(name, mode);
	}

	/** null when missing */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	/**
	 * A missing key reads as false, so a stored false can't be told apart from absence.
	 */
	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	/**
	 * A missing key reads as 0, which is indistinguishable from a stored 0.
	 */
	public long getLong(String key) {
		return sp.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}
}
