/*
 * Fetches one page of scenes with a POST built from a SceneSearchVO and reports it to the handler
 * in a Bundle with totalPage, pageNumber and sceneVOList. The flow matches the product list: the
 * counters are clamped to at least 1, and Gson parses data.sceneList. Message 1001 marks the first
 * page and 1002 marks later pages.
 */
package com.zenredex.mojing.global.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.SceneSearchVO;
import com.zenredex.mojing.global.model.SceneVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SceneGetListCommand extends BaseCommand {
	
	private Handler handler;
	
	private ArrayList<SceneVO> sceneVOList;
	
	private int totalPage = 1;
	
	private int pageNumber = 1;
	
	public SceneGetListCommand(Handler handler,Map<String,Object> paramMap) {
		super(ServerValue.SCENE_GET_LIST_URL, "POST", paramMap);
		this.handler = handler;
	}
	
	/**
	 * Sends only positive page and space type values, a non-blank searchString, and a type of "1"
	 * or "2"; type "3" is dropped. Example: pageSize 20, spaceTypeID 0 and type "2" yield
	 * pageSize=20 and type=2. A null search object gives an empty map and a POST with no body.
	 */
	public static Map<String,Object> getParamMap(SceneSearchVO sceneSearchVO){
		Map<String,Object> paramMap = new HashMap<String,Object>();
		if(sceneSearchVO != null){
			if(sceneSearchVO.getPageNumber() != null && sceneSearchVO.getPageNumber()>0){
				paramMap.put("pageNumber", sceneSearchVO.getPageNumber());
			}
			if(sceneSearchVO.getPageSize() != null && sceneSearchVO.getPageSize()>0){
				paramMap.put("pageSize", sceneSearchVO.getPageSize());
			}
			if(sceneSearchVO.getSpaceTypeID() != null && sceneSearchVO.getSpaceTypeID()>0){
				paramMap.put("spaceTypeID", sceneSearchVO.getSpaceTypeID());
			}
			if(StringUtils.isNotBlank(sceneSearchVO.getSearchString())){
				paramMap.put("searchString", sceneSearchVO.getSearchString());
			}
			if(StringUtils.isNotBlank(sceneSearchVO.getType()) && (sceneSearchVO.getType().equals("1") || sceneSearchVO.getType().equals("2") )){
				paramMap.put("type", sceneSearchVO.getType());
			}
		}
		return paramMap;
	}
	
	@Override
	public void onResult() {
		Log.d("mine", result);
		if(resultObject != null){
			try {
				int code = resultObject.getInt("code");
				if(code == 200 ){
					JSONObject dataObject = resultObject.getJSONObject("data");
					totalPage = dataObject.getInt("pageCount");
					totalPage = totalPage < 1 ? 1 : totalPage ;
					pageNumber = dataObject.getInt("pageNumber");
					// A server pageNumber of 0 becomes 1, which also makes the message 1001.
					pageNumber = pageNumber < 1 ? 1 : pageNumber;
					JSONArray sceneArray = dataObject.getJSONArray("sceneList");
					if(sceneArray != null && sceneArray.length() > 0 ){
						sceneVOList = new ArrayList<SceneVO>();
						Gson gson = new Gson();
						// Gson fills the objects by setting their fields directly, without calling
						// setters.
						sceneVOList = gson.fromJson(sceneArray.toString(), new TypeToken<List<SceneVO>>(){}.getType()); 
					}
					// This guard is needed because sceneVOList is null when the list was empty.
					if(CollectionUtils.isNotEmpty(sceneVOList)){
						for(SceneVO sceneVO : sceneVOList){
							// Passes each scene's sceneData back through setSceneData, so whatever
							// that setter does also runs on the objects Gson built.
							sceneVO.setSceneData(sceneVO.getSceneData());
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
			// A failure before the reply sets pageNumber sends 1001 with a null list.
			message.what = pageNumber <=1 ? 1001 : 1002;
			Bundle b = new Bundle();
			b.putInt("totalPage", totalPage);
			b.putInt("pageNumber", pageNumber);
			b.putSerializable("sceneVOList", sceneVOList);
			message.setData(b);
			handler.sendMessage(message);
		}
	}

}
