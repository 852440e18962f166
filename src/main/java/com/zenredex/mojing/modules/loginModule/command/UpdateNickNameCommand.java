/*
 * Changes the nickname by POSTing it to UPDATE_NICK_NAME_URL and tells the Handler 1001 or 1002
 * with the server text. It uses the 200 and "msg" response format, like LoginMojingCommand. It
 * does not update GlobalValue.userVO itself, so any cached nickname stays as it was.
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
 * 修改昵称
 * 
 */

public class UpdateNickNameCommand extends BaseCommand {
    private Handler handler;
    private boolean isSuccessed = false;
    private String showMsg = "昵称修改失败，请重试！";

    public UpdateNickNameCommand(Handler handler, Map<String, Object> paramMap) {
        super(ServerValue.UPDATE_NICK_NAME_URL, "POST", paramMap);
        this.handler = handler;
    }

    /**
     * Returns null for a blank nickname; the map carries no user identifier.
     */
    public static Map<String, Object> getParamMap(String nickName) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (StringUtils.isBlank(nickName)) {
            paramMap = null;
        }
        else {
            paramMap.put("nickName", nickName);
        }
        return paramMap;
    }

    @Override
    public void onResult() {
        Log.d("mine", result);
        if (resultObject != null) {
            try {
                // Success is code 200 here, not 0, and the text is read from "msg".
                if (resultObject.getInt("code") == 200) {
                    isSuccessed = true;
                }
                String msg = resultObject.getString("msg");
                if (StringUtils.isNotBlank(msg)) {
                    showMsg = msg;
                }
            }
            catch (Exception e) {
                // If the code was 200 but "msg" is absent, getString throws and onFault still
                // sends 1001.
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
        // Without a Handler, nothing is reported.
        if (handler != null) {
            Message message = new Message();
            message.what = isSuccessed ? 1001 : 1002;

            message.obj = showMsg;
            handler.sendMessage(message);
        }
    }
}
