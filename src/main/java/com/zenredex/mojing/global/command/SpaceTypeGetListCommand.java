/*
 * Fetches the list of space types with a GET and hands it to a Handler. onResult reads the
 * inherited result and resultObject. When the code is 200 and data.spaceTypeList is non-empty,
 * Gson parses the array into the list. Both onResult and onFault end by sending message 1001 with
 * that list.
 */
package com.zenredex.mojing.global.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取空间类型列表：what 1001，obj 为列表（失败时为 null）。
 */
public class SpaceTypeGetListCommand extends BaseCommand {

	private Handler handler;
	
	private ArrayList<SpaceTypeVO> spaceTypeVOList;
	
	public SpaceTypeGetListCommand(Handler handler) {
		super(ServerValue.SPACE_TYPE_GET_LIST_URL, "GET", null);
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
					JSONArray spaceTypeArray = dataObject.getJSONArray("spaceTypeList");
					// An empty array leaves the list null, the same obj the handler gets on
					// failure.
					if(spaceTypeArray != null && spaceTypeArray.length() > 0 ){
						Gson gson = new Gson();
						spaceTypeVOList = new ArrayList<SpaceTypeVO>();
						// Gson builds a fresh list here, replacing the one created on the line
						// above.
						spaceTypeVOList = gson.fromJson(spaceTypeArray.toString(), new TypeToken<List<SpaceTypeVO>>(){}.getType());  
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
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
			message.what = 1001;
			message.obj = spaceTypeVOList;
			handler.sendMessage(message);
		}
	}

}
