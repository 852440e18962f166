/*
 * Saves a works through a POST and reports success or failure, with a message, to a Handler.
 * getParamMap returns an empty map unless every required field is set. onResult treats code 200 as
 * success and takes any non-blank msg from the reply. sendMessage sends showMsg as obj for both
 * outcomes.
 */
package com.zenredex.mojing.global.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.WorksVO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 保存作品：成功 what 1001；失败 what 1002，obj 为提示信息（String）。
 */
public class WorksSaveCommand extends BaseCommand {

	private boolean isSuccessed = false;
	
	private String showMsg = "保存作品失败，请重试！";
	
	private Handler handler;
	
	public WorksSaveCommand(Handler handler,WorksVO worksVO,Map<String,Object> paramMap) {
		super(ServerValue.WORKS_SAVE_URL, "POST", paramMap);
		this.handler = handler;
	}
	
	/**
	 * Empty when the works lacks any of name, space type, background image, collocation image,
	 * product ids or collocation data.
	 */
	public static Map<String,Object> getParamMap(WorksVO worksVO){
		Map<String,Object> map = new HashMap<String,Object>();
		// The checks run in order and stop at the first missing field; for example, a works with a
		// name and space type but bgImageID 0 stops at the third check and returns an empty map.
		if(worksVO == null || StringUtils.isBlank(worksVO.getName())){
			
		}else if(worksVO.getSpaceTypeID() == null || worksVO.getSpaceTypeID() <= 0){
			
		}else if(worksVO.getBgImageID() == null || worksVO.getBgImageID() <= 0){
			
		}else if(worksVO.getCollocationImageID() == null || worksVO.getCollocationImageID() <= 0){
			
		}else if(StringUtils.isBlank(worksVO.getProductIDs()) || StringUtils.isBlank(worksVO.getCollocationData())){
			
		}else{
			map.put("name", worksVO.getName());
			map.put("spaceTypeID", worksVO.getSpaceTypeID());
			map.put("bgImageID", worksVO.getBgImageID());
			map.put("collocationImageID", worksVO.getCollocationImageID());
			map.put("productIDs", worksVO.getProductIDs());
			map.put("collocationData", worksVO.getCollocationData());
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
				// If msg is missing, getString throws after isSuccessed was already set, so the
				// default text is sent with what 1001.
				String msg = resultObject.getString("msg");
				if(StringUtils.isNotBlank(msg)){
					showMsg = msg;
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
			// Unlike the delete command, obj carries showMsg on success too, so it holds either
			// the server's msg or the default failure text.
			message.what = isSuccessed ? 1001 : 1002;
			message.obj = showMsg;
			handler.sendMessage(message);
		}
	}

}
