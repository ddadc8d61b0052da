// Stand-in for ShareSDK (the social share service is not served): nothing to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing here, unlike ShareSDK, which sets up its share platforms.
	 */
	public static void initSDK(Context context) {
	}
}
