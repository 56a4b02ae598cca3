// Stand-in for the app's backend: an in-memory HTTP server on a loopback port that routes by path, whatever the host.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
	/** The system property that points the app at a server (read by net.HttpRequests.server()). */
	public static final String SETTING = "meiyuan.server";

	public interface Route {
		Object handle(Request r) throws Exception;
	}

	public static class Request {
		public String path;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public String uid;

		public String get(String key) {
			return params.get(key);
		}

		public String get(String key, String def) {
			String v = params.get(key);
			return v == null || v.isEmpty() ? def : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(params.get(key));
			} catch (RuntimeException e) {
				return def;
			}
		}
	}

	/** An answer that is not JSON: a page, a file, with headers of its own. */
	public static class Raw {
		public final String type;
		public final byte[] body;
		public final Map<String, String> headers = new HashMap<>();

		public Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	private final Map<String, Route> routes = new HashMap<>();
	final Map<String, List<JSONObject>> tables = new HashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, byte[]> uploads = new LinkedHashMap<>();
	public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();
	private int nextId = 1000;
	private HttpServer server;
	private String address;

	public Backend() {
		JSONObject seed = JSON.parseObject(new String(read(Backend.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8), JSONObject.class);
		for (String table : seed.keySet()) {
			List<JSONObject> rows = new ArrayList<>();
			for (Object o : seed.getJSONArray(table)) {
				rows.add((JSONObject) o);
			}
			tables.put(table, rows);
		}
		StartRoutes.install(this);
		PublishRoutes.install(this);
		WorkRoutes.install(this);
		ContentRoutes.install(this);
		PeopleRoutes.install(this);
		CorrectRoutes.install(this);
		AccountRoutes.install(this);
		GroupRoutes.install(this);
		SettingRoutes.install(this);
	}

	/** Starts on a free loopback port and points the app at it. */
	public Backend start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		address = "127.0.0.1:" + server.getAddress().getPort();
		System.setProperty(SETTING, address);
		return this;
	}

	public void stop() {
		System.clearProperty(SETTING);
		server.stop(0);
	}

	/** Registers a route for a path; a path ending in "/*" takes every path under it. */
	public void on(String path, Route route) {
		routes.put(path, route);
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<>();
			tables.put(name, rows);
		}
		return rows;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Lets a token stand for a user's session, as a log-in does. */
	public synchronized void session(String token, String uid) {
		tokens.put(token, uid);
	}

	/** The SMS code last "sent" to a phone, as the SMS gateway would deliver it. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public String url(String path) {
		return "http://" + address + "/" + path;
	}

	/** Keeps an uploaded file and answers the URL it is served back from. */
	public synchronized String keep(byte[] data, String ext) {
		String name = "files/" + newId() + "." + ext;
		uploads.put(name, data);
		return url(name);
	}

	public static JSONObject ok(Object data) {
		JSONObject o = new JSONObject();
		o.put("errno", 0);
		if (data != null) {
			o.put("data", data);
		}
		return o;
	}

	public static JSONObject error(int errno, String msg) {
		JSONObject o = new JSONObject();
		o.put("errno", errno);
		o.put("msg", msg);
		return o;
	}

	/** A page of rows newest first: after "lastid" (older ones) or before "firstid" (newer ones), by their "id" key. */
	public static JSONArray page(List<JSONObject> rows, String idKey, Request r, int size) {
		long last = r.getInt("lastid", 0), first = r.getInt("firstid", 0);
		List<JSONObject> sorted = new ArrayList<>(rows);
		sorted.sort((a, b) -> Long.compare(b.getLongValue(idKey), a.getLongValue(idKey)));
		JSONArray out = new JSONArray();
		for (JSONObject row : sorted) {
			long id = row.getLongValue(idKey);
			if ((last == 0 || id < last) && id > first && out.size() < size) {
				out.add(row);
			}
		}
		return out;
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			Request r = parse(ex);
			synchronized (this) {
				log.add(r.path);
				byte[] file = r.path.startsWith("files/seed") ? read(Backend.class.getResourceAsStream("seed.png")) : uploads.get(r.path);
				Route route = routes.get(r.path);
				for (Map.Entry<String, Route> e : routes.entrySet()) {
					String key = e.getKey();
					if (route == null && key.endsWith("/*") && r.path.startsWith(key.substring(0, key.length() - 1))) {
						route = e.getValue();
					}
				}
				if (file != null) {
					out = file;
					type = r.path.endsWith(".amr") ? "audio/amr" : r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
				} else if (route == null) {
					status = 404;
					out = ("no route " + r.path).getBytes(StandardCharsets.UTF_8);
					System.err.println("stand-in backend: no route for " + r.path);
				} else {
					r.uid = tokens.get(r.get("token", ""));
					Object answer = route.handle(r);
					if (answer instanceof Raw) {
						Raw raw = (Raw) answer;
						out = raw.body;
						type = raw.type;
						// Headers go out with their names as written (the JDK's Headers would capitalise only the first letter).
						Field names = Headers.class.getDeclaredField("map");
						names.setAccessible(true);
						for (Map.Entry<String, String> h : raw.headers.entrySet()) {
							((Map<String, List<String>>) names.get(ex.getResponseHeaders())).put(h.getKey(), Collections.singletonList(h.getValue()));
						}
					} else {
						out = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).replace("${server}", address).getBytes(StandardCharsets.UTF_8);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request r = new Request();
		String path = ex.getRequestURI().getRawPath();
		r.path = path.startsWith("/") ? path.substring(1) : path;
		form(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = read(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
		} else {
			form(new String(body, StandardCharsets.UTF_8), r.params);
		}
		return r;
	}

	private static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Request r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String name = between(headers, "name=\"", "\"");
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=") || headers.contains("application/octet-stream")) {
				r.files.put(name, bytes);
			} else {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String from, String to) {
		int a = s.indexOf(from);
		if (a < 0) {
			return "";
		}
		a += from.length();
		return s.substring(a, s.indexOf(to, a));
	}

	static byte[] read(InputStream in) {
		try (InputStream is = in) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				bo.write(buf, 0, n);
			}
			return bo.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
