/*
 * Requests one page of works and passes that page to a Handler. getParamMap copies only the usable
 * search conditions into the POST parameters. onResult reads pageCount, pageNumber and worksList
 * from data, raises both numbers to at least 1, and parses the list with Gson. sendMessage picks
 * what 1001 for page 1 and 1002 for later pages, so a first page can be told apart from the rest.
 */
package com.zenredex.mojing.global.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.WorksSearchVO;
import com.zenredex.mojing.global.model.WorksVO;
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

/**
 * 获取作品列表：what 1001（第一页）或 1002（后续页），Bundle 中有 totalPage、pageNumber、worksVOList。
 */
public class WorksGetListCommand extends BaseCommand {
	
	private Handler handler;
	
	private ArrayList<WorksVO> worksVOList;
	
	/**
	 * These defaults of 1 are what the handler sees when the request fails.
	 */
	private int totalPage = 1;
	
	private int pageNumber = 1;
	
	public WorksGetListCommand(Handler handler,Map<String,Object> paramMap) {
		super(ServerValue.WORKS_GET_LIST_URL, "POST", paramMap);
		this.handler = handler;
	}
	
	public static Map<String,Object> getParamMap(WorksSearchVO worksSearchVO){
		Map<String,Object> paramMap = new HashMap<String,Object>();
		if(worksSearchVO != null){
			// Null or non-positive numbers are left out rather than sent.
			if(worksSearchVO.getPageNumber() != null && worksSearchVO.getPageNumber()>0){
				paramMap.put("pageNumber", worksSearchVO.getPageNumber());
			}
			if(worksSearchVO.getPageSize() != null && worksSearchVO.getPageSize()>0){
				paramMap.put("pageSize", worksSearchVO.getPageSize());
			}
			if(worksSearchVO.getSpaceTypeID() != null && worksSearchVO.getSpaceTypeID()>0){
				paramMap.put("spaceTypeID", worksSearchVO.getSpaceTypeID());
			}
			if(StringUtils.isNotBlank(worksSearchVO.getSearchString())){
				paramMap.put("searchString", worksSearchVO.getSearchString());
			}
			// Only type "1" or "2" is sent; any other value, for example "3", is dropped.
			if(StringUtils.isNotBlank(worksSearchVO.getType()) && (worksSearchVO.getType().equals("1") || worksSearchVO.getType().equals("2") )){
				paramMap.put("type", worksSearchVO.getType());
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
					// A reply with pageCount 0 becomes 1, so there is always at least one page.
					totalPage = totalPage < 1 ? 1 : totalPage ;
					pageNumber = dataObject.getInt("pageNumber");
					pageNumber = pageNumber < 1 ? 1 : pageNumber;
					// getJSONArray throws if worksList is absent, leaving worksVOList null while
					// the page numbers read above are kept.
					JSONArray worksArray = dataObject.getJSONArray("worksList");
					if(worksArray != null && worksArray.length() > 0 ){
						Gson gson = new Gson();
						worksVOList = gson.fromJson(worksArray.toString(), new TypeToken<List<WorksVO>>(){}.getType()); 
					}
					if(CollectionUtils.isNotEmpty(worksVOList)){
						for(WorksVO worksVO : worksVOList){
							// Gson sets fields without setters, so this re-runs setCollocationData
							// on each item to build its parsed form.
							worksVO.setCollocationData(worksVO.getCollocationData());
						}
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
			// For example, a reply with pageNumber 3 gives 1002; a failed request keeps pageNumber
			// 1 and is reported as 1001.
			message.what = pageNumber <=1 ? 1001 : 1002;
			Bundle b = new Bundle();
			b.putInt("totalPage", totalPage);
			b.putInt("pageNumber", pageNumber);
			// The list may be null; ArrayList is Serializable, so it can go into the Bundle.
			b.putSerializable("worksVOList", worksVOList);
			message.setData(b);
			handler.sendMessage(message);
		}
	}

}
