/*
 * Sends every request through one shared AsyncHttpClient. Before each send it copies the context,
 * the dialog flag and the cancelable flag into the handler, so the handler's onStart can decide
 * whether to show a loading dialog. The shorter overloads fix cancelable to true.
 */
package com.fenvozo.tongzhu.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * GET and POST requests; the answer goes to the handler on the main thread. With showDialog a
 * loading dialog is shown while the request runs.
 */
public class XCHttpAsyn {

	/**
	 * One client for the whole app; requests from every screen go through it.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void getAsyn(boolean showDialog, boolean cancelable, Context context, String url,
			RequestParams params, XCHttpResponseHandler handler) {
		// Must come before client.get, because the library then calls the handler's onStart, which
		// reads these fields.
		prepare(handler, showDialog, cancelable, context);
		client.get(context, url, params, handler);
	}

	public static void getAsyn(boolean showDialog, Context context, String url, RequestParams params,
			XCHttpResponseHandler handler) {
		getAsyn(showDialog, true, context, url, params, handler);
	}

	public static void postAsyn(boolean showDialog, boolean cancelable, Context context, String url,
			RequestParams params, XCHttpResponseHandler handler) {
		prepare(handler, showDialog, cancelable, context);
		client.post(context, url, params, handler);
	}

	public static void postAsyn(boolean showDialog, Context context, String url, RequestParams params,
			XCHttpResponseHandler handler) {
		postAsyn(showDialog, true, context, url, params, handler);
	}

	private static void prepare(XCHttpResponseHandler handler, boolean showDialog, boolean cancelable, Context context) {
		// Overwrites the handler's fields, so one handler used for two requests at once keeps only
		// the second call's settings.
		handler.context = context;
		handler.showDialog = showDialog;
		handler.cancelable = cancelable;
	}
}
