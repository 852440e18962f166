/*
 * Background task that extracts the application's assets through AssetsManager.extractAllAssets,
 * returning false when an IOException stops extraction and true otherwise; its Integer parameters
 * are ignored.
 */
package com.zenredex.mojing.util;

import android.content.Context;
import android.os.AsyncTask;

import com.metaio.tools.io.AssetsManager;

import java.io.IOException;

public class AssetsExtracterUtil extends AsyncTask<Integer, Integer, Boolean> {

	private Context context;
	
	public AssetsExtracterUtil(Context context){
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		try {
			AssetsManager.extractAllAssets(context, true);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	
}
