/*
 * Each value is the key string itself. Changing a value changes the key, so anything stored or
 * sent under the old string is no longer found under the new one.
 */
package com.fenvozo.tongzhu.utils;

/**
 * Keys of the stored settings and of the topic boards.
 */
public class KeyBean {
	/**
	 * Values are distinct strings; two constants sharing a value would read and write the same
	 * entry.
	 */
	public static final String ACCOUNT = "account";
	public static final String PW = "pw";
	public static final String USER_NUM = "userNum";
	public static final String AUTO_LOGIN = "autoLogin";
	public static final String IS_PARENT = "isParent";

	/**
	 * One key for each field of the signed-in user's profile and session.
	 */
	public static final String USER_ID = "userId";
	public static final String USER_NAME = "userName";
	public static final String USER_PHONE = "userPhone";
	public static final String USER_URL = "userUrl";
	public static final String USER_CARDNO = "userCardNo";
	public static final String USER_ROLE = "userRole";
	public static final String SRC_TYPE = "srcType";
	public static final String KINDERGARTEN_ID = "kindergartenId";
	public static final String KINDERGARTEN_NAME = "kindergartenName";
	public static final String CLASS_NAME = "className";
	public static final String AGENT_ID = "agentId";
	public static final String AGENT_NAME = "agentName";
	public static final String SESSION_ID = "sessionId";
	/** also read as "token" by the boards' request parameters */
	public static final String TOKEN = "token";

	/**
	 * Entries about the client version and its update, kept apart from the user entries above.
	 */
	public static final String CLIENT_CUR_VER = "clientCurVer";
	public static final String CLIENT_LAST_VER = "clientLastVer";
	public static final String CLIENT_FORCE_UPDATE = "clientForceUpdate";
	public static final String CLIENT_URL = "clientUrl";

	/** TopicDetailsShow 的 FromModel */
	public static final String BadyHolidayShow = "BadyHolidayShow";
	/**
	 * Each of these four values equals its constant's name, so the string and the identifier
	 * always match.
	 */
	public static final String BadyGuessShow = "BadyGuessShow";
	public static final String InterestTopicShow = "InterestTopicShow";
	public static final String InterestTopicHistoryShow = "InterestTopicHistoryShow";

	/**
	 * These are key names under which a topic id is passed, not ids themselves.
	 */
	public static final String GUESS_TOPIC_ID = "guessTopicId";
	public static final String INTEREST_TOPIC_ID = "interestTopicId";
}
