/*
 * Performs a two-step login. This command POSTs the username, password and a derived token, and
 * only when the server answers code 0 does it start a LoginMojingCommand with the same
 * credentials; that command then reports to the Handler. A successful first step also replaces the
 * shared GlobalValue.userVO with a fresh UserVO holding the returned id and name plus the caller's
 * password. Failures reach the Handler as 1002 only when showFailedMsg is true, and this class
 * never reports success itself.
 */
package com.zenredex.mojing.modules.loginModule.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.UserVO;
import com.zenredex.mojing.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 登录服务
 * 
 */

public class LoginCommand extends BaseCommand {
    /**
     * Kept so the second step and the stored UserVO can reuse the submitted username and password.
     */
    private Map<String, Object> paramMap;
    private Handler handler;
    /**
     * When false, a failed first step sends nothing and the Handler stays silent.
     */
    private boolean showFailedMsg = false;
    private boolean isSuccessed = false;
    private String showMsg = "登录失败，请重试！";

    public LoginCommand(Handler handler, Map<String, Object> paramMap, boolean showFailedMsg) {
        super(ServerValue.LOGIN_URL + "/", "POST", paramMap);
        this.paramMap = paramMap;
        this.handler = handler;
        this.showFailedMsg = showFailedMsg;
    }

    /**
     * Returns null if either argument is blank. The token is the MD5 of the username followed by
     * "-ios", and "from" is fixed at 4.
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
            paramMap.put("username", userName);
            paramMap.put("password", password);
            paramMap.put("token", MD5Util.getMD5String(userName + "-ios"));
            paramMap.put("from", 4);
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
                    JSONObject userObject = resultObject.getJSONObject("data");
                    if (userObject != null) {
                        // Any previous UserVO is discarded, so fields set by an earlier
                        // LoginMojingCommand are gone until the second step fills them again.
                        GlobalValue.userVO = new UserVO();
                        GlobalValue.userVO.setUserID(userObject.getLong("id"));
                        GlobalValue.userVO.setPassword((String) paramMap.get("password"));
                        GlobalValue.userVO.setUserName(userObject.getString("name"));
                    }
                }
                String msg = resultObject.getString("errMsg");
                if (StringUtils.isNotBlank(msg)) {
                    showMsg = msg;
                }
            }
            catch (Exception e) {
                // If the code was 0 but a later read threw, isSuccessed is already true, so
                // onFault still starts the second step.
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
        if (isSuccessed) {
            // The "username" and "password" keys are read back from the map built by getParamMap.
            // A map lacking them makes getParamMap return null, and then the second step is
            // skipped with no message sent.
            Map<String, Object> mojingParamMap = LoginMojingCommand.getParamMap((String) paramMap.get("username"), (String) paramMap.get("password"));

            if (MapUtils.isNotEmpty(mojingParamMap)) {
                LoginMojingCommand command = new LoginMojingCommand(handler, mojingParamMap, showFailedMsg);
                command.execute();
            }

        }
        else {
            if (handler != null && showFailedMsg) {
                Message message = new Message();
                message.what = 1002;
                message.obj = showMsg;
                handler.sendMessage(message);
            }

        }
    }
}
