// LocalServer: a stand-in for the app's web servers (listings, location, geocoding, analytics, images), for local runs and tests.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every request the app sends to its listing, review, user, location, geocoding and
 * analytics servers from the data files beside it; the community part
 * (accounts, reviews, photos) is in Community. Dispatches on the Host header and the path.
 * Arguments: data folder, key store (JKS), key store password.
 */
public class LocalServer {
	static final String IMG = "http://www.listings.example/img/";

	static class Town { String zip, city, state, stateName, condition, temp; double lat, lon; String[] ips; }
	static class Biz implements Cloneable {
		String id, name, category, sub, address, phone, web, rating, desc; Town town; double lat, lon; boolean featured; int photos; double dist;
		Biz at(double miles) throws CloneNotSupportedException { Biz c = (Biz) clone(); c.dist = Math.round(miles * 100) / 100.0; return c; }
	}
	static class Req {
		String host, path, method, rawQuery; byte[] body; InetAddress remote; Map<String, String> headers = new HashMap<>();
		List<String[]> params = new ArrayList<>();
		String q(String name) { for (String[] p : params) if (p[0].equalsIgnoreCase(name)) return p[1]; return null; }
		String q(String name, String def) { String v = q(name); return v == null ? def : v; }
	}
	static class Res {
		int status = 200; String type = "text/html; charset=utf-8"; byte[] body; Map<String, String> headers = new LinkedHashMap<>();
		Res(String type, String text) { this.type = type; body = text.getBytes(StandardCharsets.UTF_8); }
		Res(String type, byte[] bytes) { this.type = type; body = bytes; }
	}

	static final Map<String, Town> towns = new LinkedHashMap<>();
	static final List<Biz> businesses = new ArrayList<>();
	static final Community community = new Community();
	static final Map<String, String> devices = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		Path dir = Paths.get(args[0]);
		for (String[] f : table(dir.resolve("towns.tsv"))) {
			Town t = new Town();
			t.zip = f[0]; t.city = f[1]; t.state = f[2]; t.stateName = f[3];
			t.lat = Double.parseDouble(f[4]); t.lon = Double.parseDouble(f[5]);
			t.condition = f[6]; t.temp = f[7]; t.ips = f.length > 8 ? f[8].split(",") : new String[0];
			towns.put(t.zip, t);
		}
		for (String[] f : table(dir.resolve("businesses.tsv"))) {
			Biz b = new Biz();
			b.id = f[0]; b.name = f[1]; b.category = f[2]; b.sub = f[3]; b.address = f[4]; b.town = towns.get(f[5]);
			b.lat = Double.parseDouble(f[6]); b.lon = Double.parseDouble(f[7]); b.phone = f[8]; b.web = "http://www." + f[9];
			b.rating = f[10]; b.featured = f[11].equals("y"); b.photos = Integer.parseInt(f[12]); b.desc = f[13];
			businesses.add(b);
		}
		community.load(table(dir.resolve("reviews.tsv")));

		InetAddress lo = InetAddress.getByName("127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
		char[] pw = args[2].toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(args[1])) { ks.load(in, pw); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", LocalServer::exchange);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("ready: " + businesses.size() + " businesses, " + towns.size() + " zips");
	}

	static List<String[]> table(Path p) throws Exception {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(p, StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t", -1));
		return rows;
	}

	// ---------------------------------------------------------------- HTTP plumbing and dispatch
	static void exchange(HttpExchange ex) {
		try {
			Req r = new Req();
			r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
			r.path = ex.getRequestURI().getRawPath();
			r.method = ex.getRequestMethod();
			r.rawQuery = ex.getRequestURI().getRawQuery();
			r.remote = ex.getRemoteAddress().getAddress();
			r.body = ex.getRequestBody().readAllBytes();
			ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), String.join("; ", v)));
			if (r.rawQuery != null) form(r.rawQuery, r.params);
			Res res;
			// A form body's too: the login posts its e-mail and password, the analytics its values
			if (String.valueOf(r.headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) form(new String(r.body, StandardCharsets.UTF_8), r.params);
			try {
				res = dispatch(r);
			} catch (Exception e) {
				e.printStackTrace();
				res = new Res("text/plain; charset=utf-8", "error: " + e);
			}
			System.out.println(r.method + " " + r.host + r.path + " -> " + res.status + " " + res.body.length + "b");
			res.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
			ex.getResponseHeaders().set("Content-Type", res.type);
			ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
			ex.getResponseBody().write(res.body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static Res dispatch(Req r) throws Exception {
		String h = r.host, p = r.path;
		if (h.equals("ldn.listings.example") && p.equals("/lds/v2/search.jsp"))
			return xml(r.q("listingid") != null ? profile(r.q("listingid")) : search(r));
		if (h.endsWith("listings.example")) {
			if (p.startsWith("/img/")) return image(p.substring(5));
			return community.handle(r);
		}
		if ((h.equals("geoservice.example") || h.equals("geolookup.example")) && p.equals("/geo.json"))
			return json(geo(r));
		if (h.equals("maps.googleapis.com") && p.equals("/maps/api/geocode/json"))
			return json(geocode(r.q("address", "")));
		if (h.equals("analytics.example") && p.startsWith("/analyticsmultiplatform/index.php/"))
			return analytics(r);
		return notFound("not found: " + h + p);
	}

	static Res notFound(String text) {
		Res res = new Res("text/plain", text);
		res.status = 404;
		return res;
	}

	static Res xml(String s) { return new Res("text/xml; charset=utf-8", s); }
	static Res json(String s) { return new Res("application/json; charset=utf-8", s); }

	/** Adds the name and value pairs of a query or form-encoded body. */
	static void form(String raw, List<String[]> params) {
		for (String part : raw.split("&")) {
			int i = part.indexOf('=');
			params.add(new String[] { decode(i < 0 ? part : part.substring(0, i), true), i < 0 ? "" : decode(part.substring(i + 1), true) });
		}
	}

	/** Percent-decoding; plusIsSpace for form encoding. A malformed escape leaves the text as it is. */
	static String decode(String s, boolean plusIsSpace) {
		try {
			return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- listings (R1, R2, R3)
	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A term matches when its phrase, or each of its words (a plural "s" aside), starts a word of the business's text. */
	static boolean matches(Biz b, String term) {
		String text = " " + (b.name + " " + b.category + " " + b.sub + " " + b.desc).toLowerCase().replaceAll("[^a-z0-9]+", " ");
		String t = term.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
		if (t.isEmpty() || text.contains(" " + t)) return true;
		for (String w : t.split(" ")) {
			if (w.length() > 3 && w.endsWith("s")) w = w.substring(0, w.length() - 1);
			if (!text.contains(" " + w)) return false;
		}
		return true;
	}

	/** Businesses within 30 miles of the zip matching the term, nearest first. */
	static List<Biz> near(Town t, String term) throws CloneNotSupportedException {
		List<Biz> out = new ArrayList<>();
		if (t == null) return out;
		for (Biz b : businesses) {
			double d = miles(t.lat, t.lon, b.lat, b.lon);
			if (d <= 30 && matches(b, term)) out.add(b.at(d));
		}
		out.sort(Comparator.comparingDouble((Biz b) -> b.dist).thenComparing(b -> b.name));
		return out;
	}

	/**
	 * One reply serves the home feed (weather plus a "bizlandingcat" set: the nearest business of
	 * each category) and the searches (a "featured" set on page 1 and a "courtesy" set, one page of
	 * the other matches); each parser reads only its own sets.
	 */
	static String search(Req r) throws Exception {
		Town t = towns.get(r.q("location", "").trim());
		String term = r.q("keyword", "");
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<results>");
		if (t != null)
			x.append("<info><location><weather><condition>").append(esc(t.condition)).append("</condition><temp>")
				.append(esc(t.temp)).append("</temp></weather></location></info>");
		x.append("<resultSets>");
		List<Biz> landing = new ArrayList<>();
		for (Biz b : near(t, ""))
			if (landing.size() < 9 && landing.stream().noneMatch(o -> o.category.equals(b.category))) landing.add(b);
		appendSet(x, "bizlandingcat", landing.size(), landing);
		List<Biz> all = near(t, term), featured = new ArrayList<>(), courtesy = new ArrayList<>();
		for (Biz b : all) (b.featured && featured.size() < 4 ? featured : courtesy).add(b);
		if (intOr(r.q("pagestart"), 1) <= 1) appendSet(x, "featured", featured.size(), featured);
		appendSet(x, "courtesy", all.size(), page(courtesy, r.q("pagestart"), r.q("maxresults")));
		return x.append("</resultSets></results>").toString();
	}

	static void appendSet(StringBuilder x, String segment, int total, List<Biz> list) {
		x.append("<resultSet segment=\"").append(segment).append("\" total=\"").append(total).append("\">");
		for (Biz b : list) {
			x.append("<result>");
			tag(x, "title", b.name); tag(x, "description", b.desc); tag(x, "displayUrl", b.web);
			tag(x, "address", b.address); tag(x, "city", b.town.city); tag(x, "state", b.town.state); tag(x, "zipCode", b.town.zip);
			tag(x, "phone", b.phone); tag(x, "latitude", "" + b.lat); tag(x, "longitude", "" + b.lon);
			tag(x, "distance", "" + b.dist); tag(x, "clickUrl", b.web);
			x.append("<extended><data key=\"listingid\" value=\"").append(esc(b.id)).append("\"/><data key=\"starRating\" value=\"")
				.append(esc(b.rating)).append("\"/></extended></result>");
		}
		x.append("</resultSet>");
	}

	/** The profile of one business; its description is a ProfileContent document escaped inside body. */
	static String profile(String id) {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<results>");
		Biz b = business(id);
		if (b != null) {
			x.append("<profile>");
			tag(x, "listingId", b.id); tag(x, "name", b.name); tag(x, "address", b.address); tag(x, "city", b.town.city);
			tag(x, "state", b.town.state); tag(x, "zipCode", b.town.zip); tag(x, "phone", b.phone);
			tag(x, "latitude", "" + b.lat); tag(x, "longitude", "" + b.lon);
			x.append("<urls><url clickUrl=\"").append(esc(b.web)).append("\"/></urls>");
			x.append("<categories>"); tag(x, "category", b.sub); tag(x, "category", b.category); x.append("</categories>");
			x.append("<content><moreInfo>");
			tag(x, "body", "<ProfileContent><BusDesc>" + esc(b.desc) + "</BusDesc></ProfileContent>");
			x.append("</moreInfo></content><logos>");
			for (int i = 0; i < b.photos; i++) {
				x.append("<logo phototype=\"").append(i == 0 ? "LGO" : "PTO").append("\">");
				tag(x, "location", IMG + "biz/" + b.id + "_" + i + ".png");
				tag(x, "szTitle", i == 0 ? b.name : b.name + " photo " + i);
				tag(x, "szPhotoDesc", i == 0 ? b.sub : b.category + " in " + b.town.city);
				x.append("</logo>");
			}
			x.append("</logos></profile>");
		}
		return x.append("</results>").toString();
	}

	static Biz business(String id) {
		for (Biz b : businesses) if (b.id.equals(id)) return b;
		return null;
	}

	/** Page number pageNum (from 1) of size perPage (10 if not given). */
	static <T> List<T> page(List<T> list, String pageNum, String perPage) {
		int per = Math.max(1, intOr(perPage, 10)), from = Math.min(list.size(), (Math.max(1, intOr(pageNum, 1)) - 1) * per);
		return list.subList(from, Math.min(list.size(), from + per));
	}

	static int intOr(String s, int def) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
	}

	static void tag(StringBuilder x, String name, String text) {
		x.append('<').append(name).append('>').append(esc(text)).append("</").append(name).append('>');
	}

	/** XML text, ASCII only. */
	static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : String.valueOf(s).toCharArray()) {
			if (c == '&') b.append("&amp;"); else if (c == '<') b.append("&lt;"); else if (c == '>') b.append("&gt;");
			else if (c == '"') b.append("&quot;"); else if (c > 126) b.append("&#").append((int) c).append(';'); else b.append(c);
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- location (R23, R24, R25)
	/** q empty: the caller's address; q an address: the town of its prefix; q "lat,lon": the nearest town. */
	static String geo(Req r) {
		String q = r.q("q", "").trim();
		Town found = null;
		String[] ll = q.split(",");
		if (ll.length == 2 && ll[0].matches("[-+0-9.E]+") && ll[1].matches("[-+0-9.E]+")) {
			double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]), best = 50;
			for (Town t : towns.values()) {
				double d = miles(lat, lon, t.lat, t.lon);
				if (d < best) { best = d; found = t; }
			}
		} else {
			String ip = q.isEmpty() ? r.remote.getHostAddress() : q;
			for (Town t : towns.values()) for (String pre : t.ips) if (!pre.isEmpty() && ip.startsWith(pre) && found == null) found = t;
		}
		if (found == null) return "{}";
		return "{\"zip\":" + str(found.zip) + ",\"city\":" + str(found.city) + ",\"state\":" + str(found.state)
			+ ",\"lat\":" + found.lat + ",\"lon\":" + found.lon + "}";
	}

	/** Google-style geocoding of a typed place: a zip, or a city name (with or without its state). */
	static String geocode(String address) {
		String a = address.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
		List<Town> hits = new ArrayList<>();
		for (Town t : towns.values()) {
			String city = t.city.toLowerCase();
			boolean zip = a.matches(".*\\b" + t.zip + "\\b.*");
			String rest = a.replaceAll("\\b(" + t.state.toLowerCase() + "|" + t.stateName.toLowerCase() + "|usa|us)$", "").trim();
			boolean name = !a.matches(".*\\d{5}.*") && !rest.isEmpty() && (a.contains(city) || city.startsWith(rest));
			if (zip || name) hits.add(t);
		}
		StringBuilder j = new StringBuilder("{\"results\":[");
		for (int i = 0; i < hits.size(); i++) {
			Town t = hits.get(i);
			// Every hit, whether it matched a zip or a city name, is typed postal_code with an
			// APPROXIMATE location and the country United States, while the Google Geocoding API
			// types a city result as locality, political.
			j.append(i > 0 ? "," : "").append("{\"address_components\":[")
				.append(component(t.zip, t.zip, "\"postal_code\"")).append(',')
				.append(component(t.city, t.city, "\"locality\",\"political\"")).append(',')
				.append(component(t.stateName, t.state, "\"administrative_area_level_1\",\"political\"")).append(',')
				.append(component("United States", "US", "\"country\",\"political\""))
				.append("],\"formatted_address\":").append(str(t.city + ", " + t.state + " " + t.zip + ", USA"))
				.append(",\"geometry\":{\"location\":{\"lat\":").append(t.lat).append(",\"lng\":").append(t.lon)
				.append("},\"location_type\":\"APPROXIMATE\"},\"types\":[\"postal_code\"]}");
		}
		// Only OK or ZERO_RESULTS is ever answered. No API key is checked, and an empty address
		// gives ZERO_RESULTS, while the Geocoding API answers REQUEST_DENIED without a valid key
		// and INVALID_REQUEST when the address is missing.
		return j.append("],\"status\":\"").append(hits.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}").toString();
	}

	static String component(String longName, String shortName, String types) {
		return "{\"long_name\":" + str(longName) + ",\"short_name\":" + str(shortName) + ",\"types\":[" + types + "]}";
	}

	// ---------------------------------------------------------------- analytics (R27, R28)
	/** Register keeps the device's settings by token; sync counts the rows and acknowledges them up to its timestamp. */
	static Res analytics(Req r) {
		String auth = r.headers.get("authorization");
		if (auth == null || !auth.startsWith("Basic ") || !new String(Base64.getDecoder().decode(auth.substring(6).trim())).contains(":")) {
			Res res = new Res("text/plain", "authorization required");
			res.status = 401;
			res.headers.put("WWW-Authenticate", "Basic realm=\"analytics\"");
			return res;
		}
		String body = new String(r.body, StandardCharsets.UTF_8);
		if (r.path.endsWith("/user/register.json")) {
			String token = r.q("token");
			if (token == null || token.isEmpty() || token.equals("null")) return new Res("text/plain", "error: no token");
			String old = devices.putIfAbsent(token, body);
			return new Res("text/plain", old != null ? "exists" : "success");
		}
		if (r.path.endsWith("/main/sync.json")) {
			Object o = Json.parse(r.q("json", ""));
			if (!(o instanceof Map)) return new Res("text/plain", "error: no json");
			Map<?, ?> m = (Map<?, ?>) o;
			long ts = Long.parseLong(String.valueOf(m.get("timestamp")).trim());
			String counts = "";
			for (String k : new String[] { "sessions", "views", "controls" })
				counts += " " + k + "=" + (m.get(k) instanceof List ? ((List<?>) m.get(k)).size() : 0);
			devices.merge(String.valueOf(m.get("token")), "sync" + counts + "\n", String::concat);
			System.out.println("analytics sync " + m.get("token") + counts);
			return json("{\"response\":{\"status\":\"" + (ts + 1) + "\"}}");
		}
		return notFound("not found");
	}

	// ---------------------------------------------------------------- images (R26)
	/** biz/ID_N.png, avatar/USER.png and photo/KEY.png; uploads are served as sent, the rest drawn here. */
	static Res image(String name) throws Exception {
		byte[] stored = community.image(name);
		if (stored != null) return new Res("image/png", stored);
		if (!name.matches("(biz|avatar)/[A-Za-z0-9_.@-]+\\.png")) return notFound("no image");
		int size = name.startsWith("avatar") ? 64 : 120;
		return new Res("image/png", png(size, size, Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f)));
	}

	static byte[] png(int w, int h, Color c) {
		try {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(c);
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- JSON
	/** A JSON string, ASCII only. */
	static String str(String s) {
		if (s == null) return "null";
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 32 || c > 126) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static String toJson(Object o) {
		if (o instanceof Map) {
			StringBuilder b = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() > 1 ? "," : "").append(str(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
			return b.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder b = new StringBuilder("[");
			for (Object e : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(toJson(e));
			return b.append(']').toString();
		}
		if (o instanceof String) return str((String) o);
		return String.valueOf(o);
	}

	/**
	 * A small JSON reader (objects as LinkedHashMap, arrays as ArrayList). Strings are read
	 * leniently: the app puts user text URL-encoded into its requests, so after decoding a quote
	 * inside a value ends the string only where a separator follows it.
	 */
	static class Json {
		final String s; int i;
		Json(String s) { this.s = s; }
		static Object parse(String s) {
			try { return new Json(s).value(); } catch (RuntimeException e) { return null; }
		}
		void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++; ws();
				if (s.charAt(i) == '}') { i++; return m; }
				while (true) {
					ws(); String k = (String) value(); ws();
					if (s.charAt(i++) != ':') throw new RuntimeException("':' expected at " + i);
					m.put(k, value()); ws();
					c = s.charAt(i++);
					if (c == '}') return m;
					if (c != ',') throw new RuntimeException("',' expected at " + i);
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++; ws();
				if (s.charAt(i) == ']') { i++; return l; }
				while (true) {
					l.add(value()); ws();
					c = s.charAt(i++);
					if (c == ']') return l;
					if (c != ',') throw new RuntimeException("',' expected at " + i);
				}
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++;; i++) {
					c = s.charAt(i);
					if (c == '\\' && i + 1 < s.length() && "\"\\/bfnrtu".indexOf(s.charAt(i + 1)) >= 0) {
						char e = s.charAt(++i);
						if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
						else b.append(e == 'b' ? '\b' : e == 'f' ? '\f' : e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e);
					} else if (c == '"') {
						int j = i + 1;
						while (j < s.length() && Character.isWhitespace(s.charAt(j))) j++;
						if (j >= s.length() || ",}]:".indexOf(s.charAt(j)) >= 0) { i++; return b.toString(); }
						b.append(c);
					} else b.append(c);
				}
			}
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String t = s.substring(start, i);
			if (t.equals("null")) return null;
			if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
			return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
		}
	}
}
