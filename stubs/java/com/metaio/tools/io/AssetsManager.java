// Stand-in for the Metaio SDK's asset helper (com.metaio.tools.io.AssetsManager): copies the app's assets to
// files, because the SDK loads everything from file paths.
package com.metaio.tools.io;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsManager {

	private static File assetsDir(Context context) {
		return new File(context.getFilesDir(), "metaio_assets");
	}

	/** Copies every asset (folders included) under the app's files folder; existing copies only when overwrite. */
	public static void extractAllAssets(Context context, boolean overwrite) throws IOException {
		extract(context.getAssets(), "", assetsDir(context), overwrite);
	}

	private static void extract(AssetManager assets, String path, File target, boolean overwrite) throws IOException {
		String[] names = assets.list(path);
		if (names == null || names.length == 0) {
			if (path.length() > 0) {
				copy(assets, path, target, overwrite);
			}
			return;
		}
		for (String name : names) {
			String child = path.length() == 0 ? name : path + "/" + name;
			extract(assets, child, new File(target, name), overwrite);
		}
	}

	private static void copy(AssetManager assets, String path, File target, boolean overwrite) throws IOException {
		if (target.exists() && !overwrite) {
			return;
		}
		target.getParentFile().mkdirs();
		try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}

	/** The file of this asset as extractAllAssets left it, or null when it was not extracted. */
	public static File getAssetPathAsFile(Context context, String name) {
		File file = new File(assetsDir(context), name);
		return file.exists() ? file : null;
	}
}
