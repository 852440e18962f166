package com.zenredex.mojing.modules.loginModule.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.core.ServerValue;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 修改用户头像：把图片文件和 userId 以 multipart 方式 POST 到 ServerValue.SET_USER_INFO。
 * 每次调用只发一条消息：1001 成功；1002 失败，obj 为错误信息（String，可为 null）。
 */
public class SetUserInfoCommand {
    private static final String BOUNDARY = "----MojingSetUserInfo" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";

    private File file;
    private Handler handler;
    private boolean isSuccessed = false;
    private String showMsg = null;

    public SetUserInfoCommand(File file, Handler handler) {
        this.file = file;
        this.handler = handler;
    }

    public void execute() {
        if (file == null || !file.isFile() || GlobalValue.userVO == null) {
            sendMessage();
            return;
        }
        final long userId = GlobalValue.userVO.getUserID();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(ServerValue.SET_USER_INFO).openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(ServerValue.CONNECT_TIME_OUT);
                    connection.setReadTimeout(ServerValue.CONNECT_TIME_OUT);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    // userId
                    out.writeBytes("--" + BOUNDARY + LINE_END);
                    out.writeBytes("Content-Disposition: form-data; name=\"userId\"" + LINE_END + LINE_END);
                    out.writeBytes(userId + LINE_END);
                    // 图片
                    out.writeBytes("--" + BOUNDARY + LINE_END);
                    out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    out.writeBytes("Content-Type: image/jpeg" + LINE_END + LINE_END);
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
                    out.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
                    out.flush();
                    out.close();

                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    Log.d("mine", response.toString());
                    JSONObject resultObject = new JSONObject(response.toString());
                    isSuccessed = resultObject.optInt("code", -1) == 0;
                    if (!isSuccessed) {
                        showMsg = resultObject.optString("errMsg", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    sendMessage();
                }
            }
        });
        thread.start();
    }

    // 发送消息
    private void sendMessage() {
        if (handler != null) {
            Message message = new Message();
            message.what = isSuccessed ? 1001 : 1002;
            message.obj = isSuccessed ? null : showMsg;
            handler.sendMessage(message);
        }
    }
}
