// Stand-in for xUtils 2 HttpUtils (the library is not served): hands the request to android-async-http.
package com.lidroid.xutils;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, unlike xUtils, whose send returns an HttpHandler through which the request
	 * can be cancelled.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] body) {
				callBack.onSuccess(new ResponseInfo<String>(
						body == null ? "" : new String(body, StandardCharsets.UTF_8)));
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
				String msg = error != null && error.getMessage() != null ? error.getMessage() : "HTTP " + code;
				callBack.onFailure(new HttpException(msg, error), msg);
			}
		};
		callBack.onStart();
		if (method == HttpRequest.HttpMethod.POST) {
			client.post(url, params, handler);
		} else {
			client.get(url, params, handler);
		}
	}
}
