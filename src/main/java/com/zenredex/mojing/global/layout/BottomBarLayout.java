/*
 * Bottom navigation bar that inflates its layout, binds five image buttons and wires their clicks.
 * Each of the four tab buttons asks homeMediator to switch module, but only when that module is
 * not already the one shown. After a switch, all four tab icons are reset to unselected and the
 * chosen one gets its selected drawable. The photo button skips the tab logic and opens the
 * collocation screen in camera mode through GlobalMediator. homeMediator is a public field that
 * the owner assigns after construction.
 */
package com.zenredex.mojing.global.layout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import org.apache.commons.lang.StringUtils;

public class BottomBarLayout extends RelativeLayout {
	/**
	 * Assigned by the owner after inflation; showModule does nothing while this is null.
	 */
	public  HomeMediator homeMediator;
	
	private ImageView firstPageButton;
	private ImageView inspirationButton;
	private ImageView shopButton;
	private ImageView mineButton;
	private ImageView photoButton;               

	public BottomBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root attaches the bar's children to it, so initUI must run
		// afterwards for findViewById to find the buttons.
		LayoutInflater.from(context).inflate(R.layout.layout_global_bottom_bar, this);
		this.initUI();
	}
	
	
	
	private void initUI(){
		this.firstPageButton = (ImageView)this.findViewById(R.id.firstPageButton);
		this.inspirationButton = (ImageView)this.findViewById(R.id.inspirationButton);
		this.shopButton = (ImageView)this.findViewById(R.id.shopButton);
		this.mineButton = (ImageView)this.findViewById(R.id.mineButton);
		this.photoButton = (ImageView)this.findViewById(R.id.photoButton);
		
		this.initUIEvent();
	}
	
	
	/**
	 * Each tab listener compares against currentShowModule, so tapping the tab already shown
	 * triggers no module switch and no icon reset.
	 */
	private void initUIEvent(){
		this.firstPageButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(!homeMediator.currentShowModule.equals(HomeMediator.MODULE_FIRST_PAGE)){
					showModule(HomeMediator.MODULE_FIRST_PAGE);
				}
			}	
		});
		
		
		this.inspirationButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(!homeMediator.currentShowModule.equals(HomeMediator.MODULE_INSPIRATION)){
					showModule(HomeMediator.MODULE_INSPIRATION);	
				}
			}	
		});
		
		
		this.shopButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(!homeMediator.currentShowModule.equals(HomeMediator.MODULE_SHOP)){
					showModule(HomeMediator.MODULE_SHOP);
				}
			}	
		});
		
		
		this.mineButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(!homeMediator.currentShowModule.equals(HomeMediator.MODULE_MINE)){
					showModule(HomeMediator.MODULE_MINE);
				}
			}	
		});
		
		
		// Sends a bundle whose "type" is the camera collocation type, using the activity held by
		// the HomeMediator singleton rather than the homeMediator field; showCollocation does
		// nothing if that activity or bundle is null.
		this.photoButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Bundle bundle = new Bundle();
				bundle.putString("type", GlobalValue.COLLOCATION_TYPE_CAMERA);
				
				GlobalMediator.getInstance().showCollocation(HomeMediator.getInstance().activity, bundle);
			}	
		});
	}
	
	
	/**
	 * Accepts only the four known tab ids; a blank or unknown string does nothing. The order is:
	 * the mediator switches module, every tab icon is reset, then one is highlighted. For example,
	 * MODULE_SHOP leaves home, inspiration and mine unselected and sets shop to bottom_shop_sel.
	 */
	private void showModule(String moduleType){
		if(this.homeMediator != null){
			if(!StringUtils.isBlank(moduleType) && (moduleType.equals(HomeMediator.MODULE_FIRST_PAGE) || moduleType.equals(HomeMediator.MODULE_INSPIRATION) || moduleType.equals(HomeMediator.MODULE_SHOP) || moduleType.equals(HomeMediator.MODULE_MINE))){
				this.homeMediator.showModule(moduleType);
				this.resetButtonResource();
				
				switch(moduleType){
					case HomeMediator.MODULE_FIRST_PAGE:
						this.firstPageButton.setImageResource(R.drawable.bottom_home_sel);
					break;
					
					case HomeMediator.MODULE_INSPIRATION:
						this.inspirationButton.setImageResource(R.drawable.bottom_lingan_sel);
					break;
					
					case HomeMediator.MODULE_SHOP:
						this.shopButton.setImageResource(R.drawable.bottom_shop_sel);
					break;
					
					case HomeMediator.MODULE_MINE:
						this.mineButton.setImageResource(R.drawable.bottom_me_sel);
					break;
				}
			}
		}
	}
	
	
	/**
	 * The photo button is not touched because it has no selected drawable here.
	 */
	private void resetButtonResource(){
		this.firstPageButton.setImageResource(R.drawable.bottom_home);
		this.inspirationButton.setImageResource(R.drawable.bottom_lingan);
		this.shopButton.setImageResource(R.drawable.bottom_shop);
		this.mineButton.setImageResource(R.drawable.bottom_me);
	}
}
