/*
 * Posts the caller's map to LOGOFF_MOJING_URL and reports to the Handler. It sends 1001 when the
 * response code is 200, and otherwise 1002 only if showFailedMsg is set, each with the server's
 * "msg" text or the default. It has no getParamMap, so the caller builds the body itself, and it
 * does not touch GlobalValue.
 */
package com.zenredex.mojing.modules.loginModule.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.ServerValue;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 退出 Mojing 服务
 * 
 */

public class LogoffMojingCommand extends BaseCommand {
    private Map<String, Object> paramMap;
    private Handler handler;
    private boolean showFailedMsg = false;
    private boolean isSuccessed = false;
    private String showMsg = "退出失败，请重试！";

    public LogoffMojingCommand(Handler handler, Map<String, Object> paramMap, boolean showFailedMsg) {
        super(ServerValue.LOGOFF_MOJING_URL, "POST", paramMap);
        this.paramMap = paramMap;
        this.handler = handler;
        this.showFailedMsg = showFailedMsg;
    }

    @Override
    public void onResult() {
        Log.d("mine", result);
        if (resultObject != null) {
            try {
                // A missing or non-numeric code throws into the catch, which reports a failure
                // through onFault.
                if (resultObject.getInt("code") == 200) {
                    isSuccessed = true;
                }
                String msg = resultObject.getString("msg");
                if (StringUtils.isNotBlank(msg)) {
                    showMsg = msg;
                }
            }
            catch (Exception e) {
                // If the code was 200 but "msg" is missing, onFault runs with isSuccessed true and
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
