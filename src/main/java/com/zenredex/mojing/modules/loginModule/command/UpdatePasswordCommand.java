/*
 * Changes a password by POSTing userId, the old password and the new one (twice) to
 * UPDATE_PASSWORD_URL. It then reports 1001 or 1002 to the Handler with errMsg or a default text.
 */
package com.zenredex.mojing.modules.loginModule.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.ServerValue;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 修改密码
 * 
 */

public class UpdatePasswordCommand extends BaseCommand {
    private Handler handler;
    private boolean isSuccessed = false;
    private String showMsg = "密码修改失败，请重试！";

    public UpdatePasswordCommand(Handler handler, Map<String, Object> paramMap) {
        super(ServerValue.UPDATE_PASSWORD_URL, "POST", paramMap);
        this.handler = handler;
    }

    /**
     * Returns null when userID is zero or negative, or when either password is blank. userId is
     * boxed as a Long, not sent as a string as in RegistCommand, and newPwd1 and newPwd2 always
     * carry the same value.
     */
    public static Map<String, Object> getParamMap(long userID, String password, String newPassword) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (userID <= 0) {
            paramMap = null;
        }
        else if (StringUtils.isBlank(password)) {
            paramMap = null;
        }
        else if (StringUtils.isBlank(newPassword)) {
            paramMap = null;
        }
        else {
            paramMap.put("userId", userID);
            paramMap.put("oldPwd", password);
            paramMap.put("newPwd1", newPassword);
            paramMap.put("newPwd2", newPassword);
        }
        return paramMap;
    }

    @Override
    public void onResult() {
        Log.d("mine", result);
        if (resultObject != null) {
            try {
                // Uses the 0 and "errMsg" format. A missing code throws and is reported as a
                // failure through onFault.
                if (resultObject.getInt("code") == 0) {
                    isSuccessed = true;
                }
                String msg = resultObject.getString("errMsg");
                if (StringUtils.isNotBlank(msg)) {
                    showMsg = msg;
                }
            }
            catch (Exception e) {
                onFault();
                e.printStackTrace();
                return;
            }
        }
        sendMessage();
    }

    @Override
    public void onFault() {
        Log.d("mine", "onFault");
        sendMessage();
    }

    // 发送消息
    private void sendMessage() {
        if (handler != null) {
            Message message = new Message();
            // Both outcomes carry showMsg. On success with a blank errMsg, obj is therefore the
            // default failure text.
            message.what = isSuccessed ? 1001 : 1002;

            message.obj = showMsg;
            handler.sendMessage(message);
        }
    }
}
