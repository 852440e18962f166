/*
 * Fetches the home page data with a GET through BaseCommand and reports back to one Handler.
 * onResult reads code from resultObject, and when it is 200 builds a FirstPageVO whose banner and
 * content lists Gson parses from the banners and contents arrays. Each path through onResult ends
 * in one message with what 1001 and the firstPageVO field as obj. This holds whether the reply
 * succeeds, carries another code, fails to parse or is null.
 */
package com.zenredex.mojing.modules.firstPageModule.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.modules.firstPageModule.model.BannerVO;
import com.zenredex.mojing.modules.firstPageModule.model.ContentVO;
import com.zenredex.mojing.modules.firstPageModule.model.FirstPageVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取首页数据（飘窗、内容）
 */
public class GetFirstPageDataCommand extends BaseCommand {

	private Handler handler;

	private FirstPageVO firstPageVO;

	public GetFirstPageDataCommand(Handler handler) {
		super(ServerValue.FIRST_PAGE_DATA_URL, "GET", null);
		this.handler = handler;
	}

	@Override
	public void onResult() {
		Log.d("mine", result);
		if(resultObject != null){
			try {
				int code = resultObject.getInt("code");
				// Any other code skips parsing but still sends the message, whose obj is the
				// field's earlier value, which is null for a new command.
				if(code == 200 ){
					JSONObject dataObject = resultObject.getJSONObject("data");
					Gson gson = new Gson();
					// A list stays null when its array is missing or empty, so receivers must
					// handle null banner and content lists.
					firstPageVO = new FirstPageVO();
					JSONArray bannerArray = dataObject.optJSONArray("banners");
					if(bannerArray != null && bannerArray.length() > 0 ){
						List<BannerVO> bannerVOList = gson.fromJson(bannerArray.toString(), new TypeToken<List<BannerVO>>(){}.getType());
						firstPageVO.setBannerVOList(bannerVOList);
					}
					JSONArray contentArray = dataObject.optJSONArray("contents");
					if(contentArray != null && contentArray.length() > 0 ){
						List<ContentVO> contentVOList = gson.fromJson(contentArray.toString(), new TypeToken<List<ContentVO>>(){}.getType());
						firstPageVO.setContentVOList(contentVOList);
					}
				}
			} catch (Exception e) {
				// onFault already sends the message, so the return keeps this path at a single
				// message.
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
			message.obj = firstPageVO;
			handler.sendMessage(message);
		}
	}

}
