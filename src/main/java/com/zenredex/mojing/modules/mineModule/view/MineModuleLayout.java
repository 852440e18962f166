/*
 * Builds the "mine" tab screen. It inflates a layout into this LinearLayout, looks up the avatar,
 * the nickname and the menu rows, and fills them from the shared GlobalValue.userVO. Every
 * constructor leads into initView, which inflates the layout and then runs initUI. initUI finds
 * the views, runs loginUserChanged once and then attaches the click handlers. The handlers read
 * userVO at click time, not when they are attached, so loginUserChanged is the public way to
 * refresh the name and avatar when the logged-in user changes.
 */
package com.zenredex.mojing.modules.mineModule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.MaskImage;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.layout.TopLayout;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.modules.aboutUsModule.view.AboutUsActivity;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.myFavoriteModule.view.MyFavoriteActivity;
import com.zenredex.mojing.modules.myWorksModule.view.MyWorksActivity;

import org.apache.commons.lang.StringUtils;

public class MineModuleLayout extends LinearLayout {
	
	private TopLayout topLayout;
	
	private MaskImage userImage;
	private LinearLayout manageInspirationButton;
	private LinearLayout manageFavoriteButton;
	private LinearLayout personalInfoButton;
	private LinearLayout aboutButton;
	private LinearLayout userInfoLayout;
	private TextView nickNameText;
	
	public MineModuleLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public MineModuleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public MineModuleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * The layout is inflated with this view as its parent, so the ids looked up in initUI resolve
	 * inside it. initUI has to run after inflation, or each findViewById would return null.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_module_mine, this);
		initUI();
	}
	
	private void initUI() {
		
		topLayout = (TopLayout) findViewById(R.id.topLayout);
		// GONE takes the filter button out of the layout, not just out of sight.
		topLayout.filterButton.setVisibility(View.GONE);
		
		userImage = (MaskImage) this.findViewById(R.id.userImage);
		userImage.setImageBitmap(null);
		
		manageInspirationButton = (LinearLayout) this.findViewById(R.id.manageInspirationButton);
		manageFavoriteButton = (LinearLayout) this.findViewById(R.id.manageFavoriteButton);
		personalInfoButton = (LinearLayout) this.findViewById(R.id.personalInfoButton);
		aboutButton = (LinearLayout) this.findViewById(R.id.aboutButton);
		userInfoLayout = (LinearLayout) this.findViewById(R.id.userInfoLayout);
		nickNameText = (TextView) this.findViewById(R.id.nickNameText);
		
		nickNameText.setText("");
		
		// This call runs only after every field above is assigned, because it writes to
		// nickNameText and userImage. It also replaces the empty text set just before.
		loginUserChanged();
		
		initUIEvent();
	}
	
	/**
	 * Four of the five rows need a logged-in user. Each one checks GlobalValue.userVO when clicked
	 * and opens LoginActivity while it is null. The about row opens with no check. Every screen is
	 * started from the home activity held by HomeMediator.
	 */
	private void initUIEvent() {
		
		manageInspirationButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(GlobalValue.userVO == null) {
					GlobalMediator.getInstance().showActivity(HomeMediator.getInstance().activity, LoginActivity.class, null, null);					
				} else {
					GlobalMediator.getInstance().showActivity(HomeMediator.getInstance().activity, MyWorksActivity.class, null, null);					
				}
			}
		});
		
		manageFavoriteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(GlobalValue.userVO == null) {
					GlobalMediator.getInstance().showActivity(HomeMediator.getInstance().activity, LoginActivity.class, null, null);					
				} else {
					GlobalMediator.getInstance().showActivity(HomeMediator.getInstance().activity, MyFavoriteActivity.class, null, null);		
				}
			}
		});
		
		personalInfoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(GlobalValue.userVO == null) {
					GlobalMediator.getInstance().showActivity(HomeMediator.getInstance().activity, LoginActivity.class, null, null);					
				} else {
					GlobalMediator.getInstance().showActivity(HomeMediator.getInstance().activity, PersonalInfoActivity.class, null, null);		
				}
			}
		});
		
		// The user info header and the personal info row lead to the same two screens.
		userInfoLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(GlobalValue.userVO == null) {
					GlobalMediator.getInstance().showActivity(HomeMediator.getInstance().activity, LoginActivity.class, null, null);					
				} else {
					GlobalMediator.getInstance().showActivity(HomeMediator.getInstance().activity, PersonalInfoActivity.class, null, null);		
				}
			}
		});
		
		aboutButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				GlobalMediator.getInstance().showActivity(HomeMediator.getInstance().activity, AboutUsActivity.class, null, null);
			}
		});
	}
	
	/**
	 * Refreshes the header from GlobalValue.userVO. With a user, the phone number is written first
	 * and is replaced by the nickname only when the nickname is not blank. For example, a nickname
	 * of "  " leaves the phone number showing, while "Ann" shows Ann. The avatar is then loaded
	 * from the user's URL with the board and mask drawables.
	 */
	public void loginUserChanged() {
		if(GlobalValue.userVO != null) {
			nickNameText.setText(GlobalValue.userVO.getPhoneNumber());
			if(StringUtils.isNotBlank(GlobalValue.userVO.getNickName())) {
				nickNameText.setText(GlobalValue.userVO.getNickName());
			}
			userImage.initView(GlobalValue.userVO.getUserAvatarURL(), R.drawable.board_60, R.drawable.mask_60);
		} else {
			// When logged out, a fixed prompt replaces the name. The avatar is set up with an
			// empty URL and the same board and mask drawables as the logged-in case, then redrawn
			// from the decoded default header bitmap.
			nickNameText.setText("点击登录/注册");
			Bitmap bmp=BitmapFactory.decodeResource(this.getResources(), R.drawable.header_default);
			userImage.initView("", R.drawable.board_60, R.drawable.mask_60);
			userImage.redrawImage(bmp);
		}
	}

}
