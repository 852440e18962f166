/*
 * Runs the avatar upload on a new background thread for each execute call and reports through the
 * given Handler. The result fields are written and read on that worker thread, while the message
 * is handled on the handler's own thread.
 */
package com.zenredex.mojing.modules.loginModule.command;

import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.command.FileUploadCommand;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.core.ServerValue;

import java.io.File;

import org.json.JSONObject;

/**
 * 修改用户头像：把图片文件和 userId 以 multipart 方式（FileUploadCommand.post）POST 到 ServerValue.SET_USER_INFO。
 * 每次调用只发一条消息：1001 成功；1002 失败，obj 为错误信息（String，可为 null）。
 */
public class SetUserInfoCommand {
    private File file;
    private Handler handler;
    private boolean isSuccessed = false;
    private String showMsg = null;

    public SetUserInfoCommand(File file, Handler handler) {
        this.file = file;
        this.handler = handler;
    }

    public void execute() {
        // Read once on the calling thread before the worker starts, so the upload uses the user id
        // current at call time.
        final long userId = GlobalValue.userVO.getUserID();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject resultObject = new JSONObject(FileUploadCommand.post(ServerValue.SET_USER_INFO, file, "userId", String.valueOf(userId)));
                    // A reply with no code gets the -1 default and counts as a failure; only a
                    // code of 0 succeeds.
                    isSuccessed = resultObject.optInt("code", -1) == 0;
                    if (!isSuccessed) {
                        showMsg = resultObject.optString("errMsg", null);
                    }
                } catch (Exception e) {
                    // A network or JSON error leaves isSuccessed false on a fresh command, so the
                    // finally block reports 1002 with a null message.
                    e.printStackTrace();
                } finally {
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
