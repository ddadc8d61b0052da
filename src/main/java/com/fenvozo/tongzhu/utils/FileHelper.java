/*
 * Two fixed preference file names; changing either one makes readers open a different file.
 */
package com.fenvozo.tongzhu.utils;

/**
 * Names of the preference files.
 */
public class FileHelper {
	public static final String USER_INFO_PREFS_FILE_NAME = "user_info";
	public static final String APP_INFO_PREFS_FILE_NAME = "app_info";
}
