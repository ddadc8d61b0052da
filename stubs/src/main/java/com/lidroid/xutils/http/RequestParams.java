// Stand-in for xUtils 2 RequestParams (the library is not served): form fields kept as android-async-http params.
package com.lidroid.xutils.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
	public void addBodyParameter(String name, String value) {
		put(name, value);
	}
}
