/*
 * Fetches one product's details by id with a POST and sends a ProductVO to the handler as message
 * 1001. Gson parses the reply's data object into a new ProductVO. When a brandData object is
 * present, it is parsed separately into a BrandVO and attached. When the code is not 200, or the
 * call fails before parsing, the handler receives the ProductVO that was passed to the
 * constructor.
 */
package com.zenredex.mojing.global.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductGetDetailCommand extends BaseCommand {
	
	private Handler handler;
	
	private ProductVO productVO;

	public ProductGetDetailCommand(Handler handler,ProductVO productVO,Map<String,Object> paramMap ) {
		super(ServerValue.PRODUCT_GET_DETAIL_URL, "POST", paramMap);
		this.handler = handler;
		this.productVO = productVO;
	}
	
	public static Map<String,Object> getParamMap(ProductVO productVO){
		Map<String,Object> map = new HashMap<String,Object>();
		// With no usable id the map is empty rather than null, and BaseCommand then posts with no
		// body.
		if(productVO == null || productVO.getId() == null || productVO.getId()<=0){
			
		}else{
			map.put("id", productVO.getId());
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
					JSONObject productObject = resultObject.getJSONObject("data");
					if(productObject != null ){
						Gson gson = new Gson();
						// Replaces the constructor's object; if brandData then fails to parse,
						// onFault sends this new object without its brand.
						productVO = gson.fromJson(productObject.toString() , ProductVO.class);
						if(productObject.has("brandData")){
							JSONObject brandObject = productObject.getJSONObject("brandData");
							if(brandObject != null){
								BrandVO brandVO = gson.fromJson(brandObject.toString(), BrandVO.class);
								productVO.setBrandVO(brandVO);
							}
						}
					}
				}
			} catch (Exception e) {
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
			message.what = 1001;
			message.obj = productVO;
			handler.sendMessage(message);
		}
	}

}
