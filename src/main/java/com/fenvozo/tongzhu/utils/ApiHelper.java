/*
 * Builds every server url from one host by appending fixed paths; a host H gives H/weixin/, H/,
 * H/static/ and H/web/.
 */
package com.fenvozo.tongzhu.utils;

/**
 * Server addresses. The host comes from the system property "tongzhu.server", so a run can point
 * the app at another server; without it the production host is used.
 */
public class ApiHelper {

	/**
	 * Read once when the class loads, so setting the property later changes none of the urls
	 * below.
	 */
	public static final String SERVER = System.getProperty("tongzhu.server", "http://app.example");

	/** 微站页面与接口 */
	public static final String BaseMicroSiteUrl = SERVER + "/weixin/";

	/** 图片路径的前缀 */
	public static final String BasejzhUrl = SERVER + "/";

	/** 分享图片的前缀 */
	public static final String IMAGE_STATIC_URL = SERVER + "/static/";

	/** 应用接口，后接 ?r=api/... */
	public static String getBaseUrl() {
		return SERVER + "/web/";
	}
}
