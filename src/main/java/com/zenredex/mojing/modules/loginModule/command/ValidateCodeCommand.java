/*
 * Checks a phone verification code against CODE_VALIDATE_URL and, on code 0, takes "linkId" from
 * the response data. Unlike the other commands, its success message carries that id as a String in
 * message.obj rather than server text. Failure messages carry showMsg.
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
import org.json.JSONObject;

/**
 * 验证 校验码
 * 
 */

public class ValidateCodeCommand extends BaseCommand {
    private Handler handler;
    private boolean isSuccessed = false;
    private String showMsg = "验证码校验不通过，请重试！";
    /**
     * Stays the empty string unless a successful response supplies linkId.
     */
    private String userID = "";

    public ValidateCodeCommand(Handler handler, Map<String, Object> paramMap) {
        super(ServerValue.CODE_VALIDATE_URL, "POST", paramMap);
        this.handler = handler;
    }

    /**
     * Returns null if the phone number or code is blank; regType is fixed at 1, as in
     * GetCodeCommand.
     */
    public static Map<String, Object> getParamMap(String phoneNumber, String code) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (StringUtils.isBlank(phoneNumber)) {
            paramMap = null;
        }
        else if (StringUtils.isBlank(code)) {
            paramMap = null;
        }
        else {
            paramMap.put("mobile", phoneNumber);
            paramMap.put("code", code);
            paramMap.put("regType", 1);
        }
        return paramMap;
    }

    @Override
    public void onResult() {
        Log.d("mine", result);
        if (resultObject != null) {
            try {
                if (resultObject.getInt("code") == 0) {
                    isSuccessed = true;
                    // getJSONObject throws if "data" is missing or not an object, and getString
                    // throws if linkId is missing. Either goes to the catch with isSuccessed
                    // already true, so the Handler gets 1001 with an empty userID.
                    JSONObject dataObject = resultObject.getJSONObject("data");
                    userID = dataObject.getString("linkId");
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
            // For 1001, obj is the linkId, so a handler reading it gets an id rather than display
            // text.
            if (isSuccessed) {
                message.what = 1001;
                message.obj = userID;
                handler.sendMessage(message);
            }
            else {
                message.what = 1002;
                message.obj = showMsg;
                handler.sendMessage(message);
            }
        }
    }
}
