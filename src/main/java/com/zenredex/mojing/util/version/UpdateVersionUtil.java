/*
 * Checks a server for a newer app version, then downloads and installs its APK. execute reads the
 * local version code and starts a thread that fetches a JSON description into updateVersionVO and
 * posts message 1001 to a Handler, whose callback compares versions and offers an update dialog.
 * Accepting it shows a progress dialog and starts a download thread, which writes the APK under
 * external storage and posts progress and finish messages; the finish message starts installation.
 * updateVersionVO, progress and mSavePath are written by worker threads and read by Handler
 * callbacks.
 */
package com.zenredex.mojing.util.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.util.ApplicationUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 版本更新工具类【Android版】
 * 
 */
public class UpdateVersionUtil {

	/* 定义对象 */
	private int versionCode; // 本地版本
	private String versionURL; // 请求URL
	private Activity activity; // 上下文

	private UpdateVersionVO updateVersionVO;
	/**
	 * Percentage from 0 to 100, written by the download thread and read when a DOWNLOAD message is
	 * handled.
	 */
	private int progress; // 下载进度

	private static final int DOWNLOAD = 1;// 下载
	private static final int DOWNLOAD_FINISH = 2;// 下载完成

	/**
	 * Set by the download thread; getApkFile, and so installApk, depend on it having been set
	 * first.
	 */
	private String mSavePath; // 文件保存路径
	private ProgressDialog progressDialog; // 下载进度条Dialog
	private Dialog mDownloadDialog; // 下载提示框

	/**
	 * 初始化参数
	 * 
	 * @param activity
	 * @param versionURL
	 */
	public UpdateVersionUtil(Activity activity, String versionURL) {
		this.activity = activity;
		this.versionURL = versionURL;

	}

	/**
	 * 执行更新检查
	 */
	public void execute() {
		// 是否存在有效的请求URL
		if (StringUtils.isNotBlank(this.versionURL)) {
			// 获取本地配置版本号
			this.versionCode = VersionUtil.getVersionCode(this.activity.getApplicationContext());
			// A negative local version code ends the check before any request is made.
			if (this.versionCode < 0) {
				return;
			}

			// 获取服务端最新版本信息
			getUpdateVersionVO(getUpdateVersionHandler);

		}
	}

	/**
	 * Created with the no-argument Handler constructor during field initialisation, so it binds to
	 * the Looper of the thread that constructs this object; that thread must have a Looper, and
	 * the dialog code runs on it.
	 */
	private Handler getUpdateVersionHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1001 is the code posted by getUpdateVersionVO after a successful parse.
			case 1001:
				checkUpdateVersionVO();
				break;
			}
		}
	};

	/**
	 * 检测服务器上是否有版本更新，并给出提示
	 */
	private void checkUpdateVersionVO() {

		// 获取的版本对象有效 且版本号大于等于0
		if (this.updateVersionVO != null && this.updateVersionVO.getVersionCode() >= 0) {

			// 版本号大于本地当前版本
			if (this.updateVersionVO.getVersionCode() > this.versionCode) {
				// 弹出是否更新提示
				showNoticeDialog();
			}

		}
	}

	/**
	 * 弹出是否更新提示
	 */
	private void showNoticeDialog() {
		String currentVersionName = ApplicationUtil.getLocalVersionName();
		String messageString = "检测到新版本，立即更新吗？";

		// Installed versions whose name starts with "1." get an extra note asking the user to
		// uninstall before reinstalling.
		if(StringUtils.isNotBlank(currentVersionName) && currentVersionName.startsWith("1.")){
			messageString += "\n特别提示：您目前的版本是 " + currentVersionName + " ，您需要先卸载，然后重新下载安装。给您带来的不便，非常抱歉！~";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("软件更新"); // 提示框标题
		builder.setMessage(messageString); // 提示框内容
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});

		builder.setNegativeButton("稍候更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog noticeDialog = builder.create();
		// Touching outside the dialog does not close it.
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog() {
		
		// 构造软件下载对话框
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新");
		progressDialog.show();
		downAPK();
	}

	/**
	 * The download loop stops after the current chunk once this is true.
	 */
	private boolean cancelUpdate = false;

	/**
	 * Bound to the constructing thread's Looper like getUpdateVersionHandler, so progress updates
	 * and installation run there rather than on the download thread.
	 */
	private Handler downAPKHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				progressDialog.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 下载更新APK
	 */
	private void downAPK() {

		new downloadApkThread().start();
	}

	/**
	 * 下载更新APK线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					// The target folder is external storage plus "/download"; when external
					// storage is not mounted nothing is downloaded.
					mSavePath = sdpath + "download";
					URL url = new URL(updateVersionVO.getApkURL());

					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last path element.
						file.mkdir();
					}
					// getApkFile rejects an apkName resolving outside the download folder, and its
					// IOException ends the download before any file is opened.
					File apkFile = getApkFile();
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// Progress is count as a share of the reported length, so 1024 of 2048
						// bytes gives 50; an unknown length of -1 keeps it at 0.
						count += numread;
						// 计算进度条位置
						progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
						// 更新进度
						downAPKHandler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at end of stream, which posts DOWNLOAD_FINISH and leaves
						// the loop; the streams are closed after the loop.
						if (numread <= 0) {
							// 下载完成
							downAPKHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 取消更新时停止下载
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			progressDialog.dismiss();
		}
	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile;
		try {
			// The path is recomputed from mSavePath and the server's apkName, with the same
			// containment check used during download.
			apkfile = getApkFile();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK starts the installer in its own task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		activity.startActivity(i);
	}

	/**
	 * 获取保存目录下的APK文件
	 */
	private File getApkFile() throws IOException {
		// Canonical paths resolve ".." and symlinks before the comparison below.
		File base = new File(mSavePath).getCanonicalFile();
		File apkFile = new File(base, updateVersionVO.getApkName()).getCanonicalFile();
		// The file must sit strictly inside base: apkName "../x.apk", or an empty name that
		// resolves to base itself, fails the prefix test and throws.
		if (!apkFile.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid APK file name");
		}
		return apkFile;
	}

	/**
	 * 获取版本对象
	 * 
	 * @param handler
	 */
	private void getUpdateVersionVO(final Handler handler) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(versionURL);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setConnectTimeout(ServerValue.CONNECT_TIME_OUT);
					connection.setReadTimeout(ServerValue.CONNECT_TIME_OUT);
					connection.connect();

					InputStream in = connection.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					StringBuilder response = new StringBuilder();
					String line = null;
					while ((line = br.readLine()) != null) {
						response.append(line);
					}
					String jsonString = response.toString();
					if (StringUtils.isNotBlank(jsonString)) {
						// 1.json解析成版本对象
						JSONObject jsonObject = new JSONObject(jsonString);
						if (jsonObject != null) {
							// 1.1解析版本信息
							int versionCode = jsonObject.getInt("versionCode");
							String versionName = jsonObject.getString("versionName");
							String apkURL = jsonObject.getString("apkURL");
							String apkName = jsonObject.getString("apkName");
							String description = jsonObject.getString("description");
							UpdateVersionUtil.this.updateVersionVO = new UpdateVersionVO();
							UpdateVersionUtil.this.updateVersionVO.setVersionCode(versionCode);
							UpdateVersionUtil.this.updateVersionVO.setVersionName(versionName);
							UpdateVersionUtil.this.updateVersionVO.setApkURL(apkURL);
							UpdateVersionUtil.this.updateVersionVO.setApkName(apkName);
							UpdateVersionUtil.this.updateVersionVO.setDescription(description);

							// 获取最新版本，触发View
							if (handler != null) {
								Message msg = new Message();
								msg.what = 1001;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Disconnects whether fetching and parsing succeeded or failed.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();

	}
}
