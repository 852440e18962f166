/*
 * Stand-in for the app's backend servers, which cannot be had here: the login server, the
 * account server, the app's own server (catalogue, works, favourites, uploads, first page feed),
 * the file server (images, models), the QR image server and the update server (version.txt, APK).
 * ONE small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost /
 * http.proxyPort): it routes on the request path and does the real work on in-memory state seeded
 * from stubs/server/seed.json (see ../shared/SERVER.md for the answers).
 * It speaks HTTP/1.1 itself over a ServerSocket: com.sun.net.httpserver rejects a proxied request
 * whose URL has no path ("POST http://login.server.example"), which is how the login call arrives.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=stubs.server.StubServer
 *            -Dexec.classpathScope=test -Dexec.args=8080
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	static final String FILE_BASE = "http://app.server.example/upload";
	static final String SESSION_COOKIE = "JSESSIONID";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Data data = Data.load();
	private final Map<String, Long> sessions = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();      // phone -> last code
	private final Map<String, String> pendingLinks = new HashMap<>();  // linkId -> phone
	private long nextLinkID = 5001;

	private ServerSocket socket;
	private ExecutorService executor;
	private final Set<Socket> clients = Collections.synchronizedSet(new java.util.HashSet<>());

	public static StubServer start(int port) {
		System.setProperty("java.awt.headless", "true");
		StubServer server = new StubServer();
		try {
			server.socket = new ServerSocket();
			server.socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
		}
		server.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.executor.execute(server::acceptLoop);
		return server;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
			synchronized (clients) {
				for (Socket client : clients) {
					client.close();
				}
			}
		} catch (IOException e) {
			// closing anyway
		}
		executor.shutdownNow();
	}

	/** The last verification code "sent" to that phone (its inbox), or null. */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = start(port);
		System.out.println("StubServer listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ request handling

	/** One request: its path, parameters (query, form or multipart text parts), an uploaded file, the session user. */
	static class Req {
		String method, path;
		Map<String, List<String>> params = new LinkedHashMap<>();
		String fileName, fileContentType;
		byte[] fileBytes;
		Long userID;
		String setCookie;

		String get(String key) {
			List<String> values = params.get(key);
			return values == null || values.isEmpty() ? "" : values.get(0);
		}

		long getLong(String key, long def) {
			try {
				return Long.parseLong(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static class Resp {
		int status = 200;
		String contentType = "application/json;charset=UTF-8";
		byte[] body;
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				clients.add(client);
				executor.execute(() -> serve(client));
			} catch (IOException e) {
				// closed by stop()
			} catch (java.util.concurrent.RejectedExecutionException e) {
				return;
			}
		}
	}

	/** One connection: requests one after another (HTTP/1.1 keep-alive) until the client closes. */
	private void serve(Socket client) {
		try (Socket s = client) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			while (true) {
				String requestLine = readLine(in);
				if (requestLine == null) return;
				if (requestLine.isEmpty()) continue;
				Map<String, List<String>> headers = new HashMap<>();
				String line;
				while ((line = readLine(in)) != null && !line.isEmpty()) {
					int colon = line.indexOf(':');
					if (colon > 0) {
						headers.computeIfAbsent(line.substring(0, colon).trim().toLowerCase(), k -> new ArrayList<>())
								.add(line.substring(colon + 1).trim());
					}
				}
				byte[] body = readBody(in, headers);
				Req req = new Req();
				Resp resp = answer(requestLine, headers, body, req);
				StringBuilder head = new StringBuilder("HTTP/1.1 " + resp.status + (resp.status == 200 ? " OK" : " Error") + "\r\n");
				head.append("Content-Type: ").append(resp.contentType).append("\r\n");
				head.append("Content-Length: ").append(resp.body.length).append("\r\n");
				if (req.setCookie != null) {
					head.append("Set-Cookie: ").append(req.setCookie).append("\r\n");
				}
				head.append("\r\n");
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
				out.write(resp.body);
				out.flush();
				if ("close".equalsIgnoreCase(first(headers, "connection"))) return;
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			clients.remove(client);
		}
	}

	private Resp answer(String requestLine, Map<String, List<String>> headers, byte[] body, Req req) {
		try {
			String[] parts = requestLine.split(" ");
			req.method = parts[0];
			URI uri = URI.create(parts.length > 1 ? parts[1] : "/");
			req.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getPath();
			parseQuery(uri.getRawQuery(), req.params);
			String contentType = first(headers, "content-type");
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, contentType, req);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.ISO_8859_1), req.params);
			}
			synchronized (this) {
				req.userID = sessionUser(headers.get("cookie"));
				return route(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Resp resp = json(Map.of("code", 500, "msg", "服务器错误", "errMsg", "服务器错误"));
			resp.status = 500;
			return resp;
		}
	}

	private static String first(Map<String, List<String>> headers, String name) {
		List<String> values = headers.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** A header line (ISO-8859-1) without its CRLF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') line.write(c);
		}
		if (c == -1 && line.size() == 0) return null;
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	/** The body by Content-Length, or chunked (HttpURLConnection in streaming mode). */
	private static byte[] readBody(InputStream in, Map<String, List<String>> headers) throws IOException {
		String length = first(headers, "content-length");
		if (length != null) {
			return in.readNBytes(Integer.parseInt(length.trim()));
		}
		if ("chunked".equalsIgnoreCase(first(headers, "transfer-encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while (true) {
				String sizeLine = readLine(in);
				if (sizeLine == null) break;
				int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
				if (size == 0) {
					String trailer;
					while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
						// trailers are not used
					}
					break;
				}
				body.write(in.readNBytes(size));
				readLine(in);
			}
			return body.toByteArray();
		}
		return new byte[0];
	}

	private Resp route(Req r) throws Exception {
		String p = r.path;
		// files, QR images, update
		if (p.startsWith("/upload/")) return file(r);
		if (p.endsWith("/version.txt")) return version();
		if (p.equals(URI.create(data.version.apkURL).getPath())) return binary(Media.apk(data.version), "application/vnd.android.package-archive");
		switch (p) {
			// login server
			case "/": return login(r);
			case "/register/sendVerificationCode": return sendCode(r);
			case "/saveRegister": return saveRegister(r);
			case "/activateUser": return activateUser(r);
			case "/setting/checkCode": return checkCode(r);
			case "/setting/setForgetPwd": return setForgetPwd(r);
			// account server
			case "/setting/updatePassword": return updatePassword(r);
			case "/setting/setUserInfo": return setUserInfo(r);
			case "/user/getUserByQuery": return getUserByQuery(r);
			// app server
			case "/user/login": return appLogin(r);
			case "/user/logoff": return appLogoff(r);
			case "/user/updateNickName": return updateNickName(r);
			case "/brand/getList": return ok(Map.of("brandList", map(data.brands, this::brandMap)));
			case "/productType/getList": return ok(Map.of("productTypeList", map(data.productTypes, this::namedMap)));
			case "/spaceType/getList": return ok(Map.of("spaceTypeList", map(data.spaceTypes, this::namedMap)));
			case "/productType/getListByBrandID": return brandProductTypes(r);
			case "/product/getList": return productList(r);
			case "/product/getDetail": return productDetail(r);
			case "/scene/getList": return sceneList(r);
			case "/works/getList": return worksList(r);
			case "/works/getDetail": return worksDetail(r);
			case "/works/save": return worksSave(r);
			case "/works/delete": return worksDelete(r);
			case "/favorite/update": return favoriteUpdate(r);
			case "/file/upload": return fileUpload(r);
			case "/brandDetail/getDetail": return brandDetail(r);
			case "/brand/getDealerList": return dealerList(r);
			case "/index/getFirstPageData": return firstPage();
			default:
				Resp resp = json(Map.of("code", 404, "msg", "not found: " + p, "errMsg", "not found: " + p));
				resp.status = 404;
				return resp;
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
		if (!mobile.matches("1\\d{10}")) return loginErr("手机号码格式不正确");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS " + mobile + " " + code);
		System.out.flush();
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
		String userName = r.get("userName");
		String pwd = r.get("newPwd1");
		if (!mobile.equals(pendingLinks.get(r.get("userId")))) return loginErr("注册信息无效");
		if (!codeMatches(mobile, r.get("code"))) return loginErr("验证码错误");
		if (pwd.isEmpty() || !pwd.equals(r.get("newPwd2"))) return loginErr("两次输入的密码不一致");
		if (userName.trim().isEmpty()) return loginErr("用户名不能为空");
		if (data.userByAccount(mobile) != null) return loginErr("该手机号已注册");
		if (data.userByAccount(userName) != null) return loginErr("该用户名已存在");
		Data.User u = new Data.User();
		u.id = data.users.stream().mapToLong(x -> x.id).max().orElse(1000) + 1;
		u.userName = userName;
		u.phoneNumber = mobile;
		u.password = pwd;
		data.users.add(u);
		pendingLinks.remove(r.get("userId"));
		smsCodes.remove(mobile);
		return loginOk(Map.of("id", u.id, "name", u.userName));
	}

	private Resp checkCode(Req r) {
		return codeMatches(r.get("account"), r.get("code")) ? loginOk(null) : loginErr("验证码错误");
	}

	private Resp setForgetPwd(Req r) {
		String account = r.get("account");
		if (!md5("account=" + account + "&token=YOUR_TOKEN_SECRET").equals(r.get("token"))) return loginErr("非法请求");
		Data.User u = data.userByAccount(account);
		if (u == null) return loginErr("该账号不存在");
		String pwd = r.get("newPwd1");
		if (pwd.isEmpty() || !pwd.equals(r.get("newPwd2"))) return loginErr("两次输入的密码不一致");
		u.password = pwd;
		return loginOk(null);
	}

	private boolean codeMatches(String phone, String code) {
		String sent = smsCodes.get(phone);
		return sent != null && sent.equals(code);
	}

	// ------------------------------------------------------------------ account server (code 0)

	private Resp updatePassword(Req r) {
		Data.User u = data.user(r.getLong("userId", 0));
		if (u == null) return loginErr("用户不存在");
		if (!u.password.equals(r.get("oldPwd"))) return loginErr("原密码错误");
		String pwd = r.get("newPwd1");
		if (pwd.isEmpty() || !pwd.equals(r.get("newPwd2"))) return loginErr("两次输入的密码不一致");
		u.password = pwd;
		return loginOk(null);
	}

	private Resp setUserInfo(Req r) {
		long id = r.getLong("userId", r.getLong("userID", 0));
		Data.User u = data.user(id);
		if (u == null) return loginErr("用户不存在");
		if (r.fileBytes == null || r.fileBytes.length == 0) return loginErr("请选择头像图片");
		Data.FileRec rec = storeUpload(r, "avatar_" + id + "_");
		u.avatarName = rec.name;
		u.avatarSuffix = rec.suffix;
		return loginOk(Map.of("avatar", avatarURL(u)));
	}

	private Resp getUserByQuery(Req r) {
		List<Object> list = new ArrayList<>();
		for (String id : r.params.getOrDefault("ids", List.of())) {
			Data.User u;
			try {
				u = data.user(Long.parseLong(id.trim()));
			} catch (NumberFormatException e) {
				continue;
			}
			if (u != null) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", u.id);
				m.put("name", u.userName);
				m.put("avatar", avatarURL(u));
				m.put("realName", u.realName);
				m.put("nickName", u.nickName);
				list.add(m);
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 0);
		m.put("errMsg", "");
		m.put("data", list);
		return json(m);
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
		sessions.values().removeIf(id -> r.userID != null && id.equals(r.userID));
		return ok(null);
	}

	private Resp updateNickName(Req r) {
		if (r.userID == null) return needLogin();
		String nickName = r.get("nickName").trim();
		if (nickName.isEmpty() || nickName.length() > 20) return err(400, "昵称长度为1-20个字符");
		data.user(r.userID).nickName = nickName;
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
			if (!search.isEmpty() && !(p.name.toLowerCase().contains(search) || brandName(p.brandID).toLowerCase().contains(search))) continue;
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
		String type = r.get("type");
		if (type.equals("2") && r.userID == null) return needLogin();
		long spaceTypeID = r.getLong("spaceTypeID", 0);
		String search = r.get("searchString").trim().toLowerCase();
		List<Data.Scene> found = new ArrayList<>();
		for (Data.Scene s : data.scenes) {
			if (spaceTypeID > 0 && s.spaceTypeID != spaceTypeID) continue;
			if (!search.isEmpty() && !s.name.toLowerCase().contains(search)) continue;
			if (type.equals("2") && !isFavorited(r.userID, "3", s.id)) continue;
			found.add(s);
		}
		return page(r, found, "sceneList", s -> sceneMap(s, r.userID));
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
			Data.Product p = data.product(e.getKey());
			if (p != null) {
				Map<String, Object> pm = productMap(p, r.userID);
				pm.put("countInWorks", e.getValue());
				products.add(pm);
			}
		}
		m.put("productVOList", products);
		m.put("productList", products);
		Data.User creator = data.user(w.userID);
		if (creator != null) {
			Map<String, Object> um = new LinkedHashMap<>();
			um.put("userID", creator.id);
			um.put("userName", creator.userName);
			um.put("nickName", creator.nickName);
			um.put("type", creator.type);
			um.put("isTest", creator.isTest);
			um.put("userAvatarURL", avatarURL(creator));
			m.put("createUserVO", um);
		}
		return ok(m);
	}

	private Resp worksSave(Req r) {
		if (r.userID == null) return needLogin();
		String name = r.get("name").trim();
		long spaceTypeID = r.getLong("spaceTypeID", 0);
		Data.FileRec bg = data.images.get(r.getLong("bgImageID", 0));
		Data.FileRec collocation = data.images.get(r.getLong("collocationImageID", 0));
		List<Long> ids = productIDs(r.get("productIDs"));
		if (name.isEmpty()) return err(400, "请填写标题！");
		if (Data.name(data.spaceTypes, spaceTypeID).isEmpty()) return err(400, "请选择空间！");
		if (bg == null || collocation == null) return err(400, "图片不存在");
		if (ids.isEmpty() || ids.stream().anyMatch(id -> data.product(id) == null)) return err(400, "商品不存在");
		Data.Works w = new Data.Works();
		w.id = data.works.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
		w.userID = r.userID;
		w.name = name;
		w.spaceTypeID = spaceTypeID;
		w.bgImageID = bg.id;
		w.bgImageName = bg.name;
		w.bgImageSuffix = bg.suffix;
		w.collocationImageID = collocation.id;
		w.collocationImageName = collocation.name;
		w.collocationImageSuffix = collocation.suffix;
		w.productIDs = r.get("productIDs");
		w.collocationData = r.get("collocationData");
		data.works.add(w);
		for (long id : ids) {
			data.product(id).usedCount++;
		}
		return ok(worksMap(w, r.userID));
	}

	private Resp worksDelete(Req r) {
		if (r.userID == null) return needLogin();
		Data.Works w = data.works(r.getLong("id", 0));
		if (w == null) return err(404, "作品不存在");
		if (w.userID != r.userID) return err(403, "只能删除自己的作品");
		data.works.remove(w);
		data.favorites.removeIf(f -> f.resourceType.equals("1") && f.resourceID == w.id);
		return ok(null);
	}

	private Resp favoriteUpdate(Req r) {
		if (r.userID == null) return needLogin();
		long id = r.getLong("resourceID", 0);
		String resourceType = r.get("resourceType");
		String favoriteType = r.get("favoriteType");
		boolean exists;
		switch (resourceType) {
			case "1": exists = data.works(id) != null; break;
			case "2": exists = data.product(id) != null; break;
			case "3": exists = data.scene(id) != null; break;
			case "4": exists = data.brand(id) != null; break;
			default: return err(400, "资源类型错误");
		}
		if (!exists) return err(404, "收藏的对象不存在");
		data.favorites.removeIf(f -> f.userID == r.userID && f.resourceType.equals(resourceType) && f.resourceID == id);
		if (favoriteType.equals("1")) {
			Data.Favorite f = new Data.Favorite();
			f.userID = r.userID;
			f.resourceType = resourceType;
			f.resourceID = id;
			data.favorites.add(f);
		} else if (!favoriteType.equals("2")) {
			return err(400, "操作类型错误");
		}
		return ok(Map.of("isFavorited", favoriteType.equals("1") ? "1" : "0", "favoriteCount", favoriteCount(resourceType, id)));
	}

	private Resp fileUpload(Req r) {
		if (r.fileBytes == null || r.fileBytes.length == 0) return err(400, "没有上传文件");
		Data.FileRec rec = storeUpload(r, "upload_");
		return ok(Map.of("id", rec.id, "name", rec.name, "suffix", rec.suffix));
	}

	private Resp brandDetail(Req r) {
		Data.Brand b = data.brand(r.getLong("brandID", 0));
		if (b == null) return err(404, "品牌不存在");
		List<Object> tiles = new ArrayList<>();
		for (Data.Spread s : b.spread) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", s.id);
			m.put("type", s.type);
			m.put("name", s.name);
			m.put("imageName", s.imageName);
			m.put("imageSuffix", s.imageSuffix);
			m.put("imageURL", fileURL(s.imageName, s.imageSuffix));
			tiles.add(m);
		}
		Map<String, Object> m = brandMap(b);
		m.put("spreadData", gson.toJson(Map.of("dataList", tiles)));
		return ok(m);
	}

	private Resp dealerList(Req r) {
		long brandID = r.getLong("brandID", 0);
		List<Object> list = new ArrayList<>();
		for (Data.Dealer d : data.dealers) {
			if (d.brandID != brandID) continue;
			Data.User u = data.user(d.userID);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("userID", d.userID);
			m.put("brandID", d.brandID);
			m.put("shopName", d.shopName);
			m.put("phoneNumber", d.phoneNumber);
			m.put("provinceName", d.provinceName);
			m.put("cityName", d.cityName);
			m.put("address", d.address);
			m.put("avatar", u == null ? "" : avatarURL(u));
			m.put("nickName", u == null ? "" : u.realName);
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

	// ------------------------------------------------------------------ files, QR, version

	private Resp file(Req r) throws Exception {
		String[] parts = r.path.substring("/upload/".length()).split("/");
		// QR of a user: /upload/png/qr/user/<id>_qr_1.png or /upload/png/qr/<id>_qr_1.png
		if (parts.length >= 3 && parts[0].equals("png") && parts[1].equals("qr")) {
			String last = parts[parts.length - 1];
			if (last.matches("\\d+_qr_\\d+\\.png") && (parts.length == 3 || (parts.length == 4 && parts[2].equals("user")))) {
				Data.User u = data.user(Long.parseLong(last.substring(0, last.indexOf('_'))));
				if (u != null) {
					return binary(Media.qrPng("http://app.server.example/qr?resourceType=user&userID=" + u.id), "image/png");
				}
			}
			return notFound();
		}
		// FileUtil.getFileURL: /upload/<suffix>/<name>/<name>_<res>.<suffix>
		if (parts.length != 3 || !parts[2].startsWith(parts[1] + "_") || !parts[2].endsWith("." + parts[0])) return notFound();
		Data.FileRec rec = data.files.get(parts[1]);
		if (rec == null) return notFound();
		String suffix = parts[0].toLowerCase();
		if (rec.bytes != null) return binary(rec.bytes, contentType(rec.suffix));
		if (suffix.equals("zip")) return binary(Media.modelZip(rec.name), "application/zip");
		return binary(Media.placeholder(rec.name, suffix), contentType(suffix));
	}

	private Resp version() {
		Data.Version v = data.version;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("versionCode", v.versionCode);
		m.put("versionName", v.versionName);
		m.put("apkURL", v.apkURL);
		m.put("apkName", v.apkName);
		m.put("description", v.description);
		return json(m);
	}

	private Data.FileRec storeUpload(Req r, String prefix) {
		long id = data.nextImageID();
		String suffix = "png";
		if (r.fileName != null && r.fileName.lastIndexOf('.') > 0) {
			suffix = r.fileName.substring(r.fileName.lastIndexOf('.') + 1).toLowerCase();
		} else if (r.fileContentType != null && r.fileContentType.contains("jp")) {
			suffix = "jpg";
		}
		if (!suffix.matches("[a-z0-9]{1,5}")) suffix = "png";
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
		Data.Brand b = data.brand(p.brandID);
		if (b != null) {
			m.put("brandData", brandMap(b));
			m.put("brandVO", brandMap(b));
		}
		return m;
	}

	private Map<String, Object> sceneMap(Data.Scene s, Long userID) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", s.id);
		m.put("name", s.name);
		m.put("spaceTypeID", s.spaceTypeID);
		m.put("spaceTypeName", Data.name(data.spaceTypes, s.spaceTypeID));
		m.put("imageID", s.imageID);
		m.put("imageName", s.imageName);
		m.put("imageSuffix", s.imageSuffix);
		m.put("imageURL", fileURL(s.imageName, s.imageSuffix));
		m.put("sceneData", s.pose == null ? "" : s.pose.toString());
		m.put("isFavorited", isFavorited(userID, "3", s.id) ? "1" : "0");
		m.put("favoriteCount", favoriteCount("3", s.id));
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
		m.put("userName", u == null ? "" : u.userName);
		m.put("userNickName", u == null ? "" : u.nickName);
		m.put("userAvatarURL", u == null ? "" : avatarURL(u));
		m.put("favoriteCount", favoriteCount("1", w.id));
		BigDecimal total = BigDecimal.ZERO;
		for (long id : productIDs(w.productIDs)) {
			Data.Product p = data.product(id);
			if (p != null) total = total.add(p.price);
		}
		m.put("totalPrice", total);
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
		pageSize = pageSize < 1 ? 16 : pageSize;
		pageNumber = pageNumber < 1 ? 1 : pageNumber;
		int pageCount = Math.max(1, (all.size() + pageSize - 1) / pageSize);
		List<Object> list = new ArrayList<>();
		for (int i = (pageNumber - 1) * pageSize; i < Math.min(all.size(), pageNumber * pageSize); i++) {
			list.add(toMap.apply(all.get(i)));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("pageCount", pageCount);
		m.put("pageNumber", pageNumber);
		m.put("pageSize", pageSize);
		m.put("totalCount", all.size());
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

	private String brandName(long brandID) {
		Data.Brand b = data.brand(brandID);
		return b == null ? "" : b.name;
	}

	private static List<Long> productIDs(String text) {
		List<Long> ids = new ArrayList<>();
		for (String s : text == null ? new String[0] : text.split(",")) {
			try {
				if (!s.trim().isEmpty()) ids.add(Long.parseLong(s.trim()));
			} catch (NumberFormatException e) {
				ids.add(-1L);
			}
		}
		return ids;
	}

	private String avatarURL(Data.User u) {
		return fileURL(u.avatarName, u.avatarSuffix);
	}

	static String fileURL(String name, String suffix) {
		if (name == null || name.isEmpty() || suffix == null || suffix.isEmpty()) return "";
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

	/** key=value&...: BaseCommand sends URLEncoder.encode(value, "UTF-8") (StringUtil.getUnicodeString) and plain keys. */
	private static void parseQuery(String text, Map<String, List<String>> params) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.computeIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), k -> new ArrayList<>())
					.add(URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text parts become parameters, the first part with a filename is the file. */
	private static void parseMultipart(byte[] body, String contentType, Req req) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) return;
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) break;
			int end = next - 2; // CRLF before the next delimiter
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > end) {
				pos = next;
				continue;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
			String name = headerParam(headers, "name");
			String fileName = headerParam(headers, "filename");
			if (fileName != null) {
				if (req.fileBytes == null) {
					req.fileName = fileName;
					req.fileBytes = content;
					for (String line : headers.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-type:")) req.fileContentType = line.substring(13).trim();
					}
				}
			} else if (name != null) {
				req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) continue;
			for (String item : line.split(";")) {
				item = item.trim();
				if (item.startsWith(key + "=")) {
					return item.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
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
