/*
 * Runs one HTTP request against a server URL and passes the reply to subclass hooks. The
 * constructor fixes the verb to GET or POST. execute opens the connection on a new thread, writes
 * the parameters as a form body only for POST, and reads the whole reply into result. It always
 * finishes through checkResult, which parses result into resultObject and calls onResult or
 * onFault. Subclasses override those two hooks and read the shared result and resultObject fields,
 * so the hooks run on the worker thread unless the URL is blank.
 */
package com.zenredex.mojing.global.command;

import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class BaseCommand {
	
	protected String serverURL = "";
	
	protected String method = "POST";
	
	protected Map<String, Object> paramMap;
	
	protected String result = "";
	
	protected JSONObject resultObject;
	
	public BaseCommand(String serverURL,String method,Map<String,Object> paramMap) {
		super();
		this.serverURL = serverURL;
		this.method = method;
		this.paramMap = paramMap;
		// The check ignores case, so "get" is kept and acts as GET, while a blank value or any
		// other verb such as "PUT" becomes POST.
		if(StringUtils.isBlank(this.method) || (!this.method.toUpperCase().equals("POST") && !this.method.toUpperCase().equals("GET")) ){
			this.method = "POST";
		}
	}
	
	private boolean checkRequest(){
		boolean flag = false;
		if(StringUtils.isNotBlank(serverURL)){
			flag = true;
		}
		return flag;
	}
	
	public void execute(){
		if(!checkRequest()){
			// With a blank URL no thread is started, and result is still empty, so onFault runs at
			// once on the caller's thread.
			checkResult();
		}else{
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					String urlString = serverURL;
					HttpURLConnection connection = null;
					try {
						URL url;
						url = new URL(urlString);

						connection = (HttpURLConnection) url.openConnection();
						if(method.toUpperCase().equals("GET")){
							connection.setRequestMethod("GET");
						}else{
							connection.setDoOutput(true);
				            connection.setDoInput(true);
				            connection.setRequestMethod("POST");
						}
						
						connection.setUseCaches(false);
						connection.setInstanceFollowRedirects(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.setConnectTimeout(ServerValue.CONNECT_TIME_OUT);
						connection.setReadTimeout(ServerValue.CONNECT_TIME_OUT);
						connection.connect();
						// Parameters are never sent on GET, and a null or empty map sends a POST
						// with no body.
						if(method.toUpperCase().equals("POST") && MapUtils.isNotEmpty(paramMap)){
							DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			                String content = "";
			                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
			                    String key = entry.getKey();
			                    Object value =  entry.getValue();
			                    // A null map value throws here; the catch below handles it, and
			                    // the call ends in onFault.
			                    String val = value.toString();
			                    val = StringUtil.getUnicodeString(val); 
			                    // Entries are joined as key=value pairs with '&', in the map's
			                    // iteration order, and each value first goes through
			                    // StringUtil.getUnicodeString.
			                    content = content + (content == "" ? "" : "&") + key + "=" +  val;
			                }
			                out.writeBytes(content);
			                out.flush();
			                out.close(); // flush and close
						}
		                
						InputStream in = connection.getInputStream();
						BufferedReader br = new BufferedReader(new InputStreamReader(in));

						String line;
						StringBuilder response = new StringBuilder();
						while ((line = br.readLine()) != null) {
							response.append(line);
						}
						// result is set only after the whole body is read, so any exception before
						// this point leaves it empty.
						result = response.toString();
					} catch (Exception e) {
						e.printStackTrace();
					} finally{
						// Runs on success and on failure alike, so every started request ends in
						// onResult or onFault.
						checkResult();
						if (connection != null)
							connection.disconnect();
					}
				}
			});
			thread.start();
		}
	}
	
	private void checkResult(){
		// An empty reply and an unparsable one both go to onFault, while any reply that parses as
		// a JSON object goes to onResult. An exception thrown from onResult is also caught here
		// and followed by onFault.
		if(StringUtils.isBlank(result)){
			onFault();
		}else{
			try {
				resultObject = new JSONObject(result);
				if(resultObject == null){
					onFault();
				}else{
					onResult();
				}
			} catch (Exception e) {
				onFault();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Default hooks do nothing; subclasses override them to read result and resultObject.
	 */
	public void onResult(){
		
	}
	
	public void onFault(){
		
	}

}
