/*
 * Deletes one works by id through a POST and tells a Handler the outcome. getParamMap builds the
 * parameters. The caller passes the same WorksVO to the constructor so that a success message can
 * hand it back in the Bundle under worksVO. onResult marks success on code 200 and takes any
 * non-blank msg from the reply; onFault keeps the default message, and both then send.
 */
package com.zenredex.mojing.global.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.WorksVO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 删除作品：成功 what 1001，Bundle 的 "worksVO" 为传入的同一个对象（列表按它删除）；
 * 失败 what 1002，obj 为提示信息（String）。
 */
public class WorksDeleteCommand extends BaseCommand {

	private boolean isSuccessed = false;
	
	private String showMsg = "删除作品失败，请重试！";
	
	private Handler handler;
	
	private WorksVO worksVO;
	
	public WorksDeleteCommand(Handler handler,WorksVO worksVO,Map<String,Object> paramMap) {
		super(ServerValue.WORKS_DELETE_URL, "POST", paramMap);
		this.handler = handler;
		this.worksVO = worksVO;
	}
	
	public static Map<String,Object> getParamMap(WorksVO worksVO){
		Map<String,Object> map = new HashMap<String,Object>();
		// A null, missing or non-positive id gives an empty map, so no id is sent.
		if(worksVO != null && worksVO.getId() != null && worksVO.getId() > 0){
			map.put("id", worksVO.getId());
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
				// Read even when code is 200, though only shown on failure; if msg is missing,
				// getString throws after isSuccessed was already set, so success still stands.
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
			if(isSuccessed){
				message.what = 1001;
				Bundle b = new Bundle();
				b.putSerializable("worksVO", worksVO);
				message.setData(b);
			}else{
				message.what = 1002;
				message.obj = showMsg;
			}
			handler.sendMessage(message);
		}
	}

}
