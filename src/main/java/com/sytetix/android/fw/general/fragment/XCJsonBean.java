/*
 * Wraps one JSONObject and reads it with opt methods, so absent or mistyped values fall back to
 * defaults instead of throwing. ERR_CODE and ERR_MSG name the status fields of an answer.
 */
package com.sytetix.android.fw.general.fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON object read without exceptions: missing keys give "", 0 or an empty list.
 */
public class XCJsonBean {

	/**
	 * Instance fields, so they are read through a bean, as in result_bean.ERR_CODE.
	 */
	public final String ERR_CODE = "code", ERR_MSG = "message";

	private final JSONObject json;

	public XCJsonBean(JSONObject json) {
		this.json = json;
	}

	/** null when the text is not a JSON object */
	public static XCJsonBean parse(String text) {
		try {
			return new XCJsonBean(new JSONObject(text));
		} catch (Exception e) {
			// Any parse error, a null text included, is turned into null.
			return null;
		}
	}

	public String getString(String key) {
		Object o = json.opt(key);
		// A JSON null becomes "" rather than "null"; the number 5 becomes "5".
		return o == null || o == JSONObject.NULL ? "" : o.toString();
	}

	public int getInt(String key) {
		// Numeric strings are converted, so "7" gives 7; anything else gives 0.
		return json.optInt(key);
	}

	/** object entries as XCJsonBean, other entries (JSONArray, Number, String) as they are */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getList(String key) {
		List list = new ArrayList();
		JSONArray array = json.optJSONArray(key);
		// A missing key or a value that is not an array leaves the list empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			Object o = array.opt(i);
			list.add(o instanceof JSONObject ? new XCJsonBean((JSONObject) o) : o);
		}
		return list;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
