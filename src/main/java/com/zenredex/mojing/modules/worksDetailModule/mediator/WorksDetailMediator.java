/*
 * A single shared controller for the works detail screen. setActivity binds it to a
 * WorksDetailActivity, looks up and resets the views, wires the clicks and asks for the full
 * record of the WorksVO carried in the intent. Replies arrive on three Handlers: handler fills the
 * image, names, product rows and total price and enables favoriting; getCreatorUserInfoHandler
 * refreshes the creator label; favoriteHandler flips the favorite state or shows an error alert.
 * All of these share worksVO and the view fields, so setActivity must run before any reply is
 * handled. Alerts go through showAlert and removeAlert, which track one alert at a time in
 * rootLayout.
 */
package com.zenredex.mojing.modules.worksDetailModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.command.GetUserInfoCommand;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.worksDetailModule.view.WorksDetailActivity;
import com.zenredex.mojing.modules.worksDetailModule.view.WorksDetailProductLayout;
import com.zenredex.mojing.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WorksDetailMediator {
	
	/**
	 * One instance for the whole app, so its fields outlive any single activity.
	 */
	private static WorksDetailMediator mediator;
	
	private WorksDetailActivity activity;
	
	private View backButton;
	
	private ImageView worksImage;
	
	private TextView worksNameTitle;
	
	private TextView worksName;
	
	private TextView userNickName;
	
	private TextView spaceTypeName;
	
	private TextView totalPrice;
	
	private LinearLayout productContainer;
	
	private ImageView favoriteButton;
	
	private Button collocationButton;
	
	/**
	 * Starts as the intent's copy, is replaced by the detail reply, and is then changed in place
	 * by the favorite and creator replies.
	 */
	private WorksVO worksVO;
	
	/**
	 * The alert currently added to rootLayout by this controller, or null when there is none.
	 */
	private AlertLayout currentAlertLayout;
	
	private RelativeLayout rootLayout;

	/**
	 * Created on first call; every later call returns the same object.
	 */
	public static WorksDetailMediator getInstance() {
		if (mediator == null) {
			mediator = new WorksDetailMediator();
		}
		return mediator;
	}
	
	/**
	 * Passing null only clears the reference; view fields from the previous activity are kept.
	 */
	public void setActivity(WorksDetailActivity activity) {
		this.activity = activity;
		if (activity != null) {
			initUI();
		}
	}
	
	//初始化UI
	private void initUI() {
		backButton = activity.findViewById(R.id.backButton);
		worksImage = (ImageView) activity.findViewById(R.id.worksImage);
		// Every label and image is cleared, so nothing shows until the detail reply arrives.
		worksImage.setImageBitmap(null);
		worksNameTitle = (TextView) activity.findViewById(R.id.worksNameTitle);
		worksNameTitle.setText("");
		worksName = (TextView) activity.findViewById(R.id.worksName);
		worksName.setText("");
		spaceTypeName = (TextView) activity.findViewById(R.id.spaceTypeName);
		spaceTypeName.setText("");
		userNickName = (TextView) activity.findViewById(R.id.userNickName);
		userNickName.setText("");
		totalPrice = (TextView) activity.findViewById(R.id.totalPrice);
		totalPrice.setText("0");
		productContainer = (LinearLayout) activity.findViewById(R.id.productContainer);
		favoriteButton = (ImageView) activity.findViewById(R.id.favoriteButton);
		favoriteButton.setImageResource(R.drawable.detail_favorite);
		favoriteButton.setClickable(false);
		collocationButton = (Button) activity.findViewById(R.id.collocationButton);
		
		rootLayout = (RelativeLayout) activity.findViewById(R.id.rootLayout);
		
		initUIEvent();
		// Listeners are attached before the request goes out, so views are ready when the reply is
		// handled.
		initValue();
	}
	
	private void initUIEvent() {
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
		
		favoriteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doFavorite();
			}
		});
		// setOnClickListener made it clickable: disabled again until getDetailSuccessed.
		favoriteButton.setClickable(false);
		
		collocationButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				// Sends the current worksVO, which after a successful load is the server's copy.
				extras.putSerializable("worksVO", worksVO);
				extras.putString("type", GlobalValue.COLLOCATION_TYPE_WORKS);
				GlobalMediator.getInstance().showCollocation(WorksDetailMediator.getInstance().activity, extras);
			}
		});
	}
	
	private void doFavorite() {
		// When not logged in, an alert is shown with a login button and a close button, and no
		// favorite request is sent.
		if (GlobalValue.userVO == null) {
			AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
			alertLayout.initData("提示", "您还没有登录，请登录后重试！", true, "马上登录", "关闭");
			alertLayout.closeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					removeAlert();
				}
			});
			alertLayout.firstButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					GlobalMediator.getInstance().showActivity(WorksDetailMediator.getInstance().activity, LoginActivity.class, null, null);
				}
			});
			showAlert(alertLayout);
		} else {
			if (worksVO != null) {
                Long resourceID = worksVO.getId();
                String favoriteType;
                String resourceType = GlobalValue.RESOURCE_TYPE_WORKS;
                // "1" means currently favorited, so the request deletes it; any other value adds
                // it.
                if (worksVO.getIsFavorited().equals("1")) {
                	favoriteType = GlobalValue.FAVORITE_TYPE_DELETE;
                } else {
                	favoriteType = GlobalValue.FAVORITE_TYPE_ADD;
                }
                // The local state is changed only when favoriteHandler receives the success code.
                GlobalMediator.getInstance().favoriteResource(resourceID, favoriteType, resourceType, favoriteHandler);
            }
		}
	}
	
	private void showAlert(AlertLayout alertLayout) {
		// Removing first keeps at most one alert from this controller in rootLayout.
		removeAlert();
		if (alertLayout != null && activity != null && rootLayout != null) {
			currentAlertLayout = alertLayout;
			rootLayout.addView(alertLayout);
		}
	}
	
	private void removeAlert() {
		if (currentAlertLayout != null && activity != null && rootLayout != null) {
			// If the alert is no longer a child of rootLayout, currentAlertLayout is left
			// unchanged.
			if (rootLayout.indexOfChild(currentAlertLayout) >= 0) {
				rootLayout.removeView(currentAlertLayout);
				currentAlertLayout = null;
			}
		}
	}
	
	public void doBack() {
		activity.finish();
		// Sets the exit animation right after finishing the activity.
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	private void initValue() {
		
		// With no works object in the intent, no request is made and the screen stays blank with
		// favoriting disabled.
		worksVO = (WorksVO) activity.getIntent().getSerializableExtra("worksVO");
		
		if (worksVO != null) {
			getWorksDetail();
		}
	}
	
	private void getWorksDetail() {
		//获取作品详情
		GlobalMediator.getInstance().worksGetDetail(worksVO, handler);
	}
	
	/**
	 * Code 1001 toggles the stored favorite flag and icon, and code 1002 shows msg.obj as a
	 * message in a close-only alert. Other codes are ignored, as is every message while no
	 * activity is bound.
	 */
	public Handler favoriteHandler = new Handler(){
		@Override  
        public void handleMessage(Message msg) {
			if (activity != null) {
				switch (msg.what) {
	                case 1001:
	                	if (worksVO != null) {
	                		// The toggle follows the local flag, not the request type: "0" becomes
	                		// "1" with detail_favorite3, and any other value becomes "0" with
	                		// detail_favorite.
	                		if (worksVO.getIsFavorited().equals("0")) {
	                			worksVO.setIsFavorited("1");
	                			favoriteButton.setImageResource(R.drawable.detail_favorite3);
	                		} else {
	                			worksVO.setIsFavorited("0");
	                			favoriteButton.setImageResource(R.drawable.detail_favorite);
	                		}
	                	}
	                    break;
	                case 1002:
	                	String showMsg = (String) msg.obj;
	                	
	                	AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
	                	alertLayout.initData("提示", showMsg, false, "", "确定");
	                	alertLayout.closeButton.setOnClickListener(new View.OnClickListener(){
	        				@Override
	        				public void onClick(View v) {
	        					removeAlert();
	        				}
	        			});
	        			showAlert(alertLayout);
	        			
	                    break;
	            }
			}
		}  
	};
	
	/**
	 * Only 1001 is handled, and its obj replaces worksVO. Any other code leaves the screen empty
	 * and favoriting disabled.
	 */
	public Handler handler = new Handler() { 
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            	case 1001:
            	    worksVO = (WorksVO) msg.obj;
            	    getDetailSuccessed();
            		break;
            }
        }
	};
	
	// 获取详情成功
	private void getDetailSuccessed() {
		if (worksVO != null) {
			if (worksImage != null) {
				// The tag is set to the image URL before the cache lookup; when the lookup returns
				// false, the image is cleared.
				worksImage.setTag(worksVO.getCollocationImageURL());
				if (!GlobalValue.IMAGE_CACHE.get(worksVO.getCollocationImageURL(), worksImage)) {
					worksImage.setImageBitmap(null);
				}
			}
			worksNameTitle.setText("搭配作品详情");
			worksName.setText(worksVO.getName());
			
			//显示用户昵称
			String userName = worksVO.getUserName();
			// The default label is the user name passed through StringUtil.getSecretString; a
			// non-blank creator nickname replaces it.
			String showString = StringUtil.getSecretString(userName);
			if ((worksVO.getCreateUserVO() != null) && (StringUtils.isNotBlank(worksVO.getCreateUserVO().getNickName()))) {
				showString = worksVO.getCreateUserVO().getNickName();
			}
			userNickName.setText(showString);
			// The total is the sum of price times countInWorks. For example, 12.50 × 2 plus 30.00
			// × 1 gives 55.00.
			BigDecimal totalPriceNumber = new BigDecimal(0);
			List<ProductVO> productVOList = worksVO.getProductVOList();
    		if (CollectionUtils.isNotEmpty(productVOList)) {
    			for (final ProductVO productVO : productVOList) {
    				BigDecimal countInWorksDecimal = new BigDecimal(productVO.getCountInWorks());
    				totalPriceNumber = totalPriceNumber.add(productVO.getPrice().multiply(countInWorksDecimal));
    				
    				WorksDetailProductLayout worksDetailProductLayout = new WorksDetailProductLayout(activity.getApplicationContext());
    				worksDetailProductLayout.setProductVO(productVO);
    				productContainer.addView(worksDetailProductLayout);
    				// Each row opens product detail for its own productVO, which the listener
    				// captures through the final loop variable.
    				worksDetailProductLayout.setOnClickListener(new View.OnClickListener(){
  					  	@Override
  					    public void onClick(View v){
  					  		   
  					  		Bundle extras = new Bundle();
  					  		extras.putSerializable("productVO", productVO);
  					  	
  					  		GlobalMediator.getInstance().showProductDetail(WorksDetailMediator.this.activity, extras);
  					    }
  				    });
    			}
    		}
    		// The text comes from BigDecimal.toString, so the scale of the prices is kept, as in
    		// "55.00".
    		totalPrice.setText(""+totalPriceNumber);
    		spaceTypeName.setText(worksVO.getSpaceTypeName());
    		if (worksVO.getIsFavorited().equals("1")) {
    			favoriteButton.setImageResource(R.drawable.detail_favorite3);
    		} else {
    			favoriteButton.setImageResource(R.drawable.detail_favorite);
    		}
    		// Favoriting is accepted only from this point on.
    		favoriteButton.setClickable(true);
    		
    		//获取发布作品的用户信息
    		getCreatorUserInfo(worksVO.getUserID());
		}
	}
	
	private void getCreatorUserInfo(Long userID) {
        // Null or non-positive IDs skip the lookup entirely.
        if ((userID != null) && (userID > 0)) {
            List<String> userIDList = new ArrayList<String>();
            userIDList.add("" + userID);
            // The command takes IDs as strings and posts its result to getCreatorUserInfoHandler.
            GetUserInfoCommand getUserInfoCommand = new GetUserInfoCommand(userIDList, getCreatorUserInfoHandler);
            getUserInfoCommand.execute();
        }
    }
	
	/**
	 * Only code 1001 is handled, and its obj is expected to be a JSONArray of user objects.
	 */
	public Handler getCreatorUserInfoHandler = new Handler() { 
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            	case 1001:
            		JSONArray userObjectArray = (JSONArray) msg.obj;
            		getCreatorUserInfoSuccessed(userObjectArray);
            		
            		break;
            }
        } 
	};
	
	private void getCreatorUserInfoSuccessed(JSONArray userObjectArray) {
		// Exactly one user object is required; an empty array or several results are ignored.
		if ((userObjectArray != null) && (userObjectArray.length() == 1)) {
			try {
				JSONObject userObject = userObjectArray.getJSONObject(0);
				if ((userObject != null) && (worksVO != null)) {
					Long userID = userObject.getLong("id");
					// A reply whose id differs from the works creator's ID changes nothing.
					if ((userID != null) && (userID > 0) && (worksVO.getUserID() != null) && (worksVO.getUserID() > 0) && (userID.longValue() == worksVO.getUserID().longValue())) {
						worksVO.setUserName(userObject.getString("name"));
						worksVO.setUserAvatarURL(userObject.getString("avatar"));
						
						//显示用户昵称
						String userName = worksVO.getUserName();
						String showString = StringUtil.getSecretString(userName);
						// Same rule as in getDetailSuccessed: a non-blank nickname wins over the
						// masked, freshly fetched name.
						if ((worksVO.getCreateUserVO() != null) && (StringUtils.isNotBlank(worksVO.getCreateUserVO().getNickName()))) {
							showString = worksVO.getCreateUserVO().getNickName();
						}
						if (userNickName != null) {
							userNickName.setText(showString);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
}
