/*
 * Returns the device's ANDROID_ID, read from secure settings through the context's content
 * resolver.
 */
package com.sytetix.android.fw.general.util;

import android.content.Context;
import android.provider.Settings;

public class UtilSystem {

	/** the device's ANDROID_ID */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
