// Stand-in for xUtils 2's RequestParams: query-string parameters and file parts of a request.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of a request. Query-string parameters travel URL-encoded (UTF-8) in the URL; files
 * make the body multipart/form-data.
 */
public class RequestParams {

	private List<NameValuePair> queryStringParams;
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
	}

	/**
	 * @param charset
	 *            not used: the parameters are always encoded in UTF-8 (the app only passes "UTF-8")
	 */
	public RequestParams(String charset) {
	}

	/**
	 * Adds a query-string parameter; a null value is sent as an empty value.
	 */
	public void addQueryStringParameter(String name, String value) {
		if (queryStringParams == null) {
			queryStringParams = new ArrayList<NameValuePair>();
		}
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Adds a file part to the multipart body.
	 */
	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/**
	 * @return the query-string parameters in the order added, or null when none was added
	 */
	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	/**
	 * @return the file parts by name, in the order added (for HttpUtils)
	 */
	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
