// Stand-in for xUtils 2's HttpException: the error that RequestCallBack.onFailure receives.
package com.lidroid.xutils.exception;

/**
 * A failed request: a status other than 2xx, or no connection (then the cause is the IOException).
 */
public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
