// Stand-in for xUtils 2's RequestCallBack: receives the outcome of HttpUtils.send / download.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Callback of a request. Every method is called on the main thread: onStart before the request,
 * then onLoading while a download runs, then onSuccess or onFailure.
 */
public abstract class RequestCallBack<T> {

	/** Before the request */
	public void onStart() {
	}

	/** Progress of a download: bytes received so far of total (-1 when unknown) */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** A 2xx answer */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** Another status, or no connection */
	public abstract void onFailure(HttpException error, String msg);
}
