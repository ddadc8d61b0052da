/*
 * Builds every server interface url from one base url: a route name is appended to R. Callers then
 * add API, a token and their own parameters. For example, LIKE_URL + API + "&token=..." ends in
 * "?r=api/like&appId=1&token=...".
 */
package com.fenvozo.tongzhu.config;

import com.fenvozo.tongzhu.utils.ApiHelper;

/**
 * Application interfaces. Each is followed by API (the appId of the chosen role) and its own
 * parameters.
 */
public class AppConfig {

	/** 家长 appId=1，教师 appId=2，登录页切换 */
	public static String API = "&appId=1";

	/**
	 * Computed once when the class loads, so every constant below shares the same base url.
	 */
	private static final String R = ApiHelper.getBaseUrl() + "?r=api/";

	public static final String LOGIN_API = R + "login";
	public static final String ROSTERS_API = R + "reg/get-rosters";
	public static final String REGIST_API = R + "reg";

	/** 欢乐谷 */
	public static final String KIDDY_SHOW_URL = R + "kiddy/list";
	public static final String KIDDY_CREATE_URL = R + "kiddy/create";
	public static final String KIDDY_MEDIA_URL = R + "kiddy/media";

	/** 童心大猜想 */
	public static final String GET_WONDER_TOPIC = R + "wonder/topic";
	public static final String GET_WONDER_COMMENT = R + "wonder/comments";
	public static final String WONDER_A_COMMENT = R + "wonder/comment";
	public static final String WONDER_A_MEDIA = R + "wonder/media";

	/** 趣味话题 */
	public static final String GET_FUN_TOPIC = R + "fun/topic";
	public static final String GET_FUN_TOPIC_COMMENT = R + "fun/comments";
	public static final String GET_FUN_TOPIC_LIST = R + "fun/list";
	public static final String FUN_TOPIC_A_COMMENT = R + "fun/comment";
	public static final String FUN_TOPIC_A_MEDIA = R + "fun/media";
	public static final String GET_SYSTEM_TOPIC = R + "fun/system-topics";
	public static final String CREATE_TOPIC = R + "fun/create";
	public static final String QUICK_CREATE_TOPIC = R + "fun/quick-create";

	/** 点赞 */
	public static final String LIKE_URL = R + "like";

	/** 每周之星 */
	public static final String GET_CHILDREN_LIST_URL = R + "star/children";
	public static final String WEEKLY_STAR_SEND_VOTE = R + "star/create";
	public static final String WEEKLY_STAR_GET_VOTE = R + "star/vote-info";
	public static final String WEEKLY_STAR_VOTE = R + "star/vote";

	/** 班级通知 */
	public static final String CLASS_NOTIFY_URL = R + "notice/list";
}
