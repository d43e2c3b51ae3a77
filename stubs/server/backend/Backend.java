// Stand-in for the app's backend server: a small HTTP server on the JDK's com.sun.net.httpserver
// that answers the app's endpoints (see InterfaceConstants) and serves the pictures, pages and APK
// that its answers point to.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement. Each endpoint is a path under the base address ("/login"); its
 * parameters come in the query string, a file in a multipart/form-data body. Every answer is a JSON
 * object with "success"; a refused request gets {"success":false,"msg":...,"errorMsg":...}.
 * GET /files/NAME serves the seed pictures, uploads and the APK; GET /about/TYPE.html the about
 * pages. Requests are handled one at a time.
 */
public class Backend {

	/** An endpoint: answers a request from the state, or throws Failure. */
	interface Endpoint {
		Map<String, Object> answer(State s, Request r);
	}

	/** Refusal of a request; the message goes to msg and errorMsg. */
	static class Failure extends RuntimeException {
		Failure(String msg) {
			super(msg);
		}
	}

	/** An uploaded file part. */
	static class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** The parameters and files of a request. */
	static class Request {
		final Map<String, String> params = new HashMap<>();
		final Map<String, Upload> files = new HashMap<>();

		/** @return the value, or null when absent or empty */
		String opt(String name) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? null : value;
		}

		/** @return the value; refuses the request when absent or empty */
		String need(String name) {
			String value = opt(name);
			if (value == null) {
				throw new Failure("缺少参数" + name);
			}
			return value;
		}

		/** @return the number, or def when absent */
		int number(String name, int def) {
			String value = opt(name);
			try {
				return value == null ? def : Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				throw new Failure("参数" + name + "不是数字");
			}
		}

		/** @return the account named by acctId, after checking token (any issued token) */
		State.Account account(State s) {
			if (!s.tokens.containsKey(need("token"))) {
				throw new Failure("登录已失效，请重新登录");
			}
			State.Account a = s.account(need("acctId"));
			if (a == null) {
				throw new Failure("账号不存在");
			}
			return a;
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

	private final HttpServer server;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private State state;

	private Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		Accounts.addTo(endpoints);
		Consulting.addTo(endpoints);
		Mental.addTo(endpoints);
	}

	/**
	 * Starts a server on 127.0.0.1 with the seed state.
	 *
	 * @param port port, 0 for a free one
	 */
	public static Backend start(int port) {
		try {
			Backend backend = new Backend(port);
			backend.server.start();
			backend.reset();
			return backend;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** @return "http://127.0.0.1:PORT/" */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** Puts the state back to the seed (issued tokens, codes and uploads are forgotten). */
	public synchronized void reset() {
		state = State.load(GSON, baseUrl());
	}

	/** @return the last verification code issued to the phone by getCode, or null */
	public synchronized String issuedCode(String phone) {
		return state.lastCodes.get(phone);
	}

	/** Serves on the port given as args[0] until killed. */
	public static void main(String[] args) {
		Backend backend = start(Integer.parseInt(args[0]));
		System.out.println("Backend replacement serving at " + backend.baseUrl());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			byte[] body = read(exchange.getRequestBody());
			synchronized (this) {
				if (path.startsWith("files/") || path.startsWith("about/")) {
					serve(exchange, path);
					return;
				}
				Endpoint endpoint = endpoints.get(path);
				if (endpoint == null) {
					send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
					return;
				}
				Map<String, Object> answer;
				try {
					answer = endpoint.answer(state, parse(exchange, body));
				} catch (Failure f) {
					answer = State.map("success", false, "msg", f.getMessage(), "errorMsg", f.getMessage());
				}
				send(exchange, 200, "application/json;charset=UTF-8",
						GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** Serves a seed or uploaded file, or an about page. */
	private void serve(HttpExchange exchange, String path) throws IOException {
		byte[] data = null;
		String name = path.substring(path.indexOf('/') + 1);
		if (path.startsWith("about/") && name.endsWith(".html")) {
			String html = state.about.get(name.substring(0, name.length() - 5));
			data = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
		} else if (name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".")) {
			data = state.uploads.get(name);
			Path file = Paths.get(State.FILES, name);
			if (data == null && Files.isRegularFile(file)) {
				data = Files.readAllBytes(file);
			}
		}
		if (data == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, type(name), data);
		}
	}

	private static String type(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".html")) {
			return "text/html;charset=UTF-8";
		} else if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	/** Reads the query string and, for multipart/form-data, the body's file parts. */
	private static Request parse(HttpExchange exchange, byte[] body) {
		Request request = new Request();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				if (!name.isEmpty() && !request.params.containsKey(name)) {
					request.params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
		if (contentType != null && contentType.startsWith("multipart/form-data") && boundary.find()) {
			for (byte[] part : split(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1))) {
				int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
				if (headEnd < 0) {
					continue;
				}
				String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(part, headEnd + 4, part.length);
				String name = attribute(head, "name");
				String fileName = attribute(head, "filename");
				if (name != null && fileName != null) {
					request.files.put(name, new Upload(fileName, data));
				}
			}
		}
		return request;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			throw new Failure("参数编码错误");
		}
	}

	/** @return the value of name="..." in a part's headers, or null */
	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** @return the parts between the delimiters (without the line breaks around them) */
	private static List<byte[]> split(byte[] body, byte[] delimiter) {
		List<byte[]> parts = new ArrayList<>();
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			parts.add(Arrays.copyOfRange(body, start, Math.max(start, next - 2)));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/**
	 * @return the page of the list that the request's page (1-based) and rows ask for
	 */
	static <T> List<T> page(List<T> all, Request r) {
		int page = Math.max(1, r.number("page", 1));
		int rows = r.number("rows", 10);
		long from = (long) (page - 1) * rows;
		if (rows <= 0 || from >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + rows)));
	}

	/** @return {"success":true} and the pairs */
	static Map<String, Object> ok(Object... pairs) {
		Map<String, Object> answer = State.map(pairs);
		Map<String, Object> ok = State.map("success", true);
		ok.putAll(answer);
		return ok;
	}
}
