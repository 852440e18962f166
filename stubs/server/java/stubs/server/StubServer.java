/*
 * Stand-in for the app's backend servers, which cannot be had here: the login server, the
 * account server, the app's own server (catalogue, works, favourites, uploads, first page feed),
 * the file server (images, models), the QR image server and the update server (version.txt, APK).
 * ONE small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost /
 * http.proxyPort): it routes on the Host header and the request path (each route answers only for
 * the host that owns it, else 404) and does the real work on in-memory state seeded from
 * stubs/server/seed.json; each answer holds the keys the app's commands and VOs read.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=stubs.server.StubServer
 *            -Dexec.classpathScope=test -Dexec.args=8080
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One loopback HttpServer context hands every request to serve. serve parses the Host (without its
 * port), the path, the query and the form or multipart body into a Req. Holding this object's
 * lock, it maps the JSESSIONID cookie to a user and calls route, so the seeded Data, sessions, SMS
 * codes and pending links change one request at a time. route checks the file, QR and update paths
 * first, then switches on host plus path, and a path on the wrong host gets 404. Login and account
 * routes reply with code 0 or 1 and errMsg; app routes reply with code 200 or an error code and
 * msg.
 */
public class StubServer {

	// the hosts of global/core/ServerValue (and of the QR image URLs PersonalInfoMediator/QRMediator build)
	static final String APP = "app.server.example";
	static final String LOGIN = "login.server.example";
	static final String ACCOUNT = "account.server.example";
	static final String API = "api.server.example";
	static final String UPDATE = "update.server.example";
	static final String QR = "qr-images.example";

	static final String FILE_BASE = "http://" + APP + "/upload";
	static final String SESSION_COOKIE = "JSESSIONID";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Data data = Data.load();
	private final Map<String, Long> sessions = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();      // phone -> last code
	private final Map<String, String> pendingLinks = new HashMap<>();  // linkId -> phone
	private long nextLinkID = 5001;

	private HttpServer http;

	public static StubServer start(int port) {
		StubServer server = new StubServer();
		try {
			server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.http.createContext("/", server::serve);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last verification code "sent" to that phone (its inbox), or null. */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StubServer listening on 127.0.0.1:" + server.getPort());
	}

	// ------------------------------------------------------------------ request handling

	/** One request: its host, path, parameters (query, form or multipart text parts), an uploaded file, the session user. */
	static class Req {
		String host;
		String path;
		Map<String, List<String>> params = new LinkedHashMap<>();
		String fileName;
		byte[] fileBytes;
		Long userID;
		String setCookie;

		String get(String key) {
			List<String> values = params.get(key);
			return values == null ? "" : values.get(0);
		}

		long getLong(String key, long def) {
			String value = get(key);
			return value.isEmpty() ? def : Long.parseLong(value);
		}
	}

	static class Resp {
		int status = 200;
		String contentType = "application/json;charset=UTF-8";
		byte[] body;
	}

	/** One request (the host and path of the proxied URL "http://host/path"), answered from the state. */
	private void serve(HttpExchange exchange) throws IOException {
		Req req = new Req();
		URI uri = exchange.getRequestURI();
		String host = exchange.getRequestHeaders().getFirst("Host");
		req.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		req.path = uri.getPath();
		parseQuery(uri.getRawQuery(), req.params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, contentType, req);
		} else {
			parseQuery(new String(body, StandardCharsets.ISO_8859_1), req.params);
		}
		Resp resp;
		synchronized (this) {
			req.userID = sessionUser(exchange.getRequestHeaders().get("Cookie"));
			resp = route(req);
		}
		if (req.setCookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", req.setCookie);
		}
		exchange.getResponseHeaders().add("Content-Type", resp.contentType);
		exchange.sendResponseHeaders(resp.status, resp.body.length);
		exchange.getResponseBody().write(resp.body);
		exchange.close();
	}

	private Resp route(Req r) throws IOException {
		String p = r.path;
		// files, QR images, update
		if (p.startsWith("/upload/png/qr/")) return r.host.equals(QR) ? file(r) : notFound();
		if (p.startsWith("/upload/")) return r.host.equals(APP) ? file(r) : notFound();
		if (p.endsWith("/version.txt")) return r.host.equals(UPDATE) ? json(data.version) : notFound();
		if (p.equals(URI.create(data.version.apkURL).getPath())) return r.host.equals(UPDATE) ? binary(Media.apk(data.version), "application/vnd.android.package-archive") : notFound();
		switch (r.host + p) {
			// login server
			case LOGIN + "/": return login(r);
			case LOGIN + "/register/sendVerificationCode": return sendCode(r);
			case LOGIN + "/saveRegister": return saveRegister(r);
			case LOGIN + "/activateUser": return activateUser(r);
			case LOGIN + "/setting/checkCode": return checkCode(r);
			case LOGIN + "/setting/setForgetPwd": return setForgetPwd(r);
			// account server (and the api host for the user query)
			case ACCOUNT + "/setting/updatePassword": return updatePassword(r);
			case ACCOUNT + "/setting/setUserInfo": return setUserInfo(r);
			case API + "/user/getUserByQuery": return getUserByQuery(r);
			// app server
			case APP + "/user/login": return appLogin(r);
			case APP + "/user/logoff": return appLogoff(r);
			case APP + "/user/updateNickName": return updateNickName(r);
			case APP + "/brand/getList": return ok(Map.of("brandList", map(data.brands, this::brandMap)));
			case APP + "/productType/getList": return ok(Map.of("productTypeList", map(data.productTypes, this::namedMap)));
			case APP + "/spaceType/getList": return ok(Map.of("spaceTypeList", map(data.spaceTypes, this::namedMap)));
			case APP + "/productType/getListByBrandID": return brandProductTypes(r);
			case APP + "/product/getList": return productList(r);
			case APP + "/product/getDetail": return productDetail(r);
			case APP + "/scene/getList": return sceneList(r);
			case APP + "/works/getList": return worksList(r);
			case APP + "/works/getDetail": return worksDetail(r);
			case APP + "/works/save": return worksSave(r);
			case APP + "/works/delete": return worksDelete(r);
			case APP + "/favorite/update": return favoriteUpdate(r);
			case APP + "/file/upload": return fileUpload(r);
			case APP + "/brandDetail/getDetail": return brandDetail(r);
			case APP + "/brand/getDealerList": return dealerList(r);
			case APP + "/index/getFirstPageData": return firstPage();
			default: return notFound();
		}
	}

	// ------------------------------------------------------------------ login server (code 0 = success, errMsg)

	private Resp login(Req r) {
		String username = r.get("username");
		if (!md5(username + "-ios").equals(r.get("token"))) return loginErr("非法请求");
		Data.User u = data.userByAccount(username);
		if (u == null || !u.password.equals(r.get("password"))) return loginErr("用户名或密码错误");
		return loginOk(Map.of("id", u.id, "name", u.userName));
	}

	private Resp sendCode(Req r) {
		String mobile = r.get("mobile");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS " + mobile + " " + code);
		return loginOk(null);
	}

	private Resp saveRegister(Req r) {
		String mobile = r.get("mobile");
		if (!codeMatches(mobile, r.get("code"))) return loginErr("验证码错误");
		if (data.userByAccount(mobile) != null) return loginErr("该手机号已注册");
		String linkID = String.valueOf(nextLinkID++);
		pendingLinks.put(linkID, mobile);
		return loginOk(Map.of("linkId", linkID));
	}

	private Resp activateUser(Req r) {
		String mobile = r.get("mobile");
		if (!mobile.equals(pendingLinks.remove(r.get("userId"))) || !codeMatches(mobile, r.get("code"))) return loginErr("注册信息无效");
		Data.User u = new Data.User();
		u.id = data.users.stream().mapToLong(x -> x.id).max().getAsLong() + 1;
		u.userName = r.get("userName");
		u.phoneNumber = mobile;
		u.password = r.get("newPwd1");
		data.users.add(u);
		return loginOk(null);
	}

	private Resp checkCode(Req r) {
		return codeMatches(r.get("account"), r.get("code")) ? loginOk(null) : loginErr("验证码错误");
	}

	private Resp setForgetPwd(Req r) {
		String account = r.get("account");
		if (!md5("account=" + account + "&token=YOUR_TOKEN_SECRET").equals(r.get("token"))) return loginErr("非法请求");
		Data.User u = data.userByAccount(account);
		if (u == null) return loginErr("该账号不存在");
		u.password = r.get("newPwd1");
		return loginOk(null);
	}

	private boolean codeMatches(String phone, String code) {
		return code.equals(smsCodes.get(phone));
	}

	// ------------------------------------------------------------------ account server (code 0)

	private Resp updatePassword(Req r) {
		Data.User u = data.user(r.getLong("userId", 0));
		if (!u.password.equals(r.get("oldPwd"))) return loginErr("原密码错误");
		u.password = r.get("newPwd1");
		return loginOk(null);
	}

	private Resp setUserInfo(Req r) {
		Data.User u = data.user(r.getLong("userId", 0));
		Data.FileRec rec = storeUpload(r, "avatar_" + u.id + "_");
		u.avatarName = rec.name;
		u.avatarSuffix = rec.suffix;
		return loginOk(null);
	}

	private Resp getUserByQuery(Req r) {
		List<Object> list = new ArrayList<>();
		for (String id : r.params.getOrDefault("ids", List.of())) {
			Data.User u = data.user(Long.parseLong(id));
			if (u != null) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", u.id);
				m.put("name", u.userName);
				m.put("avatar", avatarURL(u));
				m.put("realName", u.realName);
				list.add(m);
			}
		}
		return loginOk(list);
	}

	// ------------------------------------------------------------------ app server (code 200, msg)

	private Resp appLogin(Req r) {
		Data.User u = data.userByAccount(r.get("userName"));
		if (u == null || !u.password.equals(r.get("password"))) return err(400, "用户名或密码错误");
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(token, u.id);
		r.setCookie = SESSION_COOKIE + "=" + token + "; Path=/";
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", u.type);
		m.put("userID", u.id);
		m.put("phoneNumber", u.phoneNumber);
		m.put("userName", u.userName);
		m.put("isTest", u.isTest);
		m.put("nickName", u.nickName);
		m.put("userAvatarURL", avatarURL(u));
		return ok(m);
	}

	private Resp appLogoff(Req r) {
		sessions.values().removeIf(id -> id.equals(r.userID));
		return ok(null);
	}

	private Resp updateNickName(Req r) {
		if (r.userID == null) return needLogin();
		data.user(r.userID).nickName = r.get("nickName");
		return ok(null);
	}

	private Resp brandProductTypes(Req r) {
		long brandID = r.getLong("brandID", 0);
		List<Object> list = new ArrayList<>();
		for (Data.Named t : data.productTypes) {
			if (data.products.stream().anyMatch(p -> p.brandID == brandID && p.productTypeID == t.id)) {
				list.add(namedMap(t));
			}
		}
		return ok(Map.of("productTypeList", list));
	}

	private Resp productList(Req r) {
		String type = r.get("type");
		if (type.equals("2") && r.userID == null) return needLogin();
		long brandID = r.getLong("brandID", 0);
		long typeID = r.getLong("productTypeID", 0);
		String search = r.get("searchString").trim().toLowerCase();
		List<Data.Product> found = new ArrayList<>();
		for (Data.Product p : data.products) {
			if (brandID > 0 && p.brandID != brandID) continue;
			if (typeID > 0 && p.productTypeID != typeID) continue;
			if (!search.isEmpty() && !(p.name.toLowerCase().contains(search) || data.brand(p.brandID).name.toLowerCase().contains(search))) continue;
			if (type.equals("3") && !p.isNew.equals("1")) continue;
			if (type.equals("2") && !isFavorited(r.userID, "2", p.id)) continue;
			found.add(p);
		}
		return page(r, found, "productList", p -> productMap(p, r.userID));
	}

	private Resp productDetail(Req r) {
		Data.Product p = data.product(r.getLong("id", 0));
		if (p == null) return err(404, "商品不存在");
		return ok(productMap(p, r.userID));
	}

	private Resp sceneList(Req r) {
		long spaceTypeID = r.getLong("spaceTypeID", 0);
		String search = r.get("searchString").trim().toLowerCase();
		List<Data.Scene> found = new ArrayList<>();
		for (Data.Scene s : data.scenes) {
			if (spaceTypeID > 0 && s.spaceTypeID != spaceTypeID) continue;
			if (!search.isEmpty() && !s.name.toLowerCase().contains(search)) continue;
			found.add(s);
		}
		return page(r, found, "sceneList", this::sceneMap);
	}

	private Resp worksList(Req r) {
		String type = r.get("type");
		if ((type.equals("1") || type.equals("2")) && r.userID == null) return needLogin();
		long spaceTypeID = r.getLong("spaceTypeID", 0);
		String search = r.get("searchString").trim().toLowerCase();
		List<Data.Works> found = new ArrayList<>();
		for (Data.Works w : data.works) {
			if (type.equals("1") && w.userID != r.userID) continue;
			if (type.equals("2") && !isFavorited(r.userID, "1", w.id)) continue;
			if (spaceTypeID > 0 && w.spaceTypeID != spaceTypeID) continue;
			if (!search.isEmpty() && !w.name.toLowerCase().contains(search)) continue;
			found.add(w);
		}
		found.sort(Comparator.comparingLong((Data.Works w) -> w.id).reversed());
		return page(r, found, "worksList", w -> worksMap(w, r.userID));
	}

	private Resp worksDetail(Req r) {
		Data.Works w = data.works(r.getLong("id", 0));
		if (w == null) return err(404, "作品不存在");
		Map<String, Object> m = worksMap(w, r.userID);
		Map<Long, Integer> counts = new LinkedHashMap<>();
		for (long id : productIDs(w.productIDs)) {
			counts.merge(id, 1, Integer::sum);
		}
		List<Object> products = new ArrayList<>();
		for (Map.Entry<Long, Integer> e : counts.entrySet()) {
			Map<String, Object> pm = productMap(data.product(e.getKey()), r.userID);
			pm.put("countInWorks", e.getValue());
			products.add(pm);
		}
		m.put("productVOList", products);
		Data.User creator = data.user(w.userID);
		Map<String, Object> um = new LinkedHashMap<>();
		um.put("userID", creator.id);
		um.put("userName", creator.userName);
		um.put("nickName", creator.nickName);
		um.put("type", creator.type);
		um.put("isTest", creator.isTest);
		um.put("userAvatarURL", avatarURL(creator));
		m.put("createUserVO", um);
		return ok(m);
	}

	private Resp worksSave(Req r) {
		if (r.userID == null) return needLogin();
		Data.FileRec bg = data.images.get(r.getLong("bgImageID", 0));
		Data.FileRec collocation = data.images.get(r.getLong("collocationImageID", 0));
		if (bg == null || collocation == null) return err(400, "图片不存在");
		Data.Works w = new Data.Works();
		w.id = data.works.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
		w.userID = r.userID;
		w.name = r.get("name");
		w.spaceTypeID = r.getLong("spaceTypeID", 0);
		w.bgImageID = bg.id;
		w.bgImageName = bg.name;
		w.bgImageSuffix = bg.suffix;
		w.collocationImageID = collocation.id;
		w.collocationImageName = collocation.name;
		w.collocationImageSuffix = collocation.suffix;
		w.productIDs = r.get("productIDs");
		w.collocationData = r.get("collocationData");
		data.works.add(w);
		for (long id : productIDs(w.productIDs)) {
			data.product(id).usedCount++;
		}
		return ok(null);
	}

	private Resp worksDelete(Req r) {
		if (r.userID == null) return needLogin();
		Data.Works w = data.works(r.getLong("id", 0));
		if (w == null || w.userID != r.userID) return err(403, "只能删除自己的作品");
		data.works.remove(w);
		return ok(null);
	}

	private Resp favoriteUpdate(Req r) {
		if (r.userID == null) return needLogin();
		long id = r.getLong("resourceID", 0);
		String resourceType = r.get("resourceType");
		data.favorites.removeIf(f -> f.userID == r.userID && f.resourceType.equals(resourceType) && f.resourceID == id);
		if (r.get("favoriteType").equals("1")) {
			Data.Favorite f = new Data.Favorite();
			f.userID = r.userID;
			f.resourceType = resourceType;
			f.resourceID = id;
			data.favorites.add(f);
		}
		return ok(null);
	}

	private Resp fileUpload(Req r) {
		Data.FileRec rec = storeUpload(r, "upload_");
		return ok(Map.of("id", rec.id, "name", rec.name, "suffix", rec.suffix));
	}

	private Resp brandDetail(Req r) {
		List<Object> tiles = new ArrayList<>();
		for (Data.Spread s : data.brand(r.getLong("brandID", 0)).spread) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", s.id);
			m.put("type", s.type);
			m.put("imageName", s.imageName);
			m.put("imageSuffix", s.imageSuffix);
			tiles.add(m);
		}
		return ok(Map.of("spreadData", gson.toJson(Map.of("dataList", tiles))));
	}

	private Resp dealerList(Req r) {
		long brandID = r.getLong("brandID", 0);
		List<Object> list = new ArrayList<>();
		for (Data.Dealer d : data.dealers) {
			if (d.brandID != brandID) continue;
			Data.User u = data.user(d.userID);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("userID", d.userID);
			m.put("shopName", d.shopName);
			m.put("phoneNumber", d.phoneNumber);
			m.put("provinceName", d.provinceName);
			m.put("cityName", d.cityName);
			m.put("address", d.address);
			m.put("avatar", avatarURL(u));
			m.put("nickName", u.realName);
			list.add(m);
		}
		return ok(Map.of("dealerList", list));
	}

	private Resp firstPage() {
		List<Object> banners = new ArrayList<>();
		for (Data.Tile t : data.banners) {
			banners.add(tileMap(t, false));
		}
		List<Object> contents = new ArrayList<>();
		for (Data.Tile t : data.contents) {
			contents.add(tileMap(t, true));
		}
		return ok(Map.of("banners", banners, "contents", contents));
	}

	// ------------------------------------------------------------------ files, QR

	private Resp file(Req r) throws IOException {
		// QR of a user: /upload/png/qr/user/<id>_qr_1.png or /upload/png/qr/<id>_qr_1.png
		if (r.path.startsWith("/upload/png/qr/")) {
			String last = r.path.substring(r.path.lastIndexOf('/') + 1);
			Data.User u = data.user(Long.parseLong(last.substring(0, last.indexOf('_'))));
			if (u == null) return notFound();
			return binary(Media.qrPng("http://app.server.example/qr?resourceType=user&userID=" + u.id), "image/png");
		}
		// FileUtil.getFileURL: /upload/<suffix>/<name>/<name>_<res>.<suffix>
		String[] parts = r.path.substring("/upload/".length()).split("/");
		Data.FileRec rec = parts.length == 3 ? data.files.get(parts[1]) : null;
		if (rec == null) return notFound();
		if (rec.bytes != null) return binary(rec.bytes, contentType(rec.suffix));
		if (rec.suffix.equals("zip")) return binary(Media.modelZip(rec.name), "application/zip");
		return binary(Media.placeholder(rec.name, rec.suffix), contentType(rec.suffix));
	}

	/** Stores the request's file under a new image id, named prefix + id, with the file name's suffix. */
	private Data.FileRec storeUpload(Req r, String prefix) {
		long id = data.nextImageID();
		String suffix = r.fileName.substring(r.fileName.lastIndexOf('.') + 1).toLowerCase();
		Data.FileRec rec = data.addFile(id, prefix + id, suffix);
		rec.bytes = r.fileBytes;
		return rec;
	}

	// ------------------------------------------------------------------ answers

	private Map<String, Object> brandMap(Data.Brand b) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", b.id);
		m.put("name", b.name);
		m.put("logoID", b.logoID);
		m.put("isDeleted", "0");
		m.put("logoName", b.logoName);
		m.put("logoSuffix", b.logoSuffix);
		m.put("logoURL", fileURL(b.logoName, b.logoSuffix));
		return m;
	}

	private Map<String, Object> namedMap(Data.Named n) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", n.id);
		m.put("name", n.name);
		return m;
	}

	private Map<String, Object> productMap(Data.Product p, Long userID) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", p.id);
		m.put("name", p.name);
		m.put("brandID", p.brandID);
		m.put("productTypeID", p.productTypeID);
		m.put("price", p.price);
		m.put("description", p.description);
		m.put("imageID", p.imageID);
		m.put("userID", 0);
		m.put("modelID", p.modelID);
		m.put("usedCount", p.usedCount);
		m.put("isDeleted", "0");
		m.put("isNew", p.isNew);
		m.put("productTypeName", Data.name(data.productTypes, p.productTypeID));
		m.put("imageName", p.imageName);
		m.put("imageSuffix", p.imageSuffix);
		m.put("imageURL", fileURL(p.imageName, p.imageSuffix));
		m.put("isFavorited", isFavorited(userID, "2", p.id) ? "1" : "0");
		m.put("favoriteCount", favoriteCount("2", p.id));
		m.put("modelName", p.modelName);
		m.put("modelSuffix", p.modelSuffix);
		m.put("modelURL", fileURL(p.modelName, p.modelSuffix));
		m.put("countInWorks", 1);
		m.put("brandData", brandMap(data.brand(p.brandID)));
		m.put("brandVO", brandMap(data.brand(p.brandID)));
		return m;
	}

	private Map<String, Object> sceneMap(Data.Scene s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", s.id);
		m.put("name", s.name);
		m.put("imageID", s.imageID);
		m.put("imageName", s.imageName);
		m.put("imageSuffix", s.imageSuffix);
		m.put("imageURL", fileURL(s.imageName, s.imageSuffix));
		m.put("sceneData", s.pose.toString());
		return m;
	}

	private Map<String, Object> worksMap(Data.Works w, Long userID) {
		Data.User u = data.user(w.userID);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", w.id);
		m.put("name", w.name);
		m.put("spaceTypeID", w.spaceTypeID);
		m.put("collocationData", w.collocationData);
		m.put("bgImageID", w.bgImageID);
		m.put("collocationImageID", w.collocationImageID);
		m.put("productIDs", w.productIDs);
		m.put("userID", w.userID);
		m.put("description", w.description);
		m.put("isTop", w.isTop);
		m.put("isDeleted", "0");
		m.put("spaceTypeName", Data.name(data.spaceTypes, w.spaceTypeID));
		m.put("bgImageName", w.bgImageName);
		m.put("bgImageSuffix", w.bgImageSuffix);
		m.put("bgImageURL", fileURL(w.bgImageName, w.bgImageSuffix));
		m.put("collocationImageName", w.collocationImageName);
		m.put("collocationImageSuffix", w.collocationImageSuffix);
		m.put("collocationImageURL", fileURL(w.collocationImageName, w.collocationImageSuffix));
		m.put("isFavorited", isFavorited(userID, "1", w.id) ? "1" : "0");
		m.put("userName", u.userName);
		m.put("userNickName", u.nickName);
		m.put("userAvatarURL", avatarURL(u));
		m.put("favoriteCount", favoriteCount("1", w.id));
		return m;
	}

	private Map<String, Object> tileMap(Data.Tile t, boolean withType) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (withType) m.put("type", t.type);
		m.put("thumb", fileURL(t.imageName, t.imageSuffix));
		m.put("title", t.title);
		m.put("resourceType", t.resourceType);
		m.put("bid", t.bid);
		return m;
	}

	private <T> Resp page(Req r, List<T> all, String key, java.util.function.Function<T, Map<String, Object>> toMap) {
		int pageSize = (int) r.getLong("pageSize", 16);
		int pageNumber = (int) r.getLong("pageNumber", 1);
		int pageCount = Math.max(1, (all.size() + pageSize - 1) / pageSize);
		List<Object> list = new ArrayList<>();
		for (int i = (pageNumber - 1) * pageSize; i < Math.min(all.size(), pageNumber * pageSize); i++) {
			list.add(toMap.apply(all.get(i)));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("pageCount", pageCount);
		m.put("pageNumber", pageNumber);
		m.put(key, list);
		return ok(m);
	}

	private boolean isFavorited(Long userID, String resourceType, long id) {
		if (userID == null) return false;
		for (Data.Favorite f : data.favorites) {
			if (f.userID == userID && f.resourceType.equals(resourceType) && f.resourceID == id) return true;
		}
		return false;
	}

	private int favoriteCount(String resourceType, long id) {
		return (int) data.favorites.stream().filter(f -> f.resourceType.equals(resourceType) && f.resourceID == id).count();
	}

	private static List<Long> productIDs(String text) {
		List<Long> ids = new ArrayList<>();
		for (String s : text.split(",")) {
			ids.add(Long.parseLong(s));
		}
		return ids;
	}

	private String avatarURL(Data.User u) {
		return fileURL(u.avatarName, u.avatarSuffix);
	}

	static String fileURL(String name, String suffix) {
		if (name.isEmpty()) return "";
		return FILE_BASE + "/" + suffix + "/" + name + "/" + name + "_1." + suffix;
	}

	private static <T> List<Object> map(List<T> list, java.util.function.Function<T, Map<String, Object>> f) {
		List<Object> out = new ArrayList<>();
		for (T t : list) out.add(f.apply(t));
		return out;
	}

	private Resp ok(Object dataObject) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 200);
		m.put("msg", "");
		m.put("data", dataObject == null ? Map.of() : dataObject);
		return json(m);
	}

	private Resp err(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		return json(m);
	}

	private Resp needLogin() {
		return err(401, "请先登录！");
	}

	private Resp loginOk(Object dataObject) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 0);
		m.put("errMsg", "");
		m.put("data", dataObject == null ? Map.of() : dataObject);
		return json(m);
	}

	private Resp loginErr(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 1);
		m.put("errMsg", msg);
		return json(m);
	}

	private Resp json(Object o) {
		Resp resp = new Resp();
		resp.body = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
		return resp;
	}

	private static Resp binary(byte[] bytes, String contentType) {
		Resp resp = new Resp();
		resp.body = bytes;
		resp.contentType = contentType;
		return resp;
	}

	private static Resp notFound() {
		Resp resp = binary("not found".getBytes(StandardCharsets.UTF_8), "text/plain");
		resp.status = 404;
		return resp;
	}

	private static String contentType(String suffix) {
		switch (suffix) {
			case "jpg": case "jpeg": return "image/jpeg";
			case "png": return "image/png";
			case "zip": return "application/zip";
			default: return "application/octet-stream";
		}
	}

	// ------------------------------------------------------------------ parsing

	private Long sessionUser(List<String> cookieHeaders) {
		if (cookieHeaders == null) return null;
		for (String header : cookieHeaders) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && sessions.containsKey(kv[1])) {
					return sessions.get(kv[1]);
				}
			}
		}
		return null;
	}

	/** key=value&...: BaseCommand sends plain keys and URLEncoder.encode(value, "UTF-8") (StringUtil.getUnicodeString). */
	private static void parseQuery(String text, Map<String, List<String>> params) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			params.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<>())
					.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data as FileUploadCommand.post writes it: text parts become parameters, the part with a filename is the file. */
	private static void parseMultipart(byte[] body, String contentType, Req req) {
		String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		String delimiter = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
		for (String part : text.split(Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) continue; // before the first part and after the last
			String headers = part.substring(0, headerEnd);
			byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String fileName = quoted(headers, "; filename");
			if (fileName != null) {
				req.fileName = fileName;
				req.fileBytes = content;
			} else {
				req.params.computeIfAbsent(quoted(headers, "; name"), k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	/** The quoted value of key="..." in the part's headers, or null. */
	private static String quoted(String headers, String key) {
		int start = headers.indexOf(key + "=\"");
		if (start < 0) return null;
		start += key.length() + 2;
		return headers.substring(start, headers.indexOf('"', start));
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
