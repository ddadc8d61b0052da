/*
 * Holds fixed string constants only. Nothing here reads or creates anything, so each value matters
 * only where other classes refer to it.
 */
package com.sytetix.android.fw.general.application;

/**
 * Framework settings: the preferences file, the log tag and the directories created under the
 * app's storage.
 */
public class XCConfig {
	public static final String SP_SETTING = "xc_setting";
	public static final String TAG_SYSTEM_OUT = "System.out";
	public static final String CACHE_DIRECTORY = "cache";
	public static final String TEMP_DIRECTORY = "temp";
	public static final String CAMERA_DIRECTORY = "camera";
}
