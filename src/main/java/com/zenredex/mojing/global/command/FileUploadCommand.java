/*
 * Uploads one file as a multipart/form-data POST on a background thread and reports the resulting
 * image to a Handler. execute starts a thread that calls the static post method. When the reply's
 * code is 200, the thread parses the reply's data object into an ImageVO, and in a finally block
 * it sends message what 1001 carrying that object. post builds the request body by hand: optional
 * text fields, then the file part, then the closing boundary. It returns the whole reply as one
 * string.
 */
package com.zenredex.mojing.global.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.ImageVO;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 上传图片：把文件以 multipart 方式 POST 到 ServerValue.FILE_UPLOAD_URL（BaseCommand 只能发表单文本）。
 * 总是发 what 1001，obj 为上传后的 ImageVO，失败时为 null。
 */
public class FileUploadCommand {
	/**
	 * Computed once when the class loads, so every upload in the process uses the same boundary.
	 */
	private static final String BOUNDARY = "----MojingFileUpload" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";
	
	private File file;
	
	private Handler handler;
	
	/**
	 * Stays null unless the reply parsed with code 200; this is what the handler receives as obj.
	 */
	private ImageVO imageVO;
	
	public FileUploadCommand(File file, Handler handler) {
		this.file = file;
		this.handler = handler;
	}
	
	public void execute(){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject resultObject = new JSONObject(post(ServerValue.FILE_UPLOAD_URL, file));
					// getInt throws if code is missing, and the catch below then leaves imageVO
					// null.
					if(resultObject.getInt("code") == 200){
						JSONObject imageObject = resultObject.getJSONObject("data");
						imageVO = new Gson().fromJson(imageObject.toString(), ImageVO.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally, so the handler hears back even after a network or JSON error;
					// obj is then null.
					sendMessage();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 以 multipart 方式 POST：先写文本字段 fields（名、值成对），再写文件 file（字段名 file）；返回服务器的应答文本。
	 * SetUserInfoCommand 也用它。
	 */
	public static String post(String url, File file, String... fields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setConnectTimeout(ServerValue.CONNECT_TIME_OUT);
			connection.setReadTimeout(ServerValue.CONNECT_TIME_OUT);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			
			// Guessed from the file name's extension, for example photo.png gives image/png; names
			// it cannot map fall back to application/octet-stream.
			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			if(contentType == null){
				contentType = "application/octet-stream";
			}
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			// fields is read as name/value pairs and each pair becomes its own part; an odd count
			// throws ArrayIndexOutOfBoundsException on the last name.
			for (int i = 0; i < fields.length; i += 2) {
				// DataOutputStream.writeBytes writes one byte per char and drops each char's high
				// byte.
				out.writeBytes("--" + BOUNDARY + LINE_END);
				out.writeBytes("Content-Disposition: form-data; name=\"" + fields[i] + "\"" + LINE_END + LINE_END);
				out.writeBytes(fields[i + 1] + LINE_END);
			}
			out.writeBytes("--" + BOUNDARY + LINE_END);
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
			out.writeBytes("Content-Type: " + contentType + LINE_END + LINE_END);
			InputStream fileIn = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int length;
				while ((length = fileIn.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} finally {
				fileIn.close();
			}
			// CRLF ends the file bytes, then the boundary followed by -- closes the body.
			out.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
			out.flush();
			out.close();
			
			// Lines are appended without separators, so a multi-line reply comes back joined into
			// one line.
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				response.append(line);
			}
			Log.d("mine", response.toString());
			return response.toString();
		} finally {
			// Runs on every exit, including when writing or reading throws.
			connection.disconnect();
		}
	}
	
	/**
	 * Does nothing without a handler; what is 1001 for success and failure alike, and only obj
	 * differs.
	 */
	private void sendMessage(){
		if(handler != null){
			Message message = new Message();
			message.what = 1001;
			message.obj = imageVO;
			handler.sendMessage(message);
		}
	}

}
