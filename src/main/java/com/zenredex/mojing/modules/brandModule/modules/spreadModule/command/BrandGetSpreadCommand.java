/*
 * Requests a brand's spread items from the server with a POST and delivers them to a Handler. The
 * response's data.spreadData field is itself a JSON string, so it is parsed again, and its
 * dataList array is turned into SpreadVO objects with Gson. Success, an empty result and a failure
 * each end in one message with what set to 1001 and the list, possibly null, in obj.
 */
package com.zenredex.mojing.modules.brandModule.modules.spreadModule.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.modules.brandModule.model.SpreadVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BrandGetSpreadCommand extends BaseCommand {

    private Handler handler;
    private List<SpreadVO> spreadVOList;

    public BrandGetSpreadCommand(Handler handler, Map<String, Object> paramMap) {
        super(ServerValue.BRAND_GET_SPREAD_URL, "POST", paramMap);
        this.handler = handler;
    }

    /**
     * The brandID key is left out when the id is null or not positive, so the request then carries
     * no brand.
     */
    public static Map<String, Object> getParamMap (Long brandID) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (brandID != null && brandID > 0) {
            paramMap.put("brandID", brandID);
        }
        return paramMap;
    }

    @Override
    public void onResult() {
        Log.d("mine", result);
        if (resultObject != null) {
            try{
                // A code other than 200, or a missing spreadData, sends the message with
                // spreadVOList still null.
                if (resultObject.getInt("code") == 200) {
                    JSONObject dataObject = resultObject.getJSONObject("data");
                    if(dataObject != null && dataObject.has("spreadData")) {
                        String spreadJSON = dataObject.getString("spreadData");
                        if (StringUtils.isNotBlank(spreadJSON)) {
                            Gson gson = new Gson();
                            JSONObject spreadData = new JSONObject(spreadJSON);
                            if (spreadData != null) {
                                JSONArray resourceArray = spreadData.getJSONArray("dataList");
                                // An empty dataList also leaves spreadVOList null rather than
                                // empty.
                                if (resourceArray != null && resourceArray.length() > 0) {
                                    spreadVOList = new ArrayList<SpreadVO>();
                                    spreadVOList = gson.fromJson(resourceArray.toString(), new TypeToken<List<SpreadVO>>(){}.getType());
                                }
                            }
                        }
                    }

                }
            }
            catch (Exception e){
                // A parse failure goes through onFault, which already sends the message; the
                // return stops a second message from being sent.
                onFault();
                e.printStackTrace();
                return;
            }
        }
        sendMessage ();
    }

    @Override
    public void onFault() {
        Log.d("mine", "onFault");
        sendMessage ();
    }

    private void sendMessage () {
        if (handler != null) {
            Message message = new Message();
            message.what = 1001;
            message.obj = spreadVOList;
            handler.sendMessage(message);
        }
    }
}
