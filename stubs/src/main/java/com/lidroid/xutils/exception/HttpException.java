// Stand-in for xUtils 2 HttpException (the library is not served): the failure passed to onFailure.
package com.lidroid.xutils.exception;

/**
 * Carries no exception code, unlike xUtils, whose HttpException offers getExceptionCode.
 */
public class HttpException extends Exception {
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
