/*
 * Loads one works's full details by id and always hands the Handler a WorksVO. On code 200 the
 * data object is parsed with Gson into a new WorksVO that replaces the field. On any failure the
 * handler receives the object given to the constructor.
 */
package com.zenredex.mojing.global.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.WorksVO;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取作品详情：what 1001，obj 为填好的 WorksVO（失败时为传入的那个）。
 * data 为作品本身，其中 productVOList（每个商品带 price、countInWorks）和 createUserVO（创建者）
 * 直接按 WorksVO 的字段解析，collocationData 再解析成 collocationVO。
 */
public class WorksGetDetailCommand extends BaseCommand {
	
	private Handler handler;
	
	private WorksVO worksVO;

	public WorksGetDetailCommand(Handler handler,WorksVO worksVO,Map<String,Object> paramMap ) {
		super(ServerValue.WORKS_GET_DETAIL_URL, "POST", paramMap);
		this.handler = handler;
		this.worksVO = worksVO;
	}
	
	public static Map<String,Object> getParamMap(WorksVO worksVO){
		Map<String,Object> map = new HashMap<String,Object>();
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
					JSONObject worksObject = resultObject.getJSONObject("data");
					Gson gson = new Gson();
					WorksVO newWorksVO = gson.fromJson(worksObject.toString() , WorksVO.class);
					// Gson fills fields directly without calling setters, so passing the parsed
					// text back through setCollocationData runs its parsing step.
					newWorksVO.setCollocationData(newWorksVO.getCollocationData());
					// Replaced only after parsing succeeds, so an exception above keeps the
					// original object.
					worksVO = newWorksVO;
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
			message.obj = worksVO;
			handler.sendMessage(message);
		}
	}

}
