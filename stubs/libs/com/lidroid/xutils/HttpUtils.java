// Stand-in for xUtils 2's HttpUtils: sends requests with HttpURLConnection on a small executor and
// hands the outcome to a RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP client. A request runs on a background thread; its callbacks are posted to the main looper.
 * onStart runs at once when send or download is called on the main thread.
 */
public class HttpUtils {

	private static final String CHARSET = "UTF-8";

	/** Threads that run the requests (daemon threads, so they never keep the process alive) */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "HttpUtils");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int connectTimeout = 15000;
	private int soTimeout = 15000;

	/** Connect timeout in milliseconds */
	public void configTimeout(int timeout) {
		connectTimeout = timeout;
	}

	/** Read timeout in milliseconds */
	public void configSoTimeout(int timeout) {
		soTimeout = timeout;
	}

	/**
	 * Sends a request without parameters (empty body).
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Sends a request: the query-string parameters go in the URL; the files, if any, make a
	 * multipart/form-data body, otherwise the body is empty. A 2xx answer reaches onSuccess with the
	 * body text (UTF-8) as result, anything else onFailure.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		start(callBack, new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url + query(params));
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					writeBody(conn, params == null ? null : params.getFileParams());
					int status = conn.getResponseCode();
					if (status < 200 || status >= 300) {
						fail(callBack, status + " " + conn.getResponseMessage(), null);
						return;
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					try {
						copy(in, body);
					} finally {
						in.close();
					}
					succeed(callBack, (T) new String(body.toByteArray(), CHARSET));
				} catch (IOException e) {
					fail(callBack, e.toString(), e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Downloads a URL (GET) into the target file, calling onLoading as the bytes arrive; onSuccess
	 * gets the file. The file is always written anew at target (autoResume and autoRename are not
	 * used), and its folder must exist.
	 */
	public void download(final String url, final String target, boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		start(callBack, new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					int status = conn.getResponseCode();
					if (status < 200 || status >= 300) {
						fail(callBack, status + " " + conn.getResponseMessage(), null);
						return;
					}
					final long total = conn.getContentLength();
					File file = new File(target);
					InputStream in = conn.getInputStream();
					try {
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[8192];
							long current = 0;
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
								current += n;
								final long loaded = current;
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										callBack.onLoading(total, loaded, false);
									}
								});
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					succeed(callBack, file);
				} catch (IOException e) {
					fail(callBack, e.toString(), e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Calls onStart on the main thread (at once when already there), then runs the request.
	 */
	private void start(final RequestCallBack<?> callBack, Runnable request) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callBack.onStart();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		EXECUTOR.execute(request);
	}

	private <T> void succeed(final RequestCallBack<T> callBack, T result) {
		final ResponseInfo<T> responseInfo = new ResponseInfo<T>(result);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(responseInfo);
			}
		});
	}

	private void fail(final RequestCallBack<?> callBack, final String msg, Throwable cause) {
		final HttpException error = new HttpException(msg, cause);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(soTimeout);
		return conn;
	}

	/**
	 * @return "?name=value&..." of the query-string parameters (URL-encoded, a null value as
	 *         empty), or "" when there are none
	 */
	private static String query(RequestParams params) throws IOException {
		List<NameValuePair> pairs = params == null ? null : params.getQueryStringParams();
		if (pairs == null) {
			return "";
		}
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : pairs) {
			query.append(query.length() == 0 ? '?' : '&');
			query.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
			if (pair.getValue() != null) {
				query.append(URLEncoder.encode(pair.getValue(), CHARSET));
			}
		}
		return query.toString();
	}

	/**
	 * Writes the body: one multipart/form-data part per file, or nothing when there is no file.
	 */
	private static void writeBody(HttpURLConnection conn, Map<String, File> files)
			throws IOException {
		if (files == null || files.isEmpty()) {
			conn.getOutputStream().close();
			return;
		}
		String boundary = "----HttpUtils" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		try {
			for (Map.Entry<String, File> part : files.entrySet()) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + part.getKey()
						+ "\"; filename=\"" + part.getValue().getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
				InputStream in = new FileInputStream(part.getValue());
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(CHARSET));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		} finally {
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
