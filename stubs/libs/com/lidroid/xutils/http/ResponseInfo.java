// Stand-in for xUtils 2's ResponseInfo: the result that RequestCallBack.onSuccess receives.
package com.lidroid.xutils.http;

/**
 * Result of a successful request.
 */
public class ResponseInfo<T> {

	/** Body text (UTF-8) of a request, or the downloaded file */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
