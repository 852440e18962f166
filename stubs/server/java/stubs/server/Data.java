/*
 * Stand-in for the databases behind the app's servers (login, account, app, file, update):
 * the in-memory records the stand-in backend (StubServer) works on, filled from seed.json.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson fills the record lists from stubs/server/seed.json in the working directory, then load
 * calls index. index builds files (by name) and images (by positive id) from every seeded name and
 * suffix, and turns each works' seeded collocation JSON into its text. addFile puts later uploads
 * into both maps, and a repeated name replaces the earlier record. nextImageID returns one more
 * than the largest image id, so it is at least 9001. Lookups scan their list and give null, or an
 * empty name, when no id matches.
 */
class Data {

	static class User {
		long id;
		String userName = "", phoneNumber = "", password = "", nickName = "", realName = "";
		String type = "1", isTest = "0", avatarName = "", avatarSuffix = "";
	}

	static class Spread {
		long id;
		String type = "", imageName = "", imageSuffix = "";
	}

	static class Brand {
		long id, logoID;
		String name = "", logoName = "", logoSuffix = "";
		List<Spread> spread = new ArrayList<>();
	}

	static class Dealer {
		long brandID, userID;
		String shopName = "", phoneNumber = "", provinceName = "", cityName = "", address = "";
	}

	static class Named {
		long id;
		String name = "";
	}

	static class Product {
		long id, brandID, productTypeID, imageID, modelID, usedCount;
		String name = "", isNew = "0", description = "";
		BigDecimal price = BigDecimal.ZERO;
		String imageName = "", imageSuffix = "", modelName = "", modelSuffix = "";
	}

	static class Scene {
		long id, spaceTypeID, imageID;
		String name = "", imageName = "", imageSuffix = "";
		JsonObject pose;
	}

	static class Works {
		long id, userID, spaceTypeID, bgImageID, collocationImageID;
		String name = "", description = "", isTop = "0", productIDs = "";
		String bgImageName = "", bgImageSuffix = "", collocationImageName = "", collocationImageSuffix = "";
		JsonElement collocation;       // seed form
		String collocationData = "";   // the JSON text the app saves and reads
	}

	static class Favorite {
		long userID, resourceID;
		String resourceType = "";
	}

	static class Tile {
		int type = 1;
		String title = "", imageName = "", imageSuffix = "", resourceType = "", bid = "";
	}

	static class Version {
		int versionCode;
		String versionName = "", apkName = "", apkURL = "", description = "";
	}

	/** A stored file: an upload (bytes) or a seeded name served as a generated placeholder. */
	static class FileRec {
		long id;
		String name, suffix;
		byte[] bytes;

		FileRec(long id, String name, String suffix) {
			this.id = id;
			this.name = name;
			this.suffix = suffix;
		}
	}

	List<User> users = new ArrayList<>();
	List<Brand> brands = new ArrayList<>();
	List<Dealer> dealers = new ArrayList<>();
	List<Named> productTypes = new ArrayList<>();
	List<Named> spaceTypes = new ArrayList<>();
	List<Product> products = new ArrayList<>();
	List<Scene> scenes = new ArrayList<>();
	List<Works> works = new ArrayList<>();
	List<Favorite> favorites = new ArrayList<>();
	List<Tile> banners = new ArrayList<>();
	List<Tile> contents = new ArrayList<>();
	Version version = new Version();

	// built after loading
	transient Map<String, FileRec> files;   // by name
	transient Map<Long, FileRec> images;    // by id (what works/save refers to)

	/** Reads the seed stubs/server/seed.json from the working dir (the project's folder). */
	static Data load() {
		try (Reader reader = Files.newBufferedReader(Path.of("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
			Data data = new Gson().fromJson(reader, Data.class);
			data.index();
			return data;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void index() {
		files = new LinkedHashMap<>();
		images = new LinkedHashMap<>();
		for (User u : users) {
			addFile(0, u.avatarName, u.avatarSuffix);
		}
		for (Brand b : brands) {
			addFile(b.logoID, b.logoName, b.logoSuffix);
			for (Spread s : b.spread) {
				addFile(0, s.imageName, s.imageSuffix);
			}
		}
		for (Product p : products) {
			addFile(p.imageID, p.imageName, p.imageSuffix);
			addFile(p.modelID, p.modelName, p.modelSuffix);
		}
		for (Scene s : scenes) {
			addFile(s.imageID, s.imageName, s.imageSuffix);
		}
		for (Works w : works) {
			addFile(w.bgImageID, w.bgImageName, w.bgImageSuffix);
			addFile(w.collocationImageID, w.collocationImageName, w.collocationImageSuffix);
			w.collocationData = w.collocation.toString();
		}
		for (Tile t : banners) {
			addFile(0, t.imageName, t.imageSuffix);
		}
		for (Tile t : contents) {
			addFile(0, t.imageName, t.imageSuffix);
		}
	}

	FileRec addFile(long id, String name, String suffix) {
		FileRec rec = new FileRec(id, name, suffix);
		files.put(name, rec);
		if (id > 0) {
			images.put(id, rec);
		}
		return rec;
	}

	long nextImageID() {
		long max = 9000;
		for (long id : images.keySet()) {
			max = Math.max(max, id);
		}
		return max + 1;
	}

	User user(long id) {
		for (User u : users) {
			if (u.id == id) return u;
		}
		return null;
	}

	/** By user name or phone number. */
	User userByAccount(String account) {
		for (User u : users) {
			if (account.equals(u.userName) || account.equals(u.phoneNumber)) return u;
		}
		return null;
	}

	Brand brand(long id) {
		for (Brand b : brands) {
			if (b.id == id) return b;
		}
		return null;
	}

	Product product(long id) {
		for (Product p : products) {
			if (p.id == id) return p;
		}
		return null;
	}

	Works works(long id) {
		for (Works w : works) {
			if (w.id == id) return w;
		}
		return null;
	}

	static String name(List<Named> list, long id) {
		for (Named n : list) {
			if (n.id == id) return n.name;
		}
		return "";
	}
}
