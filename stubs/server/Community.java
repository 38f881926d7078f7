// Community: the part of the stand-in for the app's web servers that keeps accounts, logins, reviews, photos and profiles in memory, for local runs and tests.

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The login pages (R5-R9), the review page (R4), the batch JSON service "Direct/Jsonp" (R10-R20,
 * dispatched on the first key of Requests[0]) and the uploads (R21, R22). A session is the "t="
 * token of the PLOCM cookie given at login.
 */
class Community {
	static class User { String guid, email, name, pwd; Map<String, Object> profile = new LinkedHashMap<>(); byte[] avatar; int avatarVersion; }
	static class Review { String key, listing, owner, ownerName, title, body, bizName, pageUrl, meta; int rating; long time; List<String> photos; }
	static class Photo { String key, owner, gallery, title = "", desc = ""; byte[] png; }

	final Map<String, User> users = new LinkedHashMap<>(); // by GUID
	final Map<String, String> sessions = new HashMap<>(); // token -> GUID
	final Map<String, Review> reviews = new LinkedHashMap<>();
	final Map<String, String> galleries = new HashMap<>(); // key -> owner GUID
	final Map<String, Photo> photos = new HashMap<>();
	int seq = 1;

	/** Reviews shipped with the data: listing, author, rating, date, title, body. */
	void load(List<String[]> rows) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (String[] f : rows) {
			Review r = new Review();
			r.key = "S" + seq++; r.listing = f[0]; r.pageUrl = f[0]; r.ownerName = f[1]; r.owner = "guest-" + f[1];
			r.rating = Integer.parseInt(f[2]); r.time = day.parse(f[3]).getTime(); r.title = f[4]; r.body = f[5];
			LocalServer.Biz b = LocalServer.business(f[0]);
			r.bizName = b == null ? "" : b.name;
			reviews.put(r.key, r);
		}
	}

	synchronized LocalServer.Res handle(LocalServer.Req r) throws Exception {
		String p = r.path.toLowerCase();
		if (p.equals("/ver1.0/reviewpage.app")) return LocalServer.json(reviewPage(r));
		if (p.equals("/ver1.0/direct/jsonp")) return LocalServer.json(jsonp(r));
		if (p.equals("/ver1.0/photo/upload")) return upload(r, false);
		if (p.equals("/ver1.0/persona/uploaduseravatar")) return upload(r, true);
		return auth(r, p);
	}

	/** The user of the request's PLOCM cookie, sent raw or URL-encoded. */
	User me(LocalServer.Req r) {
		String cookie = r.headers.get("cookie");
		if (cookie == null) return null;
		for (String c : cookie.split(";")) {
			c = c.trim();
			if (!c.startsWith("PLOCM=")) continue;
			String v = c.substring(6).replace("\"", "");
			if (v.contains("%")) v = LocalServer.decode(v, true);
			for (String part : v.split("&"))
				if (part.startsWith("t=") && sessions.containsKey(part.substring(2))) return users.get(sessions.get(part.substring(2)));
		}
		return null;
	}

	User byEmail(String email) {
		for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	// ---------------------------------------------------------------- login pages (R5-R9)
	/** Under /auth: login, logout, register, resetpassword and changepassword, as res/values/strings.xml composes them. */
	LocalServer.Res auth(LocalServer.Req r, String p) {
		if (p.equals("/auth/logout")) {
			User u = me(r);
			sessions.values().removeIf(g -> u != null && g.equals(u.guid));
			LocalServer.Res res = page("<p>You are signed out.</p>");
			res.headers.put("Set-Cookie", "PLOCM=; Path=/; Max-Age=0");
			return res;
		}
		if (p.equals("/auth/login") && r.method.equals("POST")) { // the password comes in the form body, never in the URL
			User u = byEmail(r.q("email", ""));
			if (u == null || !u.pwd.equals(r.q("password"))) return error("The email or password is not correct.", "loginForm");
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, u.guid);
			LocalServer.Res res = page("<p>Welcome back, " + LocalServer.esc(u.name) + ".</p>");
			// The app cuts the value apart at "&u=", "&t=", "&e=" and "&h=" (LdcNetworkTool.requestLogin).
			res.headers.put("Set-Cookie", "PLOCM=n=" + u.name + "&u=" + u.guid + "&t=" + token + "&e=" + u.email
				+ "&h=" + Integer.toHexString((u.guid + token).hashCode()) + "; Path=/");
			return res;
		}
		if (p.equals("/auth/register")) {
			String email = r.q("email", "").trim(), name = r.q("displayName", "").trim(), pwd = r.q("password", "");
			String err = !email.matches("[^@\\s&;,=%|\"]+@[^@\\s&;,=%|\"]+\\.[A-Za-z]{2,}") ? "Please enter a valid email address."
				: !email.equalsIgnoreCase(r.q("confirmEmail", "").trim()) ? "The email addresses do not match."
				: !name.matches("[A-Za-z0-9_.-]{3,30}") ? "The display name must be 3 to 30 letters, digits, dots, dashes or underscores."
				: pwd.length() < 6 ? "The password must be at least 6 characters long."
				: !pwd.equals(r.q("confirmPassword")) ? "The passwords do not match."
				: byEmail(email) != null ? "An account with this email address already exists."
				: users.values().stream().anyMatch(u -> u.name.equalsIgnoreCase(name)) ? "This display name is already taken." : null;
			if (err != null) return error(err, "registerForm");
			User u = new User();
			u.guid = UUID.randomUUID().toString(); u.email = email; u.name = name; u.pwd = pwd;
			users.put(u.guid, u);
			return page("<p>Your account has been created. Please sign in.</p><form id=\"loginForm\" action=\"login\"></form>");
		}
		if (p.equals("/auth/resetpassword")) {
			// The app sends the address unencoded, so a "+" in it stays a "+".
			String raw = String.valueOf(r.rawQuery);
			User u = byEmail(LocalServer.decode(raw.substring(raw.indexOf("email=") + 6), false));
			if (u == null) return error("Please enter a registered email address.", "resetForm");
			u.pwd = UUID.randomUUID().toString().substring(0, 8);
			// No mail goes out: the new password is only printed to this process's standard
			// output, though the page below tells the user it was sent.
			System.out.println("mail to " + u.email + ": your new password is " + u.pwd);
			return page("<p>A password has been sent to " + LocalServer.esc(u.email) + ".</p>");
		}
		if (p.equals("/auth/changepassword")) {
			User u = me(r);
			String pwd = r.q("new", "");
			String err = u == null ? "Please sign in first." : !u.pwd.equals(r.q("old")) ? "The current password is not correct."
				: pwd.length() < 6 ? "The password must be at least 6 characters long."
				: !pwd.equals(r.q("confirm")) ? "The passwords do not match." : null;
			if (err != null) return error(err, "changePasswordForm");
			u.pwd = pwd;
			return page("<h1>Welcome, " + LocalServer.esc(u.name) + "</h1><p>Your password has been changed.</p>");
		}
		LocalServer.Res res = page("<p>Not found.</p>");
		res.status = 404;
		return res;
	}

	static LocalServer.Res page(String body) {
		return new LocalServer.Res("text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
	}

	/** The app reads a refused form's message from the text after `slaErrorMessage">`. */
	static LocalServer.Res error(String message, String form) {
		return page("<div class=\"slaErrorMessage\">" + LocalServer.esc(message) + "</div><form id=\"" + form + "\"></form>");
	}

	// ---------------------------------------------------------------- reviews of a listing (R4)
	/** The app shows Body URI-decoded, so it goes out encoded. */
	String reviewPage(LocalServer.Req r) {
		String article = r.q("articleKey", "");
		List<Review> list = new ArrayList<>();
		for (Review v : reviews.values()) if (v.listing.equals(article)) list.add(0, v);
		List<String> items = new ArrayList<>();
		SimpleDateFormat shown = new SimpleDateFormat("MMM d, yyyy", Locale.US);
		for (Review v : LocalServer.page(list, r.q("onPage"), r.q("reviewsPerPage")))
			items.add("{\"ReviewKey\":{\"Key\":" + s("ReviewKey:" + v.key) + "},\"Title\":" + s(v.title) + ",\"Body\":" + s(java.net.URLEncoder.encode(v.body, StandardCharsets.UTF_8).replace("+", "%20"))
				+ ",\"DatePosted\":" + s(shown.format(new Date(v.time))) + ",\"Rating\":" + v.rating
				+ ",\"NumberOfPhotos\":" + (v.photos == null ? 0 : v.photos.size())
				+ ",\"Owner\":{\"DisplayName\":" + s(v.ownerName) + ",\"AvatarPhotoUrl\":" + s(avatarUrl(v.owner)) + "}}");
		return "{\"ReviewsPage\":{\"NumberOfReviews\":" + list.size() + ",\"Items\":[" + String.join(",", items) + "]}}";
	}

	String avatarUrl(String owner) {
		User u = users.get(owner);
		return LocalServer.IMG + "avatar/" + owner + ".png" + (u != null && u.avatarVersion > 0 ? "?v=" + u.avatarVersion : "");
	}

	static String s(String text) { return LocalServer.str(text); }

	// ---------------------------------------------------------------- batch JSON (R10-R20)
	static String batch(String response, String message) {
		return "{\"ResponseBatch\":{\"Responses\":[" + (response == null ? "" : response) + "],\"Messages\":[{\"Message\":" + s(message) + "}]}}";
	}

	static Object at(Object o, String... path) {
		for (String k : path) o = o instanceof Map ? ((Map<?, ?>) o).get(k) : null;
		return o;
	}

	static String text(Object o, String... path) {
		Object v = at(o, path);
		return v == null ? null : String.valueOf(v);
	}

	/** "ReviewKey:R1_photos" -> the review R1 if it exists and (owner != null) belongs to owner. */
	Review review(String collectionKey, String suffix, User owner) {
		if (collectionKey == null || !collectionKey.startsWith("ReviewKey:") || !collectionKey.endsWith(suffix)) return null;
		Review v = reviews.get(collectionKey.substring(10, collectionKey.length() - suffix.length()));
		return v == null || (owner != null && !owner.guid.equals(v.owner)) ? null : v;
	}

	/** Requests are named by the first key of Requests[0]; R10 and R11 as res/values/strings.xml names them. */
	String jsonp(LocalServer.Req r) {
		Object req = at(LocalServer.Json.parse(r.q("r", "")), "Requests");
		if (!(req instanceof List) || ((List<?>) req).isEmpty() || !(((List<?>) req).get(0) instanceof Map))
			return batch(null, "error: no request");
		Map<?, ?> first = (Map<?, ?>) ((List<?>) req).get(0);
		String name = String.valueOf(first.keySet().iterator().next());
		Object a = first.get(name);
		User me = me(r);
		switch (name) {
		case "CustomCollectionPage": { // R12: the photos of a review
			Review v = review(text(a, "CustomCollectionKey", "CustomCollectionKey", "Key"), "_photos", null);
			if (v == null || v.photos == null) return batch(null, "error: no such collection");
			List<String> items = new ArrayList<>();
			for (String k : LocalServer.page(v.photos, text(a, "OnPage"), text(a, "NumberPerPage")))
				items.add("{\"Photo\":" + photoJson(photos.get(k)) + "}");
			return batch("{\"CustomCollectionPage\":{\"CustomCollectionKey\":{\"Key\":" + s("ReviewKey:" + v.key + "_photos")
				+ "},\"NumberOfItems\":" + v.photos.size() + ",\"Items\":[" + String.join(",", items) + "]}}", "ok");
		}
		case "UserKey": { // R10: a user's account
			User u = users.get(text(a, "Key"));
			if (u == null) return batch(null, "error: no such user");
			return batch("{\"User\":{\"UserKey\":{\"Key\":" + s(u.guid) + "},\"DisplayName\":" + s(u.name) + ",\"AvatarPhotoUrl\":"
				+ s(avatarUrl(u.guid)) + ",\"ExtendedProfile\":" + LocalServer.toJson(u.profile) + "}}", "ok");
		}
		case "UserReviewPage": { // R11: a user's reviews
			User u = users.get(text(a, "UserKey", "Key"));
			if (u == null) return batch(null, "error: no such user");
			SimpleDateFormat utc = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			List<String> items = new ArrayList<>();
			for (Review v : reviews.values())
				if (v.owner.equals(u.guid))
					items.add(0, "{\"PostedAtTime_UTC\":" + s(utc.format(new Date(v.time))) + ",\"ReviewTitle\":" + s(v.title)
						+ ",\"ReviewBody\":" + s(v.body) + ",\"OnPageTitle\":" + s(java.net.URLEncoder.encode(v.bizName, StandardCharsets.UTF_8))
						+ ",\"ReviewRating\":\"" + v.rating + "\",\"ReviewKey\":{\"Key\":" + s("ReviewKey:" + v.key) + "},\"OnPageUrl\":" + s(v.pageUrl) + "}");
			return batch("{\"UserReviewPage\":{\"UserKey\":{\"Key\":" + s(u.guid) + "},\"NumberOfReviews\":\"" + items.size()
				+ "\",\"Reviews\":[" + String.join(",", LocalServer.page(items, text(a, "OnPage"), text(a, "NumberPerPage"))) + "]}}", "ok");
		}
		case "PhotoKey": { // R15: an uploaded photo
			Photo ph = photos.get(text(first, "PhotoKey", "Key"));
			return ph == null ? batch(null, "error: no such photo") : batch("{\"Photo\":" + photoJson(ph) + "}", "ok");
		}
		}
		if (me == null) return batch(null, "error: not signed in");
		switch (name) {
		case "ReviewAction": { // R13: write a review
			Review v = new Review();
			v.listing = text(a, "ReviewOnKey", "ArticleKey", "Key");
			if (v.listing == null || v.listing.isEmpty()) return batch(null, "error: no article");
			v.key = "R" + seq++; v.owner = me.guid; v.ownerName = me.name; v.time = System.currentTimeMillis();
			v.title = String.valueOf(text(a, "ReviewTitle")); v.body = String.valueOf(text(a, "ReviewBody"));
			v.bizName = String.valueOf(text(a, "OnPageTitle")); v.pageUrl = String.valueOf(text(a, "OnPageUrl"));
			v.rating = Math.max(1, Math.min(5, (int) Double.parseDouble(String.valueOf(at(a, "ReviewRating")))));
			reviews.put(v.key, v);
			return batch("{\"Review\":{\"ReviewKey\":{\"Key\":" + s("ReviewKey:" + v.key) + "},\"ReviewOnKey\":{\"ArticleKey\":{\"Key\":"
				+ s(v.listing) + "}},\"Title\":" + s(v.title) + ",\"Rating\":" + v.rating + "}}", "ok");
		}
		case "UpdateGalleryAction": { // R14: a new gallery for uploads
			String key = "G" + seq++;
			galleries.put(key, me.guid);
			return batch("{\"Gallery\":{\"GalleryKey\":{\"Key\":" + s(key) + "},\"Title\":" + s(text(a, "Title")) + "}}", "ok");
		}
		case "AddCustomCollectionAction": { // R16: a review's photo collection
			Review v = review(text(a, "CustomCollectionKey", "CustomCollectionKey", "Key"), "_photos", me);
			if (v == null) return batch(null, "error: no such review");
			if (v.photos == null) v.photos = new ArrayList<>();
			return batch("{\"CustomCollectionKey\":{\"Key\":" + s("ReviewKey:" + v.key + "_photos") + "}}", "ok");
		}
		case "UpdateCustomItemAction": { // R17: a review's listing metadata
			Review v = review(text(a, "CustomItemKey", "CustomItemKey", "Key"), "_metadata", me);
			if (v == null) return batch(null, "error: no such review");
			v.meta = text(a, "Content");
			return batch("{\"CustomItemKey\":{\"Key\":" + s("ReviewKey:" + v.key + "_metadata") + "}}", "ok");
		}
		case "InsertIntoCollectionAction": { // R18: a photo into a review's collection
			Review v = review(text(a, "CustomCollectionKey", "CustomCollectionKey", "Key"), "_photos", me);
			Photo ph = photos.get(text(a, "InsertThisKey", "PhotoKey", "Key"));
			if (v == null || v.photos == null || ph == null || !ph.owner.equals(me.guid)) return batch(null, "error: no such collection or photo");
			v.photos.remove(ph.key);
			v.photos.add(Math.max(0, Math.min(v.photos.size(), LocalServer.intOr(text(a, "Position"), 0))), ph.key);
			return batch("{\"CustomCollectionKey\":{\"Key\":" + s("ReviewKey:" + v.key + "_photos") + "}}", "ok");
		}
		case "UpdatePhotoAction": { // R19: a photo's title and description
			Photo ph = photos.get(text(a, "UpdatePhoto", "PhotoKey", "Key"));
			if (ph == null || !ph.owner.equals(me.guid)) return batch(null, "error: no such photo");
			if (text(a, "Title") != null) ph.title = text(a, "Title");
			if (text(a, "Description") != null) ph.desc = text(a, "Description");
			return batch("{\"Photo\":" + photoJson(ph) + "}", "ok");
		}
		case "UpdateUserProfileAction": { // R20: favourites and names
			if (!me.guid.equals(text(a, "UserKey", "UserKey", "Key"))) return batch(null, "error: not your profile");
			Object ext = at(a, "ExtendedProfile");
			if (!(ext instanceof Map)) return batch(null, "error: no profile");
			me.profile = new LinkedHashMap<>();
			((Map<?, ?>) ext).forEach((k, val) -> me.profile.put(String.valueOf(k), val));
			return batch("{\"User\":{\"UserKey\":{\"Key\":" + s(me.guid) + "},\"ExtendedProfile\":" + LocalServer.toJson(me.profile) + "}}", "ok");
		}
		}
		return batch(null, "error: unknown request " + name);
	}

	String photoJson(Photo ph) {
		return "{\"PhotoKey\":{\"Key\":" + s(ph.key) + "},\"Title\":" + s(ph.title) + ",\"Description\":" + s(ph.desc)
			+ ",\"Image\":{\"Medium\":" + s(LocalServer.IMG + "photo/" + ph.key + ".png") + "}}";
	}

	// ---------------------------------------------------------------- uploads (R21, R22) and their images
	/** Multipart parts by name; the app's last boundary has no closing "--". */
	static Map<String, byte[]> parts(LocalServer.Req r) {
		Map<String, byte[]> out = new HashMap<>();
		String type = String.valueOf(r.headers.get("content-type"));
		int b = type.indexOf("boundary=");
		if (b < 0) return out;
		byte[] delim = ("--" + type.substring(b + 9).split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = r.body;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2, next = indexOf(body, delim, start);
			if (next < 0 || start > body.length) break;
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (head > 0 && head < next) {
				String headers = new String(body, start, head - start, StandardCharsets.ISO_8859_1);
				int n = headers.indexOf("name=\"");
				if (n >= 0) {
					String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
					int end = Math.max(head + 4, next - 2); // the CRLF before the delimiter
					out.put(name, java.util.Arrays.copyOfRange(body, head + 4, end));
				}
			}
			pos = next;
		}
		return out;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	LocalServer.Res upload(LocalServer.Req r, boolean avatar) throws Exception {
		User me = me(r);
		Map<String, byte[]> parts = parts(r);
		byte[] file = parts.get("filedata");
		String userKey = parts.containsKey("userKey") ? LocalServer.decode(new String(parts.get("userKey"), StandardCharsets.UTF_8), true) : null;
		String gallery = parts.containsKey("galleryKey") ? new String(parts.get("galleryKey"), StandardCharsets.UTF_8) : null;
		String err = me == null ? "not signed in" : !me.guid.equals(userKey) ? "wrong user"
			: file == null || ImageIO.read(new java.io.ByteArrayInputStream(file)) == null ? "no image"
			: !avatar && !me.guid.equals(galleries.get(gallery)) ? "no such gallery" : null;
		if (err != null) return page("error: " + err);
		if (avatar) {
			me.avatar = file;
			me.avatarVersion++;
			return page("Avatar updated.");
		}
		Photo ph = new Photo();
		ph.key = "P" + seq++; ph.owner = me.guid; ph.gallery = gallery; ph.png = file;
		photos.put(ph.key, ph);
		// The app takes the photo key from the text after the closing script tag and line break.
		return new LocalServer.Res("text/html; charset=utf-8", "<script type=\"text/javascript\">document.domain = 'listings.example';</script>\r\n" + ph.key);
	}

	/** An uploaded image by its address under /img/, or null. */
	synchronized byte[] image(String name) {
		if (name.startsWith("photo/") && name.endsWith(".png")) {
			Photo ph = photos.get(name.substring(6, name.length() - 4));
			return ph == null ? null : ph.png;
		}
		if (name.startsWith("avatar/") && name.endsWith(".png")) {
			User u = users.get(name.substring(7, name.length() - 4));
			return u == null ? null : u.avatar;
		}
		return null;
	}
}
