/*
 * Runs the login screen through one shared instance, which setActivity binds to a LoginActivity
 * and whose views and click listeners it sets up. The login button checks the user name and then
 * the password for blank values. If both are filled, it calls userLogin, which sends a
 * LoginCommand that replies to loginHandler. Reply 1001 notifies HomeMediator and finishes the
 * screen, and 1002 shows a fixed alert in rootLayout. Other buttons go back or open
 * GetCodeActivity or FindPasswordActivity through GlobalMediator. getLoginUserInfo requests the
 * stored user's record by ID, and getLoginUserInfoHandler copies its avatar URL into
 * GlobalValue.userVO.
 */
package com.zenredex.mojing.modules.loginModule.mediator;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.command.GetUserInfoCommand;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.loginModule.command.LoginCommand;
import com.zenredex.mojing.modules.loginModule.view.FindPasswordActivity;
import com.zenredex.mojing.modules.loginModule.view.GetCodeActivity;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**   
 * Function:   登录的Mediator  <br/>   
 */
public class LoginMediator {

	/**
	 * Created on the first getInstance call and reused, so userLogin and doBack act on whichever
	 * activity was bound last.
	 */
	private static LoginMediator mediator;

	private LoginActivity activity;

	// 控件
	private View backButton;
	private View registButton;
	private EditText userNameText;
	private EditText passwordText;
	private Button findPasswordButton;
	private View loginButton;
	private RelativeLayout rootLayout;
	// 当前需要显示的alert窗
	private AlertLayout currentAlertLayout;

	public static LoginMediator getInstance() {
		if (mediator == null)
			mediator = new LoginMediator();
		return mediator;
	}

	/**
	 * Null is ignored, leaving the previous activity and views in place.
	 */
	public void setActivity(LoginActivity activity) {
		if (activity != null) {
			this.activity = activity;
			initUI();
		}
	}

	private void initUI() {
		backButton = activity.findViewById(R.id.backButton);
		registButton = activity.findViewById(R.id.registButton);
		userNameText = (EditText) activity.findViewById(R.id.userNameText);
		passwordText = (EditText) activity.findViewById(R.id.passwordText);
		loginButton = activity.findViewById(R.id.loginButton);
		findPasswordButton = (Button) activity.findViewById(R.id.findPasswordButton);
		rootLayout = (RelativeLayout) activity.findViewById(R.id.rootLayout);
		initUIEvent();
	}

	private void initUIEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBack();
			}

		});
		registButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRegist();
			}

		});
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = userNameText.getText().toString();
				String password = passwordText.getText().toString();
				// The user name is checked first, so with both fields empty only the user-name
				// toast appears; whitespace-only input counts as empty.
				if (StringUtils.isBlank(userName)) {
					Toast.makeText(activity.getApplicationContext(), "用户名或者手机号码不能为空！", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isBlank(password)) {
					Toast.makeText(activity.getApplicationContext(), "密码不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					doLogin(userName, password);
				}
			}

		});
		findPasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the find-password screen on top without finishing the login screen.
				GlobalMediator.getInstance().showActivity(LoginMediator.getInstance().activity, FindPasswordActivity.class, null, null);
			}

		});
	}

	// 登录
	private void doLogin(String userName, String password) {
		// Repeats the blank checks, so this path never sends empty credentials. It always asks for
		// failure messages to be shown.
		if (StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(password)) {
			userLogin(userName, password, true);
		}
	}

	/**
	 * Public entry point that takes credentials from its arguments, not from the text fields.
	 * showFailedMsg is handed unchanged to LoginCommand, and nothing is sent when getParamMap
	 * returns a null or empty map.
	 */
	public void userLogin(String userName, String password, boolean showFailedMsg) {
		Map<String, Object> paramMap = LoginCommand.getParamMap(userName, password);
		if (MapUtils.isNotEmpty(paramMap)) {
			LoginCommand command = new LoginCommand(loginHandler, paramMap, showFailedMsg);
			command.execute();
		}
	}

	// 登录成功
	private void loginSuccessed() {
		// 发送登录成功的通知
		HomeMediator.getInstance().loginSuccessed();
		// 发送用户信息有变化的通知
		HomeMediator.getInstance().loginUserChanged();

		// The HomeMediator notifications above are sent even when no activity is bound; only the
		// finish call depends on it.
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * loginHandler passes nothing from the message, so the alert always shows the same fixed text
	 * whatever caused the failure.
	 */
	private void loginFailed() {
		AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
		alertLayout.initData("提示", "登录失败，用户名或者密码不正确！", false, "", "确定");
		alertLayout.closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeAlert();
			}

		});
		showAlert(alertLayout);
	}

	/**
	 * Public and without a null check, so it needs setActivity to have run first.
	 */
	public void doBack() {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void doRegist() {
		GlobalMediator.getInstance().showActivity(LoginMediator.getInstance().activity, GetCodeActivity.class, null, null);
	}

	// 获取指定的用户信息
	private void getLoginUserInfo() {
		// Returns early when no user is stored or the ID is zero or negative, so no request is
		// made.
		if (GlobalValue.userVO == null || GlobalValue.userVO.getUserID() <= 0) {
			return;
		}
		List<String> userIDList = new ArrayList<String>();
		// The numeric ID is turned into a string because the command takes a list of string IDs;
		// for ID 42 the list is ["42"].
		userIDList.add(GlobalValue.userVO.getUserID() + "");
		GetUserInfoCommand command = new GetUserInfoCommand(userIDList, getLoginUserInfoHandler);
		command.execute();
	}

	// 获取指定的用户信息成功
	private void getLoginUserInfoSuccessed(JSONArray userObjectArray) {
		// Only a one-element array is used, matching the single ID requested; a null, empty or
		// longer array is dropped.
		if (userObjectArray == null || userObjectArray.length() != 1) {
			return;
		}
		// Any failure, such as getString throwing when the avatar key is missing, is swallowed,
		// and the stored avatar URL stays as it was.
		try {
			JSONObject userObject = userObjectArray.getJSONObject(0);
			if (userObject != null && GlobalValue.userVO != null) {
				GlobalValue.userVO.setUserAvatarURL(userObject.getString("avatar"));
				// loginUserChanged is sent only after the URL has been set, so listeners read the
				// new value.
				HomeMediator.getInstance().loginUserChanged();
			}
		} catch (Exception e) {
			// 忽略
		}
	}

	private void showAlert(AlertLayout alertLayout) {
		// Removes any current alert first, so at most one alert from this mediator is shown.
		removeAlert();
		if (alertLayout != null && activity != null && rootLayout != null) {
			currentAlertLayout = alertLayout;
			rootLayout.addView(alertLayout);
		}
	}

	private void removeAlert() {
		if (currentAlertLayout != null && activity != null && rootLayout != null) {
			// currentAlertLayout is cleared only when the view is still attached to rootLayout.
			if (rootLayout.indexOfChild(currentAlertLayout) >= 0) {
				rootLayout.removeView(currentAlertLayout);
				currentAlertLayout = null;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 1001 and 1002 are handled; any other message code is ignored.
			switch (msg.what) {
			case 1001: {
				loginSuccessed();
				break;
			}
			case 1002: {
				loginFailed();
				break;
			}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler getLoginUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: {
				// Only message 1001 is handled. msg.obj is cast to JSONArray, and a null array is
				// then rejected by getLoginUserInfoSuccessed.
				JSONArray userObjectArray = (JSONArray) msg.obj;// 获取指定的用户信息
				getLoginUserInfoSuccessed(userObjectArray);
				break;
			}
			}
		}
	};
}
