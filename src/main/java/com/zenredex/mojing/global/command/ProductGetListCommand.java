/*
 * Fetches one page of products with a POST built from a ProductSearchVO and reports it to the
 * handler in a Bundle holding totalPage, pageNumber and productVOList. onResult reads the page
 * counters and parses each entry of data.productList with Gson. Each entry also gets a BrandVO,
 * parsed separately from its brandData object. sendMessage uses message 1001 for the first page
 * and 1002 for later pages.
 */
package com.zenredex.mojing.global.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.ProductSearchVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductGetListCommand extends BaseCommand {
	
	private Handler handler;
	
	private ArrayList<ProductVO> productVOList;
	
	/**
	 * Both counters start at 1, so a failure before the reply is read reports page 1 of 1 with
	 * message 1001.
	 */
	private int totalPage = 1;
	
	private int pageNumber = 1;
	
	public ProductGetListCommand(Handler handler,Map<String,Object> paramMap) {
		super(ServerValue.PRODUCT_GET_LIST_URL, "POST", paramMap);
		this.handler = handler;
	}
	
	/**
	 * Only meaningful values are sent: ids and page values must be positive, searchString must not
	 * be blank, and type must be "1", "2" or "3". Example: brandID 0, pageNumber 2 and type "4"
	 * yield just pageNumber=2. A null search object gives an empty map, and the POST then has no
	 * body.
	 */
	public static Map<String,Object> getParamMap(ProductSearchVO productSearchVO){
		Map<String,Object> paramMap = new HashMap<String,Object>();
		if(productSearchVO != null){
			if(productSearchVO.getBrandID() != null && productSearchVO.getBrandID()>0){
				paramMap.put("brandID", productSearchVO.getBrandID());
			}
			if(productSearchVO.getPageNumber() != null && productSearchVO.getPageNumber()>0){
				paramMap.put("pageNumber", productSearchVO.getPageNumber());
			}
			if(productSearchVO.getPageSize() != null && productSearchVO.getPageSize()>0){
				paramMap.put("pageSize", productSearchVO.getPageSize());
			}
			if(productSearchVO.getProductTypeID() != null && productSearchVO.getProductTypeID()>0){
				paramMap.put("productTypeID", productSearchVO.getProductTypeID());
			}
			if(StringUtils.isNotBlank(productSearchVO.getSearchString())){
				paramMap.put("searchString", productSearchVO.getSearchString());
			}
			if(StringUtils.isNotBlank(productSearchVO.getType()) && (productSearchVO.getType().equals("1") || productSearchVO.getType().equals("2") || productSearchVO.getType().equals("3") )){
				paramMap.put("type", productSearchVO.getType());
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
					// Values below 1 are raised to 1, so a pageCount of 0 is reported as 1 total
					// page.
					totalPage = totalPage < 1 ? 1 : totalPage ;
					pageNumber = dataObject.getInt("pageNumber");
					pageNumber = pageNumber < 1 ? 1 : pageNumber;
					JSONArray productArray = dataObject.getJSONArray("productList");
					// An empty list leaves productVOList null, and the Bundle then carries null
					// under that key.
					if(productArray != null && productArray.length() > 0 ){
						productVOList = new ArrayList<ProductVO>();
						Gson gson = new Gson();
						for(int i = 0 ; i < productArray.length() ; i++){
							JSONObject productObject = productArray.getJSONObject(i);
							ProductVO productVO = gson.fromJson(productObject.toString() , ProductVO.class );
							// Each product that has brandData gets that object parsed on its own
							// into a BrandVO and set on it.
							if(productObject.has("brandData")){
								JSONObject brandObject = productObject.getJSONObject("brandData");
								if(brandObject != null){
									BrandVO brandVO = gson.fromJson(brandObject.toString(), BrandVO.class);
									productVO.setBrandVO(brandVO);
								}
							}
							productVOList.add(productVO);
						}
					}
				}
				
			} catch (Exception e) {
				// A fault after pageNumber was read, such as a missing productList, still uses the
				// new pageNumber, so page 3 sends 1002 with a null list.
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
			// A pageNumber of 1 gives 1001, and anything higher gives 1002.
			message.what = pageNumber <=1 ? 1001 : 1002;
			Bundle b = new Bundle();
			b.putInt("totalPage", totalPage);
			b.putInt("pageNumber", pageNumber);
			b.putSerializable("productVOList", productVOList);
			message.setData(b);
			handler.sendMessage(message);
		}
	}

}
