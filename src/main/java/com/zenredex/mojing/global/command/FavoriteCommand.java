/*
 * Sends a favorite add or delete as a POST and reports the outcome to the handler as message 1001
 * on success or 1002 otherwise, with the text to show in obj. getParamMap checks the three inputs
 * before the command is built. onResult sets the success flag from the reply code and uses the
 * server's msg as the text when it is not blank.
 */
package com.zenredex.mojing.global.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.core.ServerValue;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FavoriteCommand extends BaseCommand {

	private boolean isSuccessed = false;
	
	/**
	 * Default text, sent whenever the server gives no message, including on every fault.
	 */
	private String showMsg = "操作失败，请重试！";
	
	private Handler handler;
	
	public FavoriteCommand(Handler handler,Map<String,Object> paramMap) {
		super(ServerValue.FAVORITE_URL, "POST", paramMap);
		this.handler = handler;
	}
	
	public static Map<String,Object> getParamMap(Long resourceID,String favoriteType,String resourceType){
		Map<String,Object> map = new HashMap<String,Object>();
		// Returns null rather than an empty map on any invalid input, and BaseCommand then posts
		// no body. Example: a resourceID of 0, or a favoriteType outside the two GlobalValue
		// constants, gives null.
		if( resourceID == null || resourceID <=0 ){
			map = null;
		}else if(StringUtils.isBlank(favoriteType) || (!favoriteType.equals(GlobalValue.FAVORITE_TYPE_ADD) && !favoriteType.equals(GlobalValue.FAVORITE_TYPE_DELETE))){
			map = null;
		}else if(StringUtils.isBlank(resourceType) || (!resourceType.equals(GlobalValue.RESOURCE_TYPE_PRODUCT) && !resourceType.equals(GlobalValue.RESOURCE_TYPE_WORKS) && !resourceType.equals(GlobalValue.RESOURCE_TYPE_SCENE) && !resourceType.equals(GlobalValue.RESOURCE_TYPE_BRAND) )){
			map = null;
		}else{
			map.put("resourceID", resourceID);
			map.put("favoriteType", favoriteType);
			map.put("resourceType", resourceType);
		}
		return map;
	}
	
	@Override
	public void onResult() {
		Log.d("mine", result);
		if(resultObject != null){
			try {
				int code = resultObject.getInt("code");
				if(code == 200 ){
					isSuccessed = true;
				}
				// The server's msg replaces the default even when the code is not 200, so a
				// rejected request shows the server's reason.
				String msg = resultObject.getString("msg");
				if(StringUtils.isNotBlank(msg)){
					showMsg = msg;
				}
			} catch (Exception e) {
				// If the code is 200 but msg is missing, getString throws after isSuccessed is
				// set, so the message is still 1001 but carries the default text.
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
	
	private void sendMessage(){
		if(handler != null ){
			Message message = new Message();
			message.what = isSuccessed ? 1001 : 1002;
			message.obj = showMsg;
			handler.sendMessage(message);
		}
	}

	
}
