/*
 * Requests a brand's product-type list with a POST to the server and passes the outcome to a
 * Handler. Callers build the parameters with getParamMap and pass them with a Handler to the
 * constructor. Handling then ends in onResult or onFault, and each sends one message with what
 * 1001 whose obj is the parsed list or null.
 */
package com.zenredex.mojing.modules.brandModule.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.ProductTypeVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取品牌产品类型列表
 * 
 */
public class BrandProductTypeGetListCommand extends BaseCommand {

	/**
	 * Receives the 1001 message; when it is null the reply is still parsed, but nobody is told.
	 */
	private Handler handler;
	private ArrayList<ProductTypeVO> productTypeVOList;

	public BrandProductTypeGetListCommand(Handler handler,
			Map<String, Object> paramMap) {
		super(ServerValue.BRAND_PRODUCT_TYPE_GET_LIST_URL, "POST",
				paramMap);
		this.handler = handler;
	}

	/**
	 * 得到参数
	 * 
	 * @param brandID
	 * @return
	 */
	public static Map<String, Object> getParamMap(Long brandID) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// A null or non-positive ID leaves the map empty, and BrandMediator then sends no request
		// at all.
		if (brandID != null && brandID.intValue() > 0) {
			paramMap.put("brandID", brandID);
		}

		return paramMap;
	}

	@Override
	public void onResult() {
		Log.d("mine", result);
		if (resultObject != null) {
			try {
				// A code other than 200, or an empty productTypeList, falls through and still
				// sends the message, with productTypeVOList left null on a fresh command.
				if (resultObject.getInt("code") == 200) {
					JSONArray productTypeArray = resultObject
							.getJSONObject("data").getJSONArray(
									"productTypeList");
					if (productTypeArray != null && productTypeArray.length() > 0) {
						Gson gson = new Gson();
						productTypeVOList = new ArrayList<ProductTypeVO>();
						productTypeVOList = gson.fromJson(
								productTypeArray.toString(),
								new TypeToken<List<ProductTypeVO>>() {
								}.getType());
					}
				}
			} catch (Exception e) {
				// A JSON or Gson failure is reported through onFault, which sends the message
				// itself; the return keeps a second message from going out.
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

	/**
	 * 发送消息
	 */
	private void sendMessage() {
		if (handler != null) {
			Message message = new Message();
			message.what = 1001;
			message.obj = productTypeVOList;
			handler.sendMessage(message);
		}
	}

}
