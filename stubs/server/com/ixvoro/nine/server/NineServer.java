// Part of the backend replacement for the app's HTTP server: start/stop, the dispatcher and the static files.
package com.ixvoro.nine.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

/**
 * Answers the app's /oauth/*.aspx?operate=... requests from an in-memory state seeded from seed.json,
 * and serves /images/* and /download/* from the files beside it.
 * <p>
 * The JDK server refuses request lines that hold raw UTF-8 or characters such as {"} — the app sends some
 * (a review tab's type=好评, the coupon JSON of an order), and the phone's HTTP client would percent-encode
 * them. So the public port is a small front that percent-encodes such bytes in each request line, as the
 * phone would, and hands the connection on to the JDK server on an inner loopback port.
 */
public class NineServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String PKG = "com/ixvoro/nine/server/";

	final State st;
	private final File dir;
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private HttpServer http;
	private ServerSocket front;
	private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "nine-server");
			t.setDaemon(true);
			return t;
		}
	});

	interface Handler {
		/** Returns the reply object (serialised as JSON) for page (e.g. "order") and operate. */
		Object handle(String page, String op, Req r);
	}

	private NineServer() throws IOException {
		dir = findDir();
		byte[] seed = read("seed.json");
		if (seed == null) throw new FileNotFoundException("seed.json: not on the classpath nor in stubs/server/" + PKG + " (set -Dnine.server.data=<dir>)");
		st = GSON.fromJson(new String(seed, StandardCharsets.UTF_8), State.class);
		Handler hotels = new HotelHandler(this), account = new AccountHandler(this), orders = new OrderHandler(this);
		for (String p : new String[] { "shopmap", "shoppingselect", "shoppinginfo", "hotel_service", "shoppingcomments", "collection" })
			handlers.put(p, hotels);
		for (String p : new String[] { "login", "users", "feedback", "checkforupdates" })
			handlers.put(p, account);
		for (String p : new String[] { "order", "coupons", "promocode", "comments", "integrallist", "integralshop" })
			handlers.put(p, orders);
	}

	/** Starts a server with a fresh state on 127.0.0.1:port (0 = any free port). */
	public static NineServer start(int port) throws IOException {
		final NineServer s = new NineServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.http.createContext("/", ex -> s.serve(ex));
		s.http.setExecutor(s.pool);
		s.http.start();
		s.front = new ServerSocket();
		s.front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		s.pool.execute(() -> {
			while (!s.front.isClosed()) {
				try {
					final Socket c = s.front.accept();
					s.pool.execute(() -> s.relay(c));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return s;
	}

	public String url() { return "http://127.0.0.1:" + front.getLocalPort(); }

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		for (Socket c : open) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code sent to the phone (also printed to stdout), or null. */
	public String lastSmsCode(String phone) { return smsCodes.get(phone); }

	String sendSms(String phone) {
		String code = String.format("%06d", new Random().nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[NineServer] SMS to " + phone + ": " + code);
		return code;
	}

	/** Checks the phone's code and uses it up when it matches. */
	boolean takeSms(String phone, String code) {
		String c = smsCodes.get(phone);
		if (c == null || !c.equals(code)) return false;
		smsCodes.remove(phone);
		return true;
	}

	public static void main(String[] args) throws Exception {
		NineServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("[NineServer] listening on " + s.url());
		Thread.currentThread().join();
	}

	// ---- dispatch ----
	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			byte[] body;
			String type = "application/json; charset=utf-8";
			int code = 200;
			if (path.startsWith("/oauth/") && path.toLowerCase(Locale.ROOT).endsWith(".aspx")) {
				String page = path.substring(7, path.length() - 5).toLowerCase(Locale.ROOT);
				Req r = new Req(ex);
				Handler h = handlers.get(page);
				Object reply;
				synchronized (st) {
					reply = h == null ? null : h.handle(page, r.p("operate"), r);
				}
				if (reply == null) {
					code = 404;
					reply = ret("404", "未知接口 " + page + " operate=" + r.p("operate"));
				}
				body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			} else if ((path.startsWith("/images/") || path.startsWith("/download/")) && !path.contains("..")) {
				body = read(path.substring(1));
				type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
				if (body == null) {
					code = 404;
					body = new byte[0];
				}
			} else {
				code = 404;
				body = new byte[0];
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			if (body.length > 0) ex.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			byte[] b = GSON.toJson(ret("300", "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, b.length);
			ex.getResponseBody().write(b);
		} finally {
			ex.close();
		}
	}

	static Map<String, Object> ret(String code, String desc) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("RetCode", code);
		m.put("RetDesc", desc);
		return m;
	}

	/** ret(...) with a List (empty when nothing), as every list reader of the app calls size() on it. */
	static Map<String, Object> ret(String code, String desc, List<?> list) {
		Map<String, Object> m = ret(code, desc);
		m.put("List", list);
		return m;
	}

	/** One page (1-based) of the list; empty past the end. */
	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= l.size() || size <= 0 ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---- request parameters: query string and form body alike, UTF-8 ----
	static class Req {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final String base;

		Req(HttpExchange ex) throws IOException {
			parse(ex.getRequestURI().getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
				parse(new String(b.toByteArray(), StandardCharsets.UTF_8));
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
		}

		private void parse(String q) throws UnsupportedEncodingException {
			if (q == null) return;
			for (String kv : q.split("&")) {
				if (kv.isEmpty()) continue;
				int i = kv.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
				params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}

		/** The parameter (name compared without case, as the app spells order_No and order_no both), or "". */
		String p(String name) {
			String v = params.get(name);
			if (v == null) for (Map.Entry<String, String> e : params.entrySet()) if (e.getKey().equalsIgnoreCase(name)) v = e.getValue();
			return v == null ? "" : v.trim();
		}

		int i(String name, int def) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String name, double def) {
			try {
				return Double.parseDouble(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	// ---- files: from the classpath if copied there, else from stubs/server/com/ixvoro/nine/server ----
	byte[] read(String rel) throws IOException {
		InputStream in = NineServer.class.getClassLoader().getResourceAsStream(PKG + rel);
		if (in == null && dir != null && new File(dir, rel).isFile()) in = new FileInputStream(new File(dir, rel));
		if (in == null) return null;
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
			return b.toByteArray();
		} finally {
			in.close();
		}
	}

	private static File findDir() {
		List<File> tries = new ArrayList<File>();
		if (System.getProperty("nine.server.data") != null) tries.add(new File(System.getProperty("nine.server.data")));
		tries.add(new File(System.getProperty("user.dir"), "stubs/server/" + PKG));
		try {
			// target/test-classes → project root
			File f = new File(NineServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (int i = 0; i < 4 && f != null; i++, f = f.getParentFile()) tries.add(new File(f, "stubs/server/" + PKG));
		} catch (Exception e) {
			// no code source
		}
		for (File f : tries) if (new File(f, "seed.json").isFile()) return f;
		return null;
	}

	// ---- the front: percent-encodes what the JDK server would refuse in each request line ----
	private void relay(Socket c) {
		try (Socket client = c; Socket inner = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			open.add(client);
			final InputStream back = inner.getInputStream();
			final OutputStream toClient = client.getOutputStream();
			Future<?> answer = pool.submit(() -> {
				byte[] buf = new byte[8192];
				try {
					for (int n; (n = back.read(buf)) > 0;) {
						toClient.write(buf, 0, n);
						toClient.flush();
					}
				} catch (IOException e) {
					// connection closed
				}
				try {
					client.shutdownOutput();
				} catch (IOException e) {
					// already closed
				}
			});
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = inner.getOutputStream();
			for (String line; (line = readLine(in)) != null;) {
				if (line.isEmpty()) continue;
				int a = line.indexOf(' '), b = line.lastIndexOf(' ');
				if (a > 0 && b > a) line = line.substring(0, a + 1) + encodeTarget(line.substring(a + 1, b)) + line.substring(b);
				StringBuilder head = new StringBuilder(line).append("\r\n");
				long length = 0;
				for (String h; (h = readLine(in)) != null && !h.isEmpty();) {
					head.append(h).append("\r\n");
					if (h.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Long.parseLong(h.substring(15).trim());
				}
				out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
				for (byte[] buf = new byte[8192]; length > 0;) {
					int n = in.read(buf, 0, (int) Math.min(buf.length, length));
					if (n < 0) break;
					out.write(buf, 0, n);
					length -= n;
				}
				out.flush();
			}
			inner.shutdownOutput();
			answer.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			// client or server went away
		} finally {
			open.remove(c);
		}
	}

	/** A line as ISO-8859-1 (one char per byte), without its CRLF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int ch;
		while ((ch = in.read()) >= 0 && ch != '\n') sb.append((char) ch);
		if (ch < 0 && sb.length() == 0) return null;
		int n = sb.length();
		return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
	}

	private static String encodeTarget(String t) {
		StringBuilder sb = new StringBuilder();
		for (char ch : t.toCharArray()) {
			if (ch > 0x7e || ch <= 0x20 || "\"<>\\^`{|}".indexOf(ch) >= 0) sb.append(String.format("%%%02X", (int) ch));
			else sb.append(ch);
		}
		return sb.toString();
	}
}
