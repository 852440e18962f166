/*
 * Runs a download, and optionally an unzip, off the main thread as an AsyncTask. doInBackground
 * calls download, which streams the URL into a file named after the URL's last segment and reports
 * percentages through sendProgress. When unzip is set, unzip then extracts that file and the
 * folder name is posted to unzipHandler. Each message carries the caller's flag in its Bundle and
 * the same map as obj. The result is false when a step fails or the task is cancelled
 * mid-download.
 */
package com.zenredex.mojing.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载任务：把 url 下载到 FileUtil.getPhotoARPath(saveDir) 下，需要时再解压到
 * FileUtil.getPhotoARPath(unzipDir) 下与压缩包同名的目录中。
 * <p>
 * 下载进度发给 downloadHandler（不为 null 时）：what 1001，Bundle 中 currentFlag、percentResult（0..100），
 * obj 为调用者的 map（为 null 时新建一个），下载完成时 map 中 "file" 为下载的文件。
 * <p>
 * 解压完成发给 unzipHandler：what 1001，Bundle 中 currentFlag、zipURL（解压目录相对 unzipDir 的路径，
 * 读取方在后面接 "/1.obj"），obj 为调用者的 map。
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

	private Context context;
	private String url;
	private boolean unzip;
	private Handler downloadHandler;
	private String saveDir;
	private String unzipDir;
	private Handler unzipHandler;
	private int flag;
	private Map<String, Object> map;

	public DownloadTask(Context context, String url, boolean unzip, Handler downloadHandler, String saveDir, String unzipDir, Handler unzipHandler, int flag, Map<String, Object> map) {
		super();
		this.context = context;
		this.url = url;
		this.unzip = unzip;
		this.downloadHandler = downloadHandler;
		this.saveDir = saveDir;
		this.unzipDir = unzipDir;
		this.unzipHandler = unzipHandler;
		this.flag = flag;
		// A null map becomes a new one, so download can always store "file" and every message has
		// a non-null obj.
		this.map = map == null ? new HashMap<String, Object>() : map;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File file = download();
		// Null stands for both a failure and a cancellation; no unzip is tried and no unzip
		// message is sent.
		if (file == null) {
			return false;
		}
		if (unzip) {
			String folderName = unzip(file);
			if (folderName == null) {
				return false;
			}
			if (unzipHandler != null) {
				Message message = new Message();
				message.what = 1001;
				Bundle b = new Bundle();
				b.putInt("currentFlag", flag);
				b.putString("zipURL", folderName);
				message.setData(b);
				message.obj = map;
				unzipHandler.sendMessage(message);
			}
		}
		return true;
	}

	/**
	 * 下载文件，返回保存的文件，失败返回 null
	 */
	private File download() {
		HttpURLConnection connection = null;
		File file = null;
		try {
			File dir = FileUtil.getPhotoARPath(saveDir, context);
			// The file name is the text after the last '/', e.g. a URL ending in /m/a.zip is saved
			// as a.zip; FileOutputStream overwrites a file already there.
			file = new File(dir, url.substring(url.lastIndexOf('/') + 1));

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(ServerValue.CONNECT_TIME_OUT);
			connection.setReadTimeout(ServerValue.CONNECT_TIME_OUT);
			connection.connect();
			// getContentLength returns -1 when no length is sent; then only the final 100 is
			// reported.
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			int lastPercent = -1;
			try {
				byte[] buffer = new byte[4096];
				long count = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					// Cancellation is checked once per 4096-byte chunk; returning null still runs
					// both finally blocks.
					if (isCancelled()) {
						return null;
					}
					out.write(buffer, 0, read);
					count += read;
					if (length > 0) {
						// e.g. 4096 of 8192 bytes gives 50. count is a long, so count * 100 cannot
						// overflow on large files. 100 is held back here and repeated percentages
						// are skipped.
						int percent = (int) (count * 100 / length);
						if (percent < 100 && percent != lastPercent) {
							lastPercent = percent;
							sendProgress(percent);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Put in the map before the final progress message, so a handler that sees 100 finds
			// the file.
			map.put("file", file);
			sendProgress(100);
		} catch (Exception e) {
			Log.d("mine", "download failed: " + url);
			e.printStackTrace();
			// Any exception, from the URL, the connection, a timeout or a write, ends as null.
			file = null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return file;
	}

	private void sendProgress(int percent) {
		if (downloadHandler != null) {
			Message message = new Message();
			message.what = 1001;
			Bundle b = new Bundle();
			b.putInt("currentFlag", flag);
			b.putInt("percentResult", percent);
			message.setData(b);
			message.obj = map;
			downloadHandler.sendMessage(message);
		}
	}

	/**
	 * 解压到 unzipDir 下与压缩包同名（去掉扩展名）的目录，返回该目录名，失败返回 null
	 */
	private String unzip(File zipFile) {
		String folderName = zipFile.getName();
		// Only the last extension is cut, e.g. a.tar.zip gives a.tar; a name whose only dot is its
		// first character is kept whole.
		if (folderName.lastIndexOf('.') > 0) {
			folderName = folderName.substring(0, folderName.lastIndexOf('.'));
		}
		try {
			File folder = new File(FileUtil.getPhotoARPath(unzipDir, context), folderName);
			// Creates the folder and any missing parents; files from an earlier unzip into it are
			// overwritten.
			folder.mkdirs();
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			try {
				ZipEntry entry;
				byte[] buffer = new byte[4096];
				while ((entry = zin.getNextEntry()) != null) {
					File target = new File(folder, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// An entry can name a file in a subfolder that has no directory entry of its
					// own, so the parents are made first.
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						int read;
						// ZipInputStream.read returns -1 at the end of the current entry, not of
						// the archive, so each file gets only its own bytes.
						while ((read = zin.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Relative to unzipDir; doInBackground sends it as zipURL.
		return folderName;
	}

}
