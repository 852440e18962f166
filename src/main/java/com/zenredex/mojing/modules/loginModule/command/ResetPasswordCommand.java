/*
 * Sets a new password for an account by POSTing to RESET_PASSWORD_URL, then reports 1001 or 1002
 * to the Handler with the server's errMsg or a default. The constructor forwards whatever map it
 * gets, so a null from getParamMap must be caught by the caller.
 */
package com.zenredex.mojing.modules.loginModule.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 重置密码
 * 
 */

public class ResetPasswordCommand extends BaseCommand {
    private Handler handler;
    private boolean isSuccessed = false;
    private String showMsg = "密码重置失败，请重试！";

    public ResetPasswordCommand(Handler handler, Map<String, Object> paramMap) {
        super(ServerValue.RESET_PASSWORD_URL, "POST", paramMap);
        this.handler = handler;
    }

    /**
     * Returns null when either argument is blank. The new password fills both newPwd1 and newPwd2,
     * and "f" is fixed to "ios". The token is the MD5 of a query-like string built from the
     * account name and a fixed suffix, so it changes with the account but not with the password.
     */
    public static Map<String, Object> getParamMap(String userName, String password) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (StringUtils.isBlank(userName)) {
            paramMap = null;
        }
        else if (StringUtils.isBlank(password)) {
            paramMap = null;
        }
        else {
            paramMap.put("account", userName);
            paramMap.put("newPwd1", password);
            paramMap.put("newPwd2", password);
            paramMap.put("token", MD5Util.getMD5String("account=" + userName + "&token=YOUR_TOKEN_SECRET"));
            paramMap.put("f", "ios");
        }
        return paramMap;
    }

    @Override
    public void onResult() {
        Log.d("mine", result);
        if (resultObject != null) {
            try {
                // A code of 0 is success. If errMsg is then missing, the read throws and onFault
                // still reports 1001, since isSuccessed is set.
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
            message.what = isSuccessed ? 1001 : 1002;
            message.obj = showMsg;
            handler.sendMessage(message);
        }
    }
}
