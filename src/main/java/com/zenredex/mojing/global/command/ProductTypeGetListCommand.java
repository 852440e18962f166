/*
 * Fetches the product type list with a GET and no parameters, turns data.productTypeList into
 * ProductTypeVO objects with Gson, and posts the list to the handler as message 1001. The same
 * code is sent on failure. The list is then null, as it also is when the reply code is not 200 or
 * the list is empty.
 */
package com.zenredex.mojing.global.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.ProductTypeVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductTypeGetListCommand extends BaseCommand {

	private Handler handler;
	
	private ArrayList<ProductTypeVO> productTypeVOList;
	
	public ProductTypeGetListCommand(Handler handler) {
		super(ServerValue.PRODUCT_TYPE_GET_LIST_URL, "GET", null);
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
					JSONArray productTypeArray = dataObject.getJSONArray("productTypeList");
					if(productTypeArray != null && productTypeArray.length() > 0 ){
						Gson gson = new Gson();
						productTypeVOList = new ArrayList<ProductTypeVO>();
						productTypeVOList = gson.fromJson(productTypeArray.toString(), new TypeToken<List<ProductTypeVO>>(){}.getType());  
					}
				}
			} catch (Exception e) {
				onFault();
				e.printStackTrace();
				// The return skips the sendMessage below, because onFault has already sent the
				// message.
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
		// With a null handler the result is dropped without any message.
		if(handler != null ){
			Message message = new Message();
			message.what = 1001;
			message.obj = productTypeVOList;
			handler.sendMessage(message);
		}
	}

}
