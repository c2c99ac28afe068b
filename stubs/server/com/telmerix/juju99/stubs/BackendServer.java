// Stand-in for the project's servers (test classpath only): one small HTTP server on 127.0.0.1
// port 80 (every *.example host, fanyi.youdao.com) and port 9999 (the SMS gateway), which
// stubs/hosts points at this machine. It answers the pages that the app's jobs call, in the
// formats their callers parse, keeps users, purchases and SMS messages in memory, reads the link
// list, the word list and the book catalogue from stubs/data, serves stubs/www by path for any
// host, and has control pages under /stub/ for tests. The billing pages answer unpaid.
package com.telmerix.juju99.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer implements HttpHandler {

	static class User {
		String sn = "", niname = "", mid = "", vip = "0", vipEnd = "0000-00-00", date = "";
		String w1 = "0", w2 = "0", money = "0";
	}

	static HttpServer server80 = null, server9999 = null;

	final File stubsDir = new File(System.getProperty("user.dir"), "stubs");
	final Map<String, User> users = new HashMap<String, User>();
	final Map<String, String> purchases = new HashMap<String, String>(); // userid|writer|bookid -> end date
	final Map<String, String> messages = new HashMap<String, String>(); // mobile -> last SMS

	/** Binds 127.0.0.1:80 and :9999; when port 80 is taken the server is taken to be running. */
	public static synchronized void start() {
		if (server80 != null) return;
		try {
			InetAddress lo = InetAddress.getByName("127.0.0.1");
			BackendServer handler = new BackendServer();
			HttpServer s = HttpServer.create(new InetSocketAddress(lo, 80), 0);
			s.createContext("/", handler);
			s.start();
			server80 = s;
			s = HttpServer.create(new InetSocketAddress(lo, 9999), 0);
			s.createContext("/", handler);
			s.start();
			server9999 = s;
		} catch (BindException e) {
			// already running (another class loader or process)
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "");
			// values the app encodes with URLEncoder ('+' = space); elsewhere '+' is sent literally
			boolean plus = path.startsWith("/stub/") || path.equals("/sms.aspx") || path.equals("/oss/coolNewUser.php");
			Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery(), plus);
			String r;
			if (path.startsWith("/stub/") && (host.equals("localhost") || host.equals("127.0.0.1")))
				r = control(path, q);
			else
				r = page(path, q);
			if (r != null) {
				String type = r.startsWith("<html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
				send(ex, 200, type, r.getBytes(StandardCharsets.UTF_8), false);
				return;
			}
			File f = new File(stubsDir, "www" + decode(path, false)).getCanonicalFile();
			if (f.isFile() && f.getPath().startsWith(new File(stubsDir, "www").getCanonicalPath() + File.separator)) {
				String name = f.getName().toLowerCase();
				boolean inline = name.matches(".*\\.(html?|jpg|jpeg|png|txt)$");
				send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()), !inline);
				return;
			}
			send(ex, 404, "text/plain; charset=utf-8", "404 not found".getBytes(StandardCharsets.UTF_8), false);
		} finally {
			ex.close();
		}
	}

	String page(String path, Map<String, String> q) throws IOException {
		String today = today();
		if (path.equals("/sms.aspx")) { // SMS gateway (port 9999)
			messages.put(q.get("mobile"), q.get("content"));
			return "<?xml version=\"1.0\" encoding=\"utf-8\" ?><returnsms><returnstatus>Success</returnstatus><message>ok</message></returnsms>";
		} else if (path.equals("/oss/coolNewUser.php")) {
			String id = q.get("userid");
			User u = users.get(id);
			if (u != null) return u.sn.equals(q.get("sn")) ? "[ok]" : "[error]";
			if (id.equals("") || q.get("sn").equals("")) return "[error]";
			u = new User();
			u.sn = q.get("sn");
			u.mid = q.get("mid");
			u.niname = q.get("niname");
			u.date = today;
			users.put(id, u);
			return "[ok]";
		} else if (path.equals("/oss/coolCheckUser.php")) {
			return users.containsKey(q.get("userid")) ? "[have]" : "[new]";
		} else if (path.equals("/oss/coolLogin.php")) {
			User u = login(q.get("userid"), q.get("sn"));
			return u == null ? "[error]" : accountLine(q.get("userid"), u);
		} else if (path.equals("/oss/coolCheckSN.php")) {
			User u = login(q.get("userid"), q.get("sn"));
			if (u == null) return "[error]";
			if (expire(u)) return "[error]dayover";
			return accountLine(q.get("userid"), u);
		} else if (path.equals("/show/getUserInfo.php")) {
			User u = login(q.get("userid"), q.get("sn"));
			if (u == null) return "[error]";
			expire(u);
			long leafdays = 0;
			if (!u.vip.equals("0") && !u.vipEnd.startsWith("0000")) {
				try {
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
					leafdays = (f.parse(u.vipEnd).getTime() - f.parse(today).getTime()) / 86400000L;
				} catch (Exception e) {
				}
			}
			// vip|vipEnd|btnshow|teacher|leafdays|lastdate|niname|
			return u.vip + "|" + u.vipEnd + "|0|0|" + leafdays + "|" + u.date + "|" + u.niname + "|";
		} else if (path.equals("/show/user_changename.php")) {
			User u = users.get(q.get("id"));
			if (u == null || q.get("newname").equals("")) return "[error]";
			u.niname = q.get("newname");
			return "[ok]";
		} else if (path.equals("/show/wyb_GetQQList_rds.php")) {
			StringBuilder sb = new StringBuilder();
			for (String line : dataLines("links.txt"))
				sb.append(line).append("*@*");
			return sb.toString();
		} else if (path.equals("/openapi.do")) { // dictionary
			String word = q.get("q").trim().toLowerCase();
			for (String line : dataLines("words.txt")) {
				String[] f = line.split("\\|");
				if (f.length >= 5 && f[0].equals(word)) {
					StringBuilder ex = new StringBuilder();
					for (int i = 4; i < f.length; i++)
						ex.append(i > 4 ? "," : "").append(json(f[i]));
					return "{\"basic\":{\"explains\":[" + ex + "],\"phonetic\":" + json(f[1]) + ",\"us-phonetic\":"
							+ json(f[2]) + ",\"uk-phonetic\":" + json(f[3]) + "},\"query\":" + json(q.get("q"))
							+ ",\"errorCode\":0}";
				}
			}
			return "{\"query\":" + json(q.get("q")) + ",\"errorCode\":0}";
		} else if (path.equals("/show/checkVip_writer.php")) {
			String end = purchases.get(q.get("userid") + "|" + q.get("writer") + "|" + q.get("bookid"));
			return end != null && end.compareTo(today) >= 0 ? "<d>" + end + "</d>" : "<n>0</n>";
		} else if (path.equals("/show/getWriterInfo.php")) {
			for (String line : dataLines("books.txt")) {
				String[] f = line.split("\\|", 3);
				if (f.length == 3 && f[0].equals(q.get("writerid")) && f[1].equals(q.get("bookid")))
					return f[2]; // bookName|picUrl|price|pathUrl|previewUrl|writerName|intro|
			}
			return "<noitem>";
		} else if (path.equals("/mphp_writer/m_buyVip.php") || path.equals("/mphp_juju/m_buyVip.php")
				|| path.equals("/mphp_juju/m_buyVip_month.php")) { // billing: nothing is paid here
			return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h3>订单未支付</h3>"
					+ "<p>支付服务在本机不可用，未完成付款。</p></body></html>";
		}
		return null;
	}

	String control(String path, Map<String, String> q) {
		if (path.equals("/stub/sms")) {
			String m = messages.get(q.get("mobile"));
			return m == null || m.equals("") ? "[none]" : m;
		} else if (path.equals("/stub/setvip")) {
			User u = users.get(q.get("userid"));
			if (u == null) return "[error]";
			u.vip = q.get("vip");
			u.vipEnd = q.get("end").equals("") ? "0000-00-00" : q.get("end");
			return "[ok]";
		} else if (path.equals("/stub/buy")) {
			purchases.put(q.get("userid") + "|" + q.get("writer") + "|" + q.get("bookid"), q.get("end"));
			return "[ok]";
		} else if (path.equals("/stub/adduser")) {
			User u = new User();
			u.sn = q.get("sn");
			u.niname = q.get("niname").equals("") ? q.get("userid") : q.get("niname");
			u.mid = "123";
			u.date = today();
			users.put(q.get("userid"), u);
			return "[ok]";
		} else if (path.equals("/stub/reset")) {
			users.clear();
			purchases.clear();
			messages.clear();
			return "[ok]";
		}
		return null;
	}

	User login(String id, String sn) {
		User u = users.get(id);
		return u != null && u.sn.equals(sn) ? u : null;
	}

	/** A VIP whose end date has passed falls back to free; true when that happened now. */
	boolean expire(User u) {
		if (!u.vip.equals("0") && u.vipEnd.compareTo(today()) < 0) {
			u.vip = "0";
			u.vipEnd = "0000-00-00";
			return true;
		}
		return false;
	}

	// uid|niname|mid$date|sn|vip|w1|w2|money|vipEnd|
	String accountLine(String id, User u) {
		return id + "|" + u.niname + "|" + u.mid + "$" + u.date + "|" + u.sn + "|" + u.vip + "|" + u.w1 + "|"
				+ u.w2 + "|" + u.money + "|" + u.vipEnd + "|";
	}

	List<String> dataLines(String name) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(stubsDir, "data/" + name).toPath(), StandardCharsets.UTF_8))
			if (!line.trim().equals("") && !line.startsWith("#"))
				lines.add(line.trim());
		return lines;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Missing keys read as "" so that the pages need no null checks. */
	static Map<String, String> parseQuery(String raw, boolean plus) {
		Map<String, String> q = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String v = super.get(key);
				return v == null ? "" : v;
			}
		};
		if (raw == null) return q;
		for (String item : raw.split("&")) {
			int p = item.indexOf('=');
			if (p > 0) q.put(decode(item.substring(0, p), plus), decode(item.substring(p + 1), plus));
		}
		return q;
	}

	/** Decodes %XX (and '+' when asked) as UTF-8; raw non-ASCII characters are kept. */
	static String decode(String s, boolean plus) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && plus) {
				b.write(' ');
			} else if (c < 256) { // the request line is read as ISO-8859-1: one char per byte
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String contentType(String name) {
		if (name.endsWith(".html") || name.endsWith(".htm")) return "text/html; charset=utf-8";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
		if (name.endsWith(".mp3")) return "audio/mpeg";
		if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	static void send(HttpExchange ex, int status, String type, byte[] body, boolean attachment) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (attachment) // a download for the web pad's download listener, not a page to show
			ex.getResponseHeaders().set("Content-Disposition", "attachment");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
