/*
 * Requests the dealer list for a brand by POST and reports the outcome to a Handler. getParamMap
 * turns a DealerSearchVO into request parameters, and the constructor stores the Handler. onResult
 * or onFault each end in one message with what 1001. Unlike the product-type command, the list
 * travels in the message's data Bundle under the key dealerVOList, not in obj.
 */
package com.zenredex.mojing.modules.brandModule.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.DealerSearchVO;
import com.zenredex.mojing.global.model.DealerVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取品牌经销商列表
 * 
 */
public class DealerGetListCommand extends BaseCommand {

	private Handler handler;
	private ArrayList<DealerVO> dealerVOList;

	public DealerGetListCommand(Handler handler, Map<String, Object> paramMap) {
		super(ServerValue.DEALER_GET_LIST_URL, "POST", paramMap);
		this.handler = handler;
	}

	/**
	 * 得到参数
	 * 
	 * @param dealerSearchVO
	 * @return
	 */
	public static Map<String, Object> getParamMap(DealerSearchVO dealerSearchVO) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Only the brand ID is taken from the search object; a null object, a null ID or an ID of
		// zero or less gives an empty map.
		if (dealerSearchVO != null) {
			if (dealerSearchVO.getBrandID() != null
					&& dealerSearchVO.getBrandID().intValue() > 0) {
				paramMap.put("brandID", dealerSearchVO.getBrandID());
			}
		}

		return paramMap;
	}

	@Override
	public void onResult() {
		Log.d("mine", result);
		if (resultObject != null) {
			try {
				// Non-200 codes and an empty dealerList still reach sendMessage, so the receiver
				// can get a null dealerVOList and must handle it.
				if (resultObject.getInt("code") == 200) {
					JSONArray dealerArray = resultObject
							.getJSONObject("data").getJSONArray(
									"dealerList");
					if (dealerArray != null && dealerArray.length() > 0) {
						dealerVOList = new ArrayList<DealerVO>();
						Gson gson = new Gson();
						dealerVOList = gson.fromJson(
								dealerArray.toString(),
								new TypeToken<List<DealerVO>>() {
								}.getType());
					}
				}
			} catch (Exception e) {
				// Parsing errors go through onFault, which sends the message itself; returning
				// here prevents a duplicate message.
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
			Bundle data = new Bundle();
			// ArrayList is Serializable, so the list can be carried in the Bundle; a null list is
			// stored as a null value under the same key.
			data.putSerializable("dealerVOList", dealerVOList);
			message.setData(data);
			handler.sendMessage(message);
		}
	}

}
