/*
 * Keeps one shared ContactsMediator that binds to a ContactsActivity, finds the back button and
 * the contacts layout in it, and wires the back button to close the activity with a slide
 * animation. setActivity has to be called first, because the view fields stay null until it runs.
 * Each later call with a non-null activity rebinds everything to that activity.
 */
package com.zenredex.mojing.modules.chatModule.mediator;

import android.view.View;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.chatModule.view.ChatContactsLayout;
import com.zenredex.mojing.modules.chatModule.view.ContactsActivity;

public class ContactsMediator {
  
  private static ContactsMediator mediator;
  
  public ContactsActivity activity;
  
  private View backButton;//返回按钮
  
  public ChatContactsLayout chatContactsLayout;
  
	/**
	 * 获取单例
	 * 
	 * @return ContactsMediator
	 */
	public static ContactsMediator getInstance() {
		if (mediator == null) {
			mediator = new ContactsMediator();
		}
		return mediator;
	}
  
	/**
	 * 设置activity 并且初始化页面
	 * 
	 * @param activity
	 */
  public void setActivity(ContactsActivity activity) {
    // A null argument is ignored, so the activity and views bound earlier stay in place.
    if (activity != null) {
      this.activity = activity;
      initUI();
    }
  }
  
  /**
   * 初始化页面控件 各种监听
   */
  private void initUI() {
    if (activity != null) {
      backButton = activity.findViewById(R.id.backButton);
      chatContactsLayout = (ChatContactsLayout) activity.findViewById(R.id.chatContactsLayout);
      initUIValue();
      initUIEvent();
    }
  }
  
  /**
   * 初始化页面数据
   */
  private void initUIValue() {
  }
  
  /**
   * 页面点击事件定义
   */
  private void initUIEvent() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.finish();
        // This runs right after finish so the exit uses the slide-in-left and slide-out-right
        // animations instead of the default transition.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      }
    });
  }
  
}
