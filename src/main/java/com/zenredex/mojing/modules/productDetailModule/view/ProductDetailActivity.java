/*
 * Opens the product detail screen without a title bar and passes itself to ProductDetailMediator.
 * It is an ActivityGroup, which lets it host child activities inside its own window.
 */
package com.zenredex.mojing.modules.productDetailModule.view;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.productDetailModule.mediator.ProductDetailMediator;

/**
 * 商品详情（extra "productVO"）。ActivityGroup：ProductDetailMediator 用 getLocalActivityManager() 嵌入
 * ProductModelActivity 显示 3D 模型。
 */
public class ProductDetailActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_module_product_detail);

		// After setContentView, so the mediator can reach the inflated views.
		ProductDetailMediator.getInstance().setActivity(this);
	}
}
