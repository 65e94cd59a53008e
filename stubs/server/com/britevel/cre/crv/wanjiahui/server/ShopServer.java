// Stand-in for the shop server (not the real one): a tiny loopback HTTP server speaking the app's iv/code (3DES) protocol, for tests.
package com.britevel.cre.crv.wanjiahui.server;

import com.britevel.cre.crv.wanjiahui.common.ThreeDESUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopServer {

	public static final int PAGE_SIZE = 4;
	/** id, mobile, password, nickname */
	private static final String[][] USERS = {
			{"1", "13800000001", "123456", "小万"},
			{"2", "13800000002", "654321", "小惠"}};
	/** id, sn, name, type, price, market_price, cashback, sales_volume */
	private static final String[][] GOODS = {
			{"1", "WJH0001", "有机大米5kg", "1", "59.9", "79.0", "3.0", "120"},
			{"2", "WJH0002", "东北五常稻花香大米礼盒装10kg", "1", "129.0", "168.0", "8.5", "86"},
			{"3", "WJH0003", "花生油", "1", "45.5", "0", "2.2", "300"},
			{"4", "WJH0004", "挂面", "1", "12.8", "15.0", "0.6", "512"},
			{"5", "WJH0005", "小米", "1", "23.0", "29.9", "1.5", "45"},
			{"6", "WJH0006", "纯牛奶", "2", "68.0", "78.0", "4.0", "210"},
			{"7", "WJH0007", "酸奶", "2", "35.9", "42.0", "1.8", "150"},
			{"8", "WJH0008", "矿泉水", "2", "28.0", "0", "1.0", "800"},
			{"9", "WJH0009", "橙汁", "2", "19.9", "25.0", "0.9", "99"},
			{"10", "WJH0010", "洗衣液", "3", "39.9", "59.0", "2.5", "175"},
			{"11", "WJH0011", "抽纸", "3", "26.5", "32.0", "1.2", "640"},
			{"12", "WJH0012", "牙膏", "3", "15.6", "19.9", "0.8", "330"}};
	private static final String[] ADS = {"新春大促", "会员日", "满百包邮"};
	private static final String[] SUBJECTS = {"粮油专场", "乳品专场", "日化专场", "限时特价"};

	private final HttpServer server;
	private final String base;
	private final Map<Integer, Set<String>> shelves = new HashMap<Integer, Set<String>>();
	private String lastMethod;
	private final Map<String, String> lastQueries = new HashMap<String, String>();
	private Headers lastHeaders = new Headers();

	private ShopServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		shelves.put(1, new HashSet<String>(Arrays.asList("2", "6")));
		shelves.put(2, new HashSet<String>());
		server.createContext("/", this::handle);
		server.start();
	}

	public static ShopServer start() throws IOException {
		return start(0);
	}

	public static ShopServer start(int port) throws IOException {
		return new ShopServer(port);
	}

	public String getApiUrl() {
		return base + "/api/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String getLastMethod() {
		return lastMethod;
	}

	/** The raw query of the last request for this action (the path after /api/). */
	public synchronized String getLastQuery(String action) {
		return lastQueries.get(action);
	}

	public synchronized String getLastHeader(String name) {
		return lastHeaders.getFirst(name);
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.getApiUrl());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/api/")) { // images and pages are not recorded
			synchronized (this) {
				lastQueries.put(path.substring(5), ex.getRequestURI().getRawQuery());
				lastMethod = ex.getRequestMethod();
				lastHeaders = new Headers();
				lastHeaders.putAll(ex.getRequestHeaders());
			}
		}
		if ("HEAD".equals(ex.getRequestMethod())) {
			send(ex, 200, null, null);
		} else if (path.startsWith("/api/")) {
			send(ex, 200, "application/json; charset=utf-8", api(path.substring(5), ex.getRequestURI().getRawQuery()).toString());
		} else if (path.startsWith("/page/")) {
			String name = path.substring(6).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			send(ex, 200, "text/html; charset=utf-8",
					"<html><head><title>" + name + "</title></head><body>" + name + "</body></html>");
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, body == null ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JsonObject api(String action, String rawQuery) {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
				}
			}
		}
		JsonObject in;
		try {
			in = new JsonParser().parse(ThreeDESUtil.des3DecodeCBC(q.get("iv"), q.get("code"))).getAsJsonObject();
		} catch (RuntimeException e) {
			return error(1000, "请求参数无法解密");
		}
		if ("user/login".equals(action)) {
			return login(str(in, "mobile"), str(in, "password"));
		} else if ("slide/homeAd".equals(action)) {
			return ok(list("items", ADS, "ad"));
		} else if ("special/index".equals(action)) {
			return ok(list("items", SUBJECTS, "activity"));
		} else if ("goods/list".equals(action)) {
			return goodsList(in);
		} else if ("userGoods/updateStatus".equals(action)) {
			return updateStatus(num(in, "user_id"), str(in, "goods_id_str"));
		}
		return error(1004, "未知接口：" + action);
	}

	private JsonObject login(String mobile, String password) {
		if (mobile == null || password == null) {
			return error(1002, "缺少参数");
		}
		for (String[] u : USERS) {
			if (u[1].equals(mobile) && u[2].equals(password)) {
				JsonObject d = new JsonObject();
				d.addProperty("user_id", Integer.parseInt(u[0]));
				d.addProperty("mobile", u[1]);
				d.addProperty("nickname", u[3]);
				String[] keys = {"shopIndexUrl", "goodsCenterUrl", "memberCenterUrl", "starGoodsUrl", "starShopsUrl", "goodsJumpUrl"};
				String[] pages = {"shop", "goods-center", "member-center", "%E6%98%8E%E6%98%9F%E5%95%86%E5%93%81", "star-shops", "goods-jump"}; // the fourth is 明星商品, percent-encoded
				for (int i = 0; i < keys.length; i++) {
					d.addProperty(keys[i], base + "/page/" + pages[i] + "?u=" + u[0]);
				}
				return ok(d);
			}
		}
		return error(1001, "手机号或密码错误");
	}

	private JsonObject list(String key, String[] titles, String page) {
		JsonArray items = new JsonArray();
		for (int i = 0; i < titles.length; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("title", titles[i]);
			o.addProperty("url", base + "/page/" + page + "?id=" + (i + 1));
			o.addProperty("image_url", base + "/img/" + page + (i + 1) + ".png");
			items.add(o);
		}
		JsonObject d = new JsonObject();
		d.add(key, items);
		return d;
	}

	private JsonObject goodsList(JsonObject in) {
		String type = str(in, "type_id");
		final String orderBy = str(in, "order_by");
		final boolean desc = "desc".equals(str(in, "sort"));
		Integer page = str(in, "page") == null ? Integer.valueOf(1) : num(in, "page");
		Integer user = num(in, "user_id");
		List<String[]> found = new ArrayList<String[]>();
		for (String[] g : GOODS) {
			if (type == null || type.isEmpty() || g[3].equals(type)) {
				found.add(g);
			}
		}
		found.sort(new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				if ("sales_volume".equals(orderBy)) {
					return Double.compare(Double.parseDouble(b[7]), Double.parseDouble(a[7]));
				} else if ("cashback".equals(orderBy)) {
					return Double.compare(Double.parseDouble(b[6]), Double.parseDouble(a[6]));
				} else if ("price".equals(orderBy)) {
					int c = Double.compare(Double.parseDouble(a[4]), Double.parseDouble(b[4]));
					return desc ? -c : c;
				}
				return Integer.parseInt(a[0]) - Integer.parseInt(b[0]);
			}
		});
		int pageCount = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		if (page == null || page < 1 || page > pageCount) {
			return error(1006, "没有更多商品");
		}
		JsonArray items = new JsonArray();
		synchronized (this) {
			Set<String> shelf = user == null ? null : shelves.get(user);
			for (String[] g : found.subList((page - 1) * PAGE_SIZE, Math.min(found.size(), page * PAGE_SIZE))) {
				JsonObject o = new JsonObject();
				o.addProperty("goods_id", g[0]);
				o.addProperty("sn", g[1]);
				o.addProperty("name", g[2]);
				o.addProperty("img_url", base + "/img/goods" + g[0] + ".png");
				o.addProperty("link", base + "/page/goods?id=" + g[0]);
				o.addProperty("share_title", "万家惠推荐：" + g[2]);
				o.addProperty("price", Double.parseDouble(g[4]));
				o.addProperty("market_price", Double.parseDouble(g[5]));
				o.addProperty("cashback", Double.parseDouble(g[6]));
				o.addProperty("user_goods_status", shelf != null && shelf.contains(g[0]) ? 1 : 0);
				items.add(o);
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("page", page);
		d.addProperty("pageCount", pageCount);
		d.add("items", items);
		return ok(d);
	}

	private synchronized JsonObject updateStatus(Integer user, String idStr) {
		Set<String> shelf = user == null ? null : shelves.get(user);
		if (shelf == null) {
			return error(1003, "用户不存在");
		}
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : (idStr == null ? "" : idStr).split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty()) {
			return error(1002, "缺少参数");
		}
		for (String id : ids) {
			boolean known = false;
			for (String[] g : GOODS) {
				known |= g[0].equals(id);
			}
			if (!known) {
				return error(1007, "商品不存在");
			}
		}
		JsonArray items = new JsonArray();
		for (String id : ids) {
			if (!shelf.remove(id)) {
				shelf.add(id);
			}
			JsonObject o = new JsonObject();
			o.addProperty("goods_id", id);
			o.addProperty("user_goods_status", shelf.contains(id) ? 1 : 0);
			items.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("items", items);
		return ok(d);
	}

	/** A field as text, whether it came as a string or a number; null if absent. */
	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString().trim();
	}

	/** A field as an int, whether it came as a string or a number; null if absent or not a whole number. */
	private static Integer num(JsonObject o, String name) {
		try {
			return new BigDecimal(str(o, name)).intValueExact();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static JsonObject ok(JsonObject data) {
		JsonObject r = new JsonObject();
		r.addProperty("error", 0);
		r.addProperty("msg", "ok");
		r.add("data", data);
		return r;
	}

	private static JsonObject error(int code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("error", code);
		r.addProperty("msg", msg);
		r.add("data", JsonNull.INSTANCE);
		return r;
	}
}
