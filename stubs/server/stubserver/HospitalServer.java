// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement for the app's server: HTTPS on 127.0.0.1:443, answering every host name by the
 * path after "/healthy/". State is seeded from seed.json at each start and lives in memory.
 * An area's handlers live in their own class, registered by one line in start().
 */
public class HospitalServer {

	/** Answers one request: a JsonElement (sent as the success result), a Raw body, or throws Fail. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A Handler for a call that needs a logged-in user; it gets that user. */
	public interface UserHandler {
		Object handle(Req r, JsonObject user) throws Exception;
	}

	/** Thrown by a handler to answer {"success":false,"result":message}. */
	public static class Fail extends Exception {
		public Fail(String message) {
			super(message);
		}
	}

	/** A non-JSON answer (image, file, page). */
	public static class Raw {
		final byte[] body;
		final String type;

		public Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	/** One parsed request: query and form/multipart fields in params, uploaded files in files. */
	public static class Req {
		public final String method;
		public final String host;
		/** The path after "/healthy/". */
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		/** Paths ("/healthy/upload/NAME") of the parts named "files", stored in order. */
		public final List<String> files = new ArrayList<>();

		Req(String method, String host, String path) {
			this.method = method;
			this.host = host;
			this.path = path;
		}

		public String p(String name) {
			return params.get(name);
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (Exception e) {
				return def;
			}
		}

		/** The user owning the sent token, or null if the token is unknown or belongs to another userId. */
		public JsonObject user() {
			String token = p("token");
			if (token == null) {
				return null;
			}
			JsonElement owner = state.getAsJsonObject("tokens").get(token);
			if (owner == null || !owner.getAsString().equals(p("userId"))) {
				return null;
			}
			return find("users", "userId", owner.getAsString());
		}
	}

	private static final Map<String, Handler> routes = new HashMap<>();
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom random = new SecureRandom();
	private static HttpsServer server;
	private static ExecutorService pool;
	private static JsonObject state;
	private static File filesDir;
	private static int uploadCount;
	private static String lastCaptcha;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			System.setProperty("java.awt.headless", "true");
			state = load();
			routes.clear();
			// one line per area
			StartArea.register();
			AccountArea.register();
			MessagesArea.register();
			KnowledgeArea.register();
			DoctorsArea.register();
			GroupArea.register();
			ChatArea.register();
			RecordsArea.register();
			OrdersArea.register();
			String storePath = System.getProperty("javax.net.ssl.trustStore", "target/server.jks");
			filesDir = new File(new File(storePath).getAbsoluteFile().getParentFile(), "server-files");
			deleteDir(filesDir);
			filesDir.mkdirs();
			placeholders(state);
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			char[] pass = "changeit".toCharArray();
			InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/server.jks"));
			try {
				ks.load(in, pass);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			// The address the JVM's host names resolve to (stubs/hosts): 127.0.0.1 unless a run says otherwise.
			InetAddress address = InetAddress.getByName("app.hospital.example");
			HttpsServer s = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.createContext("/", HospitalServer::serve);
			pool = Executors.newFixedThreadPool(4);
			s.setExecutor(pool);
			s.start();
			server = s;
			System.out.println("[server] listening on https://" + address.getHostAddress() + ":443");
		} catch (Exception e) {
			throw new RuntimeException("server start failed", e);
		}
	}

	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		server.stop(0);
		pool.shutdownNow();
		server = null;
		pool = null;
		System.out.println("[server] stopped");
	}

	/** Registers a handler for a path after "/healthy/" (e.g. "user/user_dologin.action"). */
	public static void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Registers a handler that answers notLogin() when the request has no valid token. */
	public static void routeUser(String path, UserHandler h) {
		route(path, r -> {
			JsonObject u = r.user();
			return u == null ? notLogin() : h.handle(r, u);
		});
	}

	// ---- helpers for tests and people ----

	/** The in-memory state (the seed plus what requests changed); requests are served synchronized on it. */
	public static JsonObject state() {
		return state;
	}

	/** The last SMS code "sent" to this phone, or null. */
	public static String smsCode(String phone) {
		synchronized (state) {
			JsonElement code = state.getAsJsonObject("smsCodes").get(phone);
			return code == null ? null : code.getAsString();
		}
	}

	/** The text of the last captcha made. */
	public static String captcha() {
		return lastCaptcha;
	}

	// ---- helpers for handlers ----

	public static JsonArray list(String key) {
		return state.getAsJsonArray(key);
	}

	/** The object in state array key whose field reads as value, or null. */
	public static JsonObject find(String key, String field, String value) {
		for (JsonElement e : list(key)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** One more than the largest numeric field among the rows of state array key. */
	public static int nextId(String key, String field) {
		int max = 0;
		for (JsonElement e : list(key)) {
			JsonElement v = e.getAsJsonObject().get(field);
			try {
				max = Math.max(max, Integer.parseInt(v.getAsString()));
			} catch (Exception ignored) {
			}
		}
		return max + 1;
	}

	/** The answer for a token this server did not issue. */
	public static JsonObject notLogin() {
		JsonObject o = new JsonObject();
		o.addProperty("isLogin", false);
		return o;
	}

	/** A result object {"rows":[...]} */
	public static JsonObject rows(JsonArray rows) {
		JsonObject o = new JsonObject();
		o.add("rows", rows);
		return o;
	}

	/** A result object {"message":text}. */
	public static JsonObject message(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("message", text);
		return o;
	}

	public static String issueToken(String userId) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		state.getAsJsonObject("tokens").addProperty(token, userId);
		return token;
	}

	public static String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < n; k++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	/** Makes and keeps a new captcha under key (a phone or a uuid); returns its text. */
	public static String newCaptcha(String key) {
		lastCaptcha = digits(4);
		state.getAsJsonObject("captchas").addProperty(key, lastCaptcha);
		System.out.println("[server] captcha for " + key + ": " + lastCaptcha);
		return lastCaptcha;
	}

	/** The captcha text as a PNG: each digit drawn from a 3x5 dot pattern. */
	public static byte[] captchaPng(String text) throws Exception {
		String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
				"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
		BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(235, 242, 250));
		g.fillRect(0, 0, 120, 44);
		for (int n = 0; n < text.length(); n++) {
			String dots = font[text.charAt(n) - '0'];
			g.setColor(new Color(30 + random.nextInt(80), 60 + random.nextInt(80), 120 + random.nextInt(100)));
			int x0 = 12 + n * 27, y0 = 7 + random.nextInt(6);
			for (int k = 0; k < 15; k++) {
				if (dots.charAt(k) == '1') {
					g.fillRect(x0 + (k % 3) * 6, y0 + (k / 3) * 6, 6, 6);
				}
			}
		}
		g.dispose();
		return png(img);
	}

	// ---- internals ----

	private static JsonObject load() throws Exception {
		InputStream in = HospitalServer.class.getClassLoader().getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream("stubs/server/seed.json");
		}
		JsonObject s;
		try {
			s = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
		for (String key : new String[]{"tokens", "smsCodes", "captchas", "loginFailures", "pendingUsers"}) {
			if (!s.has(key)) {
				s.add(key, new JsonObject());
			}
		}
		// a schedule slot's "day" (days from today) becomes its date and weekday (1 = Monday)
		for (JsonElement d : s.getAsJsonArray("doctors")) {
			for (JsonElement slot : d.getAsJsonObject().getAsJsonArray("schedule")) {
				JsonObject o = slot.getAsJsonObject();
				LocalDate date = LocalDate.now().plusDays(o.get("day").getAsInt());
				o.addProperty("date", date.toString());
				o.addProperty("weekday", String.valueOf(date.getDayOfWeek().getValue()));
			}
		}
		return s;
	}

	private static void serve(HttpExchange ex) {
		try {
			String full = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			Req r = new Req(ex.getRequestMethod(), host, full.startsWith("/healthy/") ? full.substring(9) : full);
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			int code = 200;
			byte[] out;
			String outType = "application/json;charset=UTF-8";
			String logOut;
			synchronized (state) {
				if (type != null && type.startsWith("multipart/form-data")) {
					parseMultipart(body, type, r);
				} else if (body.length > 0) {
					parseForm(new String(body, StandardCharsets.UTF_8), r.params);
				}
				Object answer;
				boolean ok = true;
				try {
					answer = dispatch(r);
				} catch (Fail f) {
					ok = false;
					answer = new JsonPrimitive(f.getMessage());
				}
				if (answer == null) {
					code = 404;
					ok = false;
					answer = new JsonPrimitive("接口不存在");
				}
				if (answer instanceof Raw) {
					out = ((Raw) answer).body;
					outType = ((Raw) answer).type;
					logOut = outType + ", " + out.length + " bytes";
				} else {
					logOut = gson.toJson(envelope(ok, (JsonElement) answer));
					out = logOut.getBytes(StandardCharsets.UTF_8);
				}
			}
			System.out.println("[server] " + r.method + " " + host + full + " " + r.params
					+ (r.files.isEmpty() ? "" : " files=" + r.files) + " -> " + code + " "
					+ (logOut.length() > 300 ? logOut.substring(0, 300) + "..." : logOut));
			ex.getResponseHeaders().set("Content-Type", outType);
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Throwable t) {
			System.out.println("[server] error on " + ex.getRequestURI() + ": " + t);
			t.printStackTrace(System.out);
			try {
				byte[] out = gson.toJson(envelope(false, new JsonPrimitive("服务器错误"))).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
				ex.sendResponseHeaders(500, out.length);
				ex.getResponseBody().write(out);
			} catch (Exception ignored) {
			}
			ex.close();
		}
	}

	private static Object dispatch(Req r) throws Exception {
		Handler h = routes.get(r.path);
		if (h != null) {
			return h.handle(r);
		}
		if (r.path.startsWith("upload/")) {
			File f = new File(filesDir, r.path.substring(7));
			if (!f.isFile() || !f.getParentFile().equals(filesDir)) {
				return null;
			}
			String type = URLConnection.guessContentTypeFromName(f.getName());
			return new Raw(readAll(new FileInputStream(f)), type == null ? "application/octet-stream" : type);
		}
		JsonObject page = state.getAsJsonObject("pages").getAsJsonObject(r.path);
		if (page != null) {
			return page(page.get("title").getAsString(), page.get("body").getAsString());
		}
		return null;
	}

	/** A plain HTML page; newlines in body become line breaks. */
	public static Raw page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>"
				+ esc(body).replace("\n", "<br>") + "</p></body></html>";
		return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static JsonObject envelope(boolean success, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.add("result", result);
		return o;
	}

	private static void parseForm(String text, Map<String, String> into) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** Text parts go to params; parts named "files" are stored under filesDir and listed in r.files. */
	private static void parseMultipart(byte[] body, String contentType, Req r) throws Exception {
		int b = contentType.indexOf("boundary=");
		String boundary = contentType.substring(b + 9).replace("\"", "");
		if (boundary.contains(";")) {
			boundary = boundary.substring(0, boundary.indexOf(';'));
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the next delimiter
			Matcher name = NAME.matcher(head);
			Matcher fileName = FILENAME.matcher(head);
			String field = name.find() ? name.group(1) : "";
			if (fileName.find()) {
				if (field.equals("files")) {
					String original = fileName.group(1);
					int dot = original.lastIndexOf('.');
					String ext = dot >= 0 ? original.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
					String stored = "u" + (++uploadCount) + "_" + System.currentTimeMillis() + ext;
					FileOutputStream fo = new FileOutputStream(new File(filesDir, stored));
					fo.write(body, dataStart, dataEnd - dataStart);
					fo.close();
					r.files.add("/healthy/upload/" + stored);
				}
			} else {
				r.params.put(field, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int k = from; k <= data.length - pattern.length; k++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[k + j] != pattern[j]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static byte[] png(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Every "/healthy/upload/NAME.png|jpg" named in the seed gets a plain coloured picture. */
	private static void placeholders(JsonElement e) throws Exception {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				placeholders(m.getValue());
			}
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				placeholders(x);
			}
		} else if (e.isJsonPrimitive()) {
			String s = e.getAsString();
			if (s.matches("/healthy/upload/[\\w.-]+\\.(png|jpg)")) {
				File f = new File(filesDir, s.substring(16));
				if (!f.exists()) {
					BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = img.createGraphics();
					g.setColor(Color.getHSBColor((s.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
					g.fillRect(0, 0, 96, 96);
					g.setColor(Color.WHITE);
					g.fillOval(28, 16, 40, 40);
					g.fillRect(18, 62, 60, 34);
					g.dispose();
					ImageIO.write(img, s.endsWith("png") ? "png" : "jpg", f);
				}
			}
		}
	}

	private static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
