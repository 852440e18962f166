/*
 * Shows a bar of four tab buttons for a brand page and keeps a divider visible under the selected
 * tab. The constructor inflates the bar's layout, looks up the four buttons and four dividers,
 * hides every divider and attaches click handlers. A click on a tab that the mediator does not
 * report as current goes through showModule, which passes the module name to the mediator and then
 * shows only that tab's divider. The owner must assign the public brandMediator field before any
 * tab is clicked, because the click handlers read its current module.
 */
package com.zenredex.mojing.modules.brandModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.brandModule.mediator.BrandMediator;

import org.apache.commons.lang.StringUtils;

/**
 * 品牌主页顶部选项条
 */
public class BrandTopBarLayout extends RelativeLayout {

	private LinearLayout spreadButton;// 展示Button
	private LinearLayout newProductButton;// 新品Button
	private LinearLayout allProductButton;// 全部产品Button
	private LinearLayout dealerButton;// 经销商Button

	private View spreadDivide;// 展示分割线
	private View newProductDivide;// 新品分割线
	private View allProductDivide;// 全部产品分割线
	private View dealerDivide;// 经销商分割线

	public BrandMediator brandMediator;// 中介者

	/**
	 * 构造方法，初始化界面
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 */
	public BrandTopBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with this as root attaches the layout's children to the bar, so initUI must
		// run after this call for its findViewById lookups to find them.
		LayoutInflater.from(context).inflate(R.layout.layout_brand_top_bar, this);

		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		spreadButton = (LinearLayout) this.findViewById(R.id.spreadButton);
		newProductButton = (LinearLayout) this.findViewById(R.id.newProductButton);
		allProductButton = (LinearLayout) this.findViewById(R.id.allProductButton);
		dealerButton = (LinearLayout) this.findViewById(R.id.dealerButton);

		spreadDivide = this.findViewById(R.id.spreadDivide);
		newProductDivide = this.findViewById(R.id.newProductDivide);
		allProductDivide = this.findViewById(R.id.allProductDivide);
		dealerDivide = this.findViewById(R.id.dealerDivide);

		// All dividers start hidden, so no tab looks selected until showModule is first called.
		resetButtonResource();// 重置按钮资源

		initUIEvent();// 初始化界面事件
	}

	/**
	 * 初始化界面事件
	 */
	private void initUIEvent() {
		spreadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already shown does nothing, so the mediator is not
				// asked to show the same module again.
				if (!brandMediator.currentShowModule.equals(BrandMediator.MODULE_SPREAD)) {
					showModule(BrandMediator.MODULE_SPREAD);
				}
			}
		});

		newProductButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!brandMediator.currentShowModule.equals(BrandMediator.MODULE_NEW_PRODUCT)) {
					showModule(BrandMediator.MODULE_NEW_PRODUCT);
				}
			}
		});

		allProductButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!brandMediator.currentShowModule.equals(BrandMediator.MODULE_ALL_PRODUCT)) {
					showModule(BrandMediator.MODULE_ALL_PRODUCT);
				}
			}
		});

		dealerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!brandMediator.currentShowModule.equals(BrandMediator.MODULE_DEALER)) {
					showModule(BrandMediator.MODULE_DEALER);
				}
			}
		});
	}

	/**
	 * 显示模块
	 * 
	 * @param moduleName
	 *            模块类型
	 */
	public void showModule(String moduleName) {
		// A null mediator, a blank name, or a name other than the four module constants leaves
		// both the mediator and the dividers untouched.
		if (brandMediator != null && !StringUtils.isBlank(moduleName)) {
			if (moduleName.equals(BrandMediator.MODULE_SPREAD) || moduleName.equals(BrandMediator.MODULE_NEW_PRODUCT)
					|| moduleName.equals(BrandMediator.MODULE_ALL_PRODUCT) || moduleName.equals(BrandMediator.MODULE_DEALER)) {
				brandMediator.showModule(moduleName);// 显示模块

				// Hiding all dividers before showing the selected one keeps at most one visible;
				// e.g. going from spread to dealer hides spreadDivide and shows dealerDivide.
				resetButtonResource();// 重置按钮资源

				switch (moduleName) {
				case BrandMediator.MODULE_SPREAD:
					spreadDivide.setVisibility(View.VISIBLE);
					break;

				case BrandMediator.MODULE_NEW_PRODUCT:
					newProductDivide.setVisibility(View.VISIBLE);
					break;

				case BrandMediator.MODULE_ALL_PRODUCT:
					allProductDivide.setVisibility(View.VISIBLE);
					break;

				case BrandMediator.MODULE_DEALER:
					dealerDivide.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * 重置按钮资源
	 */
	private void resetButtonResource() {

		spreadDivide.setVisibility(View.GONE);
		newProductDivide.setVisibility(View.GONE);
		allProductDivide.setVisibility(View.GONE);
		dealerDivide.setVisibility(View.GONE);
	}
}
