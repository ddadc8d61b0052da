// Stand-in for xUtils 2 HttpRequest (the library is not served): only its HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only GET and POST here, while xUtils also lists PUT, DELETE, HEAD and others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
