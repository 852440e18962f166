/*
 * Opens the favorites screen without a title bar, inflates its layout and hands itself to
 * MyFavoriteMediator.
 */
package com.zenredex.mojing.modules.myFavoriteModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteMediator;

/**
 * 我的收藏（商品、作品）
 */
public class MyFavoriteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_module_my_favorite);

		MyFavoriteMediator.getInstance().setActivity(this);
	}
}
