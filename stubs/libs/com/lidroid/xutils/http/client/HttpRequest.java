// Stand-in for xUtils 2's HttpRequest: only holds the HttpMethod enum that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

/**
 * Holder of the request methods.
 */
public class HttpRequest {

	/** Request method (the app posts every request) */
	public enum HttpMethod {
		POST
	}
}
