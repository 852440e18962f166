/*
 * Fetches the brand list with a GET and no parameters, turns data.brandList into BrandVO objects
 * with Gson, and posts the list to the handler as message 1001. Success and failure send the same
 * message code. The list is null when the reply code is not 200, when the list is empty, or when
 * parsing fails.
 */
package com.zenredex.mojing.global.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.BrandVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandGetListCommand extends BaseCommand {
	
	private Handler handler;
	
	private ArrayList<BrandVO> brandVOList;
	
	public BrandGetListCommand(Handler handler) {
		super(ServerValue.BRAND_GET_LIST_URL, "GET", null);
		this.handler = handler;
	}
	
	@Override
	public void onResult() {
		Log.d("mine", result);
		if(resultObject != null){
			try {
				int code = resultObject.getInt("code");
				if(code == 200 ){
					JSONObject dataObject = resultObject.getJSONObject("data");
					JSONArray brandArray = dataObject.getJSONArray("brandList");
					if(brandArray != null && brandArray.length() > 0 ){
						Gson gson = new Gson();
						brandVOList = new ArrayList<BrandVO>();
						brandVOList = gson.fromJson(brandArray.toString(), new TypeToken<List<BrandVO>>(){}.getType());  
					}
				}
			} catch (Exception e) {
				onFault();
				e.printStackTrace();
				// Returning here stops a second message, because onFault has already sent one.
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
		// Runs on the request thread, and Handler.sendMessage delivers the message on the
		// handler's own looper thread.
		if(handler != null ){
			Message message = new Message();
			message.what = 1001;
			message.obj = brandVOList;
			handler.sendMessage(message);
		}
	}

}
