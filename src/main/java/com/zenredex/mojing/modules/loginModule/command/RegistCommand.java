/*
 * Registers an account by POSTing phone, verification code, password, userId and userName to
 * REGISTER_URL. It then sends the Handler 1001 or 1002 with the server's errMsg or a default text.
 * Unlike the login commands, a failure is reported whenever a Handler is set.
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
 * 注册
 * 
 */

public class RegistCommand extends BaseCommand {
    private Handler handler;
    private boolean isSuccessed = false;
    private String showMsg = "注册失败，请重试！";

    public RegistCommand(Handler handler, Map<String, Object> paramMap) {
        super(ServerValue.REGISTER_URL, "POST", paramMap);
        this.handler = handler;
    }

    /**
     * Returns null if any of the five strings is blank, checked in the order userName,
     * phoneNumber, newPassword, code, userID. The new password is sent twice, as newPwd1 and
     * newPwd2, so both fields always match, and regType is fixed at 1.
     */
    public static Map<String, Object> getParamMap(String phoneNumber, String newPassword, String code, String userID, String userName) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (StringUtils.isBlank(userName)) {
            paramMap = null;
        }
        else if (StringUtils.isBlank(phoneNumber)) {
            paramMap = null;
        }
        else if (StringUtils.isBlank(newPassword)) {
            paramMap = null;
        }
        else if (StringUtils.isBlank(code)) {
            paramMap = null;
        }
        else if (StringUtils.isBlank(userID)) {
            paramMap = null;
        }
        else {
            paramMap.put("mobile", phoneNumber);
            paramMap.put("code", code);
            paramMap.put("newPwd1", newPassword);
            paramMap.put("newPwd2", newPassword);
            paramMap.put("userId", userID);
            paramMap.put("userName", userName);
            paramMap.put("regType", 1);
        }
        return paramMap;
    }

    @Override
    public void onResult() {
        Log.d("mine", result);
        if (resultObject != null) {
            try {
                // Success is code 0. errMsg is still read afterward and replaces showMsg when it
                // is not blank.
                if (resultObject.getInt("code") == 0) {
                    isSuccessed = true;
                }
                String msg = resultObject.getString("errMsg");
                if (StringUtils.isNotBlank(msg)) {
                    showMsg = msg;
                }
            }
            catch (Exception e) {
                // If the code was 0 and errMsg is then missing, isSuccessed is already set, so
                // onFault sends 1001.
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
        // There is no showFailedMsg switch here, so a failure always reaches an existing Handler.
        if (handler != null) {
            Message message = new Message();
            message.what = isSuccessed ? 1001 : 1002;
            message.obj = showMsg;
            handler.sendMessage(message);
        }
    }
}
