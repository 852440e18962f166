/*
 * Logs in at LOGIN_MOJING_URL with userName and password. On code 200 it copies the returned
 * profile into the shared GlobalValue.userVO, creating that object only when it is absent, so
 * values set by LoginCommand survive unless they are overwritten. LoginCommand starts this command
 * after its first step, and it can also be built directly from getParamMap. The Handler gets 1001
 * with the message text on success, and 1002 only when showFailedMsg is true.
 */
package com.zenredex.mojing.modules.loginModule.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.UserVO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 登录 Mojing 服务
 * 
 */

public class LoginMojingCommand extends BaseCommand {
    private Map<String, Object> paramMap;
    private Handler handler;
    /**
     * Controls whether failures reach the Handler; success is reported regardless.
     */
    private boolean showFailedMsg = false;
    private boolean isSuccessed = false;
    private String showMsg = "登录失败，请重试！";

    public LoginMojingCommand(Handler handler, Map<String, Object> paramMap, boolean showFailedMsg) {
        super(ServerValue.LOGIN_MOJING_URL, "POST", paramMap);
        this.paramMap = paramMap;
        this.handler = handler;
        this.showFailedMsg = showFailedMsg;
    }

    /**
     * Returns null if either argument is blank. The key here is "userName", while LoginCommand
     * uses "username".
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
            paramMap.put("userName", userName);
            paramMap.put("password", password);
        }
        return paramMap;
    }

    @Override
    public void onResult() {
        Log.d("mine", result);
        if (resultObject != null) {
            try {
                // This endpoint signals success with 200 and puts its text under "msg", not the 0
                // and "errMsg" used by LoginCommand.
                if (resultObject.getInt("code") == 200) {
                    isSuccessed = true;
                    JSONObject userObject = resultObject.getJSONObject("data");
                    if (userObject != null) {
                        if (GlobalValue.userVO == null) {
                            GlobalValue.userVO = new UserVO();
                        }
                        // Each getString or getLong throws if its key is absent. That jumps to the
                        // catch with isSuccessed already true, so the Handler then gets 1001 with
                        // userVO only partly filled.
                        GlobalValue.userVO.setType(userObject.getString("type"));
                        GlobalValue.userVO.setUserID(userObject.getLong("userID"));
                        GlobalValue.userVO.setPhoneNumber(userObject.getString("phoneNumber"));
                        GlobalValue.userVO.setUserName(userObject.getString("userName"));
                        GlobalValue.userVO.setIsTest(userObject.getString("isTest"));
                        GlobalValue.userVO.setNickName(userObject.getString("nickName"));
                        GlobalValue.userVO.setType(userObject.getString("type"));
                        GlobalValue.userVO.setUserAvatarURL(userObject.getString("userAvatarURL"));
                    }
                }
                String msg = resultObject.getString("msg");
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
        // A null Handler suppresses every message, and with showFailedMsg false a failure is
        // silent as well.
        if (handler != null) {
            Message message = new Message();
            if (isSuccessed) {
                message.what = 1001;
                message.obj = showMsg;
                handler.sendMessage(message);
            }
            else {
                if (showFailedMsg) {
                    message.what = 1002;
                    message.obj = showMsg;
                    handler.sendMessage(message);
                }
            }
        }
    }
}
