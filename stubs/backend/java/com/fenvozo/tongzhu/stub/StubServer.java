/*
 * Stand-in for the app's backend, which is not available: a small working server on the JDK's
 * com.sun.net.httpserver. Its state lives in memory, seeded at start from stubs/backend/seed.txt
 * (system property stub.seed overrides the path): classes, users (phone, SHA-1 password, role, class,
 * child), children, rosters, check-ins, posts/comments, guess and fun topics, preset topics, notices,
 * orders, tags per category and banner ads. It serves the app interfaces {server}/web/?r=api/...,
 * the micro site {server}/weixin/..., generated solid-colour PNGs under /static/... and uploaded
 * media under /uploads/<n>.jpg. The endpoints, their parameters and answers are the cases of api()
 * and site() below.
 * Start: StubServer.start(port) (0 = a free port), or main [port] (default 8080).
 */
package com.fenvozo.tongzhu.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	static final int PAGE = 5;
	static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	static class User { int id, cls, child; String phone, pw, role, name, card; }
	static class Item { int id, topic, user; String kind, time, content; List<String> media = new ArrayList<>(); Set<Integer> likes = new LinkedHashSet<>(); }
	static class Topic { int id, cat, user; String kind, time, text; }
	static class Vote { List<Integer> kids = new ArrayList<>(); Map<Integer, Integer> counts = new HashMap<>(); Set<Integer> voters = new HashSet<>(); }

	final Map<Integer, String[]> classes = new HashMap<>(); // id -> class record fields
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, String> children = new LinkedHashMap<>(); // id -> name
	final Map<Integer, Integer> childClass = new HashMap<>();
	final List<String[]> rosters = new ArrayList<>(), checkins = new ArrayList<>(), presets = new ArrayList<>(),
			notices = new ArrayList<>(), orders = new ArrayList<>(), tags = new ArrayList<>(), ads = new ArrayList<>();
	final List<Topic> topics = new ArrayList<>();
	final List<Item> items = new ArrayList<>();
	final Map<Integer, Vote> votes = new HashMap<>(); // class -> current weekly star vote
	final List<byte[]> uploads = new ArrayList<>();
	final Map<String, Integer> tokens = new HashMap<>(), sessions = new HashMap<>();
	int nextId = 1000;
	final HttpServer http;

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	StubServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		seed(System.getProperty("stub.seed", "stubs/backend/seed.txt"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", x -> {
			try {
				handle(x);
			} catch (Exception e) {
				e.printStackTrace();
				send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
			}
		});
		http.start();
	}

	public int port() { return http.getAddress().getPort(); }

	public String baseUrl() { return "http://127.0.0.1:" + port(); }

	public void stop() { http.stop(0); }

	void seed(String path) throws IOException {
		for (String line : Files.readAllLines(Paths.get(path), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			String[] r = Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
			case "class": classes.put(num(f[1]), r); break;
			case "user":
				User u = new User();
				u.id = num(f[1]); u.phone = f[2]; u.pw = f[3]; u.role = f[4]; u.name = f[5]; u.cls = num(f[6]); u.child = num(f[7]); u.card = f[8];
				users.put(u.id, u);
				break;
			case "child": children.put(num(f[1]), f[2]); childClass.put(num(f[1]), num(f[3])); break;
			case "topic":
				Topic t = new Topic();
				t.kind = f[1]; t.id = num(f[2]); t.cat = num(f[3]); t.user = num(f[4]); t.time = f[5]; t.text = f[6];
				topics.add(t);
				break;
			case "item":
				Item i = new Item();
				i.id = num(f[1]); i.kind = f[2]; i.topic = num(f[3]); i.user = num(f[4]); i.time = f[5]; i.content = f[6];
				for (String s : f[7].split(",")) if (!s.isEmpty()) i.likes.add(num(s));
				for (String s : f[8].split(",")) if (!s.isEmpty()) i.media.add(s);
				items.add(i);
				break;
			case "roster": rosters.add(r); break;
			case "checkin": checkins.add(r); break;
			case "preset": presets.add(r); break;
			case "notice": notices.add(r); break;
			case "order": orders.add(r); break;
			case "tag": tags.add(r); break;
			case "ad": ads.add(r); break;
			}
		}
	}

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), p);
		byte[] body = x.getRequestBody().readAllBytes();
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, files);
		else form(new String(body, ISO_8859_1), p);
		String host = x.getRequestHeaders().getFirst("Host");
		String base = host == null ? baseUrl() : "http://" + host;
		String json = "application/json;charset=UTF-8";
		if (path.startsWith("/web")) {
			send(x, 200, json, js(api(p.getOrDefault("r", "").replaceFirst("^api/", ""), p, files, base)).getBytes(UTF_8));
		} else if (path.startsWith("/weixin/")) {
			Object o = site(path.substring(8), p, base);
			if (o != null) send(x, 200, json, js(o).getBytes(UTF_8));
			else send(x, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + path
					+ "</title></head><body><h3>" + path + "</h3><p>" + p + "</p></body></html>").getBytes(UTF_8));
		} else if (path.startsWith("/static/")) {
			send(x, 200, "image/png", png(path));
		} else if (path.matches("/uploads/\\d+\\.jpg") && num(path.replaceAll("\\D", "")) <= uploads.size()) {
			send(x, 200, "image/jpeg", uploads.get(num(path.replaceAll("\\D", "")) - 1));
		} else {
			send(x, 404, "text/plain", "not found".getBytes(UTF_8));
		}
	}

	static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) { o.write(b); }
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
	}

	static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
		String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), val = part.substring(h + 4);
			if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
			Matcher m = NAME.matcher(head);
			if (!m.find()) continue;
			if (head.contains("filename=")) files.put(m.group(1), val.getBytes(ISO_8859_1));
			else p.put(m.group(1), new String(val.getBytes(ISO_8859_1), UTF_8));
		}
	}

	// ---- app interfaces {server}/web/?r=api/<r>

	Object api(String r, Map<String, String> p, Map<String, byte[]> files, String base) {
		Integer uid = tokens.get(p.get("token"));
		if (uid == null) uid = sessions.get(p.get("sessionId"));
		User me = uid == null ? null : users.get(uid);
		String s = p.getOrDefault("phone", "");
		switch (r) {
		case "login": {
			User u = users.values().stream().filter(v -> v.phone.equals(s)).findFirst().orElse(null);
			if (u == null || !u.pw.equalsIgnoreCase(p.getOrDefault("password", ""))) return err("手机号或密码错误");
			String tk = UUID.randomUUID().toString().replace("-", ""), sid = UUID.randomUUID().toString().replace("-", "");
			tokens.put(tk, u.id);
			sessions.put(sid, u.id);
			String[] c = classes.getOrDefault(u.cls, new String[] { "", "", "", "", "", "" });
			return ok("sessionId", sid, "userId", u.id, "userName", u.name, "phone", u.phone, "logoUrl", pic(base, "user", u.id),
					"schoolName", c[3], "className", c[1], "token", tk, "appVer", "1", "appUrl", base + "/weixin/app.html",
					"forceUpdate", "0", "schoolId", c[2], "agentId", c[4], "agentName", c[5], "cardNo", u.card,
					"roles", u.role, "srcType", "1");
		}
		case "reg/get-rosters": {
			List<Object> rows = freeRosters(s).stream().map(o -> m("id", num(o[0]), "childName", children.get(num(o[2]))))
					.collect(Collectors.toList());
			return m("code", 0, "message", rows.isEmpty() ? "您没有花名册" : "", "rows", rows);
		}
		case "reg": {
			String pw = p.getOrDefault("password", ""), rid = p.getOrDefault("rosterId", "0");
			if (!s.matches("1\\d{10}")) return err("手机号格式不正确");
			if (users.values().stream().anyMatch(v -> v.phone.equals(s))) return err("该手机号已注册");
			if (pw.isEmpty()) return err("请输入密码");
			String[] ro = freeRosters(s).stream().filter(o -> o[0].equals(rid)).findFirst().orElse(null);
			if (!rid.isEmpty() && !rid.equals("0") && ro == null) return err("花名册无效");
			User u = new User();
			u.id = nextId++; u.phone = s; u.role = "PARENT"; u.card = p.getOrDefault("cardNo", "");
			u.pw = pw.matches("[0-9a-fA-F]{40}") ? pw : sha1(pw);
			u.child = ro == null ? 0 : num(ro[2]);
			u.cls = childClass.getOrDefault(u.child, 0);
			u.name = ro == null ? s : children.get(u.child) + "家长";
			users.put(u.id, u);
			return ok("userId", u.id);
		}
		case "checkin": {
			if (me == null) return m("result", -1, "msg", "请先登录", "data", List.of());
			TreeMap<String, List<Object>> days = new TreeMap<>(Comparator.reverseOrder());
			for (String[] c : checkins)
				if (num(c[0]) == me.child) days.computeIfAbsent(c[1], k -> new ArrayList<>()).add(m("time", c[2], "parentName", c[3], "type", c[4]));
			List<Object> data = new ArrayList<>();
			days.forEach((d, rows) -> data.add(m("date", d, "rows", rows)));
			return m("result", 0, "msg", "", "data", data);
		}
		case "childNotice/create": {
			if (me == null) return m("result", -1, "msg", "请先登录");
			String msg = p.getOrDefault("message", "").trim();
			if (msg.isEmpty()) return m("result", -1, "msg", "内容不能为空");
			notices.add(new String[] { "" + nextId++, "" + me.cls, now(), me.name, "家长留言", msg });
			return m("result", 0, "msg", "");
		}
		}
		if (me == null) return err("请先登陆");
		switch (r) {
		case "kiddy/list": return page(items(base, me, "kiddy", 0), p);
		case "kiddy/create": return ok("id", add("kiddy", 0, me, p.getOrDefault("content", "")).id);
		case "wonder/topic": {
			Topic t = current("wonder");
			return ok("rows", t == null ? List.of() : List.of(m("id", t.id, "title", t.text, "createTime", t.time)));
		}
		case "wonder/comments": case "fun/comments": {
			String k = r.substring(0, r.indexOf('/'));
			Topic t = p.containsKey("topicId") ? topic(k, num(p.get("topicId"))) : current(k);
			return page(t == null ? List.of() : items(base, me, k, t.id), p);
		}
		case "wonder/comment": case "fun/comment": {
			Topic t = topic(r.substring(0, r.indexOf('/')), num(p.get("topicId")));
			if (t == null) return err("话题不存在");
			return ok("id", add(t.kind, t.id, me, p.getOrDefault("comment", "")).id);
		}
		case "kiddy/media": case "wonder/media": case "fun/media": {
			String k = r.substring(0, r.indexOf('/'));
			Item i = item(k, num(p.get("relationId")));
			byte[] f = files.get("media");
			if (i == null || f == null) return err(i == null ? "内容不存在" : "请上传图片");
			uploads.add(f);
			i.media.add("uploads/" + uploads.size() + ".jpg");
			return ok("url", base + "/uploads/" + uploads.size() + ".jpg");
		}
		case "fun/topic": {
			Topic t = current("fun");
			int cat = t == null ? 1 : t.cat;
			return ok("categoryId", cat, "categoryPic", pic(base, "cat", cat), "rows", t == null ? List.of() : List.of(m("id", t.id,
					"content", t.text, "categoryId", t.cat, "categoryPic", pic(base, "cat", t.cat), "createTime", t.time, "userName", name(t.user))));
		}
		case "fun/list": {
			Topic cur = current("fun");
			List<Object> rows = new ArrayList<>();
			for (Topic t : topics)
				if (t.kind.equals("fun") && t != cur) rows.add(0, m("id", t.id, "categoryId", t.cat, "categoryPic", pic(base, "cat", t.cat),
						"content", t.text, "createTime", t.time, "userName", name(t.user), "userPic", pic(base, "user", t.user)));
			return page(rows, p);
		}
		case "fun/system-topics":
			return ok("rows", presets.stream().filter(o -> o[1].equals(p.get("category_id")))
					.map(o -> m("id", num(o[0]), "content", o[2])).collect(Collectors.toList()));
		case "fun/create": {
			String c = p.getOrDefault("content", "").trim();
			if (c.isEmpty()) return err("请输入话题");
			return ok("id", newTopic(num(p.get("category_id")), me, c).id);
		}
		case "fun/quick-create": {
			String[] o = presets.stream().filter(v -> v[0].equals(p.get("id"))).findFirst().orElse(null);
			if (o == null) return err("话题不存在");
			return ok("id", newTopic(num(o[1]), me, o[2]).id);
		}
		case "like": {
			Item i = item(p.getOrDefault("type", ""), num(p.get("relationId")));
			if (i == null) return err("内容不存在");
			if (!i.likes.add(me.id)) return err("已赞过");
			return ok("likeCount", i.likes.size());
		}
		case "star/children":
			return ok("rows", classKids(me.cls).stream().map(k -> m("id", k, "userName", children.get(k), "userPic", pic(base, "child", k)))
					.collect(Collectors.toList()));
		case "star/create": {
			Vote v = new Vote();
			for (String k : p.getOrDefault("children", "").split(","))
				if (classKids(me.cls).contains(num(k)) && !v.kids.contains(num(k))) v.kids.add(num(k));
			if (v.kids.size() != 10) return err("请选择10个小朋友");
			votes.put(me.cls, v);
			return ok();
		}
		case "star/vote-info": {
			Vote v = votes.get(me.cls);
			List<Object> rows = new ArrayList<>();
			if (v != null) for (int k : v.kids)
				rows.add(m("id", k, "userName", children.get(k), "userPic", pic(base, "child", k), "count", v.counts.getOrDefault(k, 0)));
			return ok("rows", rows, "voted", v != null && v.voters.contains(me.id));
		}
		case "star/vote": {
			Vote v = votes.get(me.cls);
			int k = num(p.get("childId"));
			if (v == null || !v.kids.contains(k)) return err("没有这个投票");
			if (!v.voters.add(me.id)) return err("您已投过票");
			v.counts.merge(k, 1, Integer::sum);
			return ok();
		}
		case "notice/list":
			return ok("rows", notices.stream().filter(o -> num(o[1]) == me.cls)
					.sorted(Comparator.comparing((String[] o) -> o[2]).thenComparing(o -> num(o[0])).reversed())
					.map(o -> m("id", num(o[0]), "title", o[4], "content", o[5], "createTime", o[2], "sender", o[3]))
					.collect(Collectors.toList()), "pageCount", 1);
		}
		return err("未知接口 " + r);
	}

	List<String[]> freeRosters(String phone) {
		return rosters.stream().filter(o -> o[1].equals(phone)
				&& users.values().stream().noneMatch(u -> u.phone.equals(phone) && u.child == num(o[2]))).collect(Collectors.toList());
	}

	List<Integer> classKids(int cls) {
		return children.keySet().stream().filter(k -> childClass.get(k) == cls).collect(Collectors.toList());
	}

	Topic current(String kind) {
		Topic c = null;
		for (Topic t : topics) if (t.kind.equals(kind)) c = t;
		return c;
	}

	Topic topic(String kind, int id) {
		return topics.stream().filter(t -> t.kind.equals(kind) && t.id == id).findFirst().orElse(null);
	}

	Topic newTopic(int cat, User me, String text) {
		Topic t = new Topic();
		t.kind = "fun"; t.id = nextId++; t.cat = cat; t.user = me.id; t.time = now(); t.text = text;
		topics.add(t);
		return t;
	}

	Item item(String kind, int id) {
		return items.stream().filter(i -> i.kind.equals(kind) && i.id == id).findFirst().orElse(null);
	}

	Item add(String kind, int topic, User me, String content) {
		Item i = new Item();
		i.id = nextId++; i.kind = kind; i.topic = topic; i.user = me.id; i.time = now(); i.content = content;
		items.add(i);
		return i;
	}

	/** Items of a kind (and topic), newest first, in the shape the app's topic items read. */
	List<Object> items(String base, User me, String kind, int topic) {
		List<Object> rows = new ArrayList<>();
		for (Item i : items) {
			if (!i.kind.equals(kind) || i.topic != topic) continue;
			List<String> ids = new ArrayList<>(), pics = new ArrayList<>(), names = new ArrayList<>();
			for (int u : i.likes) { ids.add("" + u); pics.add(pic(base, "user", u)); names.add(name(u)); }
			rows.add(0, m("id", i.id, "userId", i.user, "userName", name(i.user), "userPic", pic(base, "user", i.user),
					"content", i.content, "createTime", i.time, "medias", i.media.stream().map(u -> m("url", base + "/" + u)).collect(Collectors.toList()),
					"likeCount", i.likes.size(), "likeIds", String.join(",", ids), "likePics", String.join(",", pics),
					"likeNames", String.join(",", names), "liked", i.likes.contains(me.id)));
		}
		return rows;
	}

	static Map<String, Object> page(List<?> all, Map<String, String> p) {
		int from = (Math.max(1, num(p.get("page"))) - 1) * PAGE, n = all.size();
		return ok("rows", all.subList(Math.min(from, n), Math.min(from + PAGE, n)), "pageCount", Math.max(1, (n + PAGE - 1) / PAGE));
	}

	// ---- micro site {server}/weixin/<path>; null: an HTML page

	Object site(String path, Map<String, String> p, String base) {
		switch (path) {
		case "huodong/searchAppAd":
			return ok("contentSnapshots", ads.stream().map(a -> List.of(num(a[0]), a[1].isEmpty() ? "" : base + "/" + a[1],
					"static/ad/" + a[0] + ".png", "", a[2])).collect(Collectors.toList()));
		case "tag/categoryTags":
			return ok("tags", tags.stream().filter(t -> t[0].equals(p.get("cId")))
					.map(t -> m("tagId", num(t[1]), "tagName", t[2], "tagCode", t[3])).collect(Collectors.toList()));
		case "actions/tongji": {
			String role = p.getOrDefault("role", ""), id = p.getOrDefault("id", "");
			List<Object> list = new ArrayList<>();
			for (String type : new String[] { "huodong", "jingpin", "jiaoyu" })
				list.add(orders.stream().filter(o -> o[1].equals(type) && (role.equals("SCHOOL") ? o[2].equals(id)
						: !role.equals("AGENT") || o[3].equals(id))).count());
			return ok("list", list);
		}
		}
		return null;
	}

	// ---- helpers

	String name(int uid) {
		User u = users.get(uid);
		return u == null ? "系统" : u.name;
	}

	static String pic(String base, String kind, int id) {
		return base + "/static/" + kind + "/" + id + ".png";
	}

	/** A small solid-colour PNG, its colour taken from the path. */
	static byte[] png(String path) throws IOException {
		BufferedImage im = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[96 * 64];
		Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
		im.setRGB(0, 0, 96, 64, px, 0, 96);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String sha1(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = m("code", 0, "message", "");
		m.putAll(m(kv));
		return m;
	}

	static Map<String, Object> err(String msg) {
		return m("code", -1, "message", msg);
	}

	/** JSON text of maps, lists, numbers, booleans and strings. */
	static String js(Object o) {
		if (o == null) return "null";
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(js(e.getKey())).append(':').append(js(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof Collection) {
			for (Object e : (Collection<?>) o) b.append(b.length() == 0 ? "[" : ",").append(js(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		b.append('"');
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}
