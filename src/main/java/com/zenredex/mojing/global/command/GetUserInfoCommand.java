/*
 * Looks up several users in one GET request and passes the raw JSON array from the reply's data
 * field to the handler as message 1001. Unlike the BaseCommand subclasses, it builds its own query
 * string and runs its own request thread, and it treats a reply code of 0 as success. Each execute
 * sends one message. With an empty ID list the message goes at once with a null array. Otherwise
 * it goes from the worker thread when the request ends, with the array left null on any failure.
 */
package com.zenredex.mojing.global.command;

import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.core.ServerValue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserInfoCommand {
	
	private Handler handler;
	
	private List<String> userIDList;
	
	private JSONArray userObjectArray;
	
	
	public GetUserInfoCommand(List<String> userIDList, Handler handler) {
		super();
		this.userIDList = userIDList;
		this.handler = handler;
	}
	
	private boolean checkParams(){
		boolean flag = false;
		if(CollectionUtils.isNotEmpty(userIDList)){
			flag = true;
		}
		return flag;
	}
	
	public void execute(){
		if(!checkParams()){
			// Runs on the caller's thread; on a fresh command userObjectArray is still null here.
			sendMessage();
		}else{
			
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					String urlString = "";
					HttpURLConnection connection = null;
					try {
						String searchString = "";
						for(String userID : userIDList){
							// Blank IDs and "0" are skipped, and each kept ID becomes its own
							// repeated ids parameter: ["5", "0", "7"] gives "ids=5&ids=7". If
							// every ID is skipped, the URL ends in a bare "?" and the request is
							// still sent.
							if(StringUtils.isNotBlank(userID) && !userID.equals("0")){
								searchString = searchString + (StringUtils.isBlank(searchString) ? ("ids="+userID) : ("&"+"ids="+userID));
							}
						}
						urlString = ServerValue.GET_USER_INFO + "?" + searchString;
						URL url = new URL(urlString);
						connection = (HttpURLConnection) url.openConnection();
						connection.setRequestMethod("GET");
						connection.setUseCaches(false);
						connection.setInstanceFollowRedirects(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.setConnectTimeout(ServerValue.CONNECT_TIME_OUT);
						connection.setReadTimeout(ServerValue.CONNECT_TIME_OUT);
						connection.connect();
						
						InputStream in = connection.getInputStream();
						BufferedReader br = new BufferedReader(new InputStreamReader(in));
						String line;
						StringBuilder response = new StringBuilder();
						while ((line = br.readLine()) != null) {
							response.append(line);
						}
						String result = response.toString();
						if(StringUtils.isNotBlank(result)){
							JSONObject resultObject = new JSONObject(result);
							if(resultObject!= null){
								int code = resultObject.getInt("code");
								// Success here is code 0, not the 200 that the other commands
								// check.
								if(code == 0){
									userObjectArray = resultObject.getJSONArray("data");
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Called whether or not the request succeeded, so the handler always hears
						// back once.
						sendMessage();
						if (connection != null)
							connection.disconnect();
					}
				}
			});
			thread.start();
		}
		
		
	}
	
	private void sendMessage(){
		if(handler != null){
			Message message = new Message();
			message.what = 1001;
			message.obj = userObjectArray;
			handler.sendMessage(message);
		}
	}

}
