// Stand-in for xUtils 2 ResponseInfo (the library is not served): carries the response body.
package com.lidroid.xutils.http;

/**
 * Holds only the body, while the xUtils ResponseInfo also carries status code and headers.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
