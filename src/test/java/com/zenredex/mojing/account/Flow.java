package com.zenredex.mojing.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.mojing.Backend;
import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.MaskImage;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.modules.homeModule.HomeActivity;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.mineModule.view.PersonalInfoActivity;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The user's moves in the account tests: start the app, tap, type, follow the screen that opens. */
final class Flow {
	static final String LOGGED_OUT = "点击登录/注册";

	/** Fresh stand-in and app state; with a user, the saved prefs log in at start and the Mine header shows it. */
	static HomeActivity home(String user, String password) throws Exception {
		GlobalValue.userVO = null;
		Field field = HomeMediator.class.getDeclaredField("mediator");
		field.setAccessible(true);
		field.set(null, null);
		Backend.start();
		if (user != null) {
			prefs().edit().putString("userName", user).putString("password", password).putBoolean("isLogin", true).commit();
		}
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		if (user != null) {
			Backend.waitFor(() -> !LOGGED_OUT.equals(header(home)));
		}
		return home;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("photoAR", 0);
	}

	static View mine(HomeActivity home) {
		return home.findViewById(R.id.mineModuleLayout);
	}

	static String header(HomeActivity home) {
		return text(mine(home), R.id.nickNameText);
	}

	static PersonalInfoActivity personalInfo(HomeActivity home) {
		click(mine(home), R.id.personalInfoButton);
		return open(PersonalInfoActivity.class);
	}

	/** Waits until the app starts cls, then starts it with that Intent. */
	static <T extends Activity> T open(final Class<T> cls) {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Backend.waitFor(() -> {
			Intent intent = app.peekNextStartedActivity();
			return intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName());
		});
		return Robolectric.buildActivity(cls, app.getNextStartedActivity()).setup().get();
	}

	static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until root's avatar (userImage) shows the image at url, pixel for pixel as a MaskImage with that board and mask draws it. */
	static void avatar(View root, String url, int boardId, int maskId) {
		final ImageView avatar = (ImageView) root.findViewById(R.id.userImage);
		final MaskImage expected = new MaskImage(root.getContext());
		expected.initView(url, boardId, maskId);
		Backend.waitFor(() -> bitmap(expected) != null && bitmap(expected).sameAs(bitmap(avatar)));
	}

	private static Bitmap bitmap(ImageView view) {
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Waits for the screen's alert and gives its message. */
	static String alert(final Activity activity) {
		Backend.waitFor(() -> activity.findViewById(R.id.alertTip) != null);
		return text(activity, R.id.alertTip);
	}

	/** Logs in on the login screen and waits until it closes. */
	static void login(Activity login, String user, String password) {
		type(login, R.id.userNameText, user);
		type(login, R.id.passwordText, password);
		click(login, R.id.loginButton);
		Backend.waitFor(login::isFinishing);
		assertTrue(user.equals(GlobalValue.userVO.getUserName()) || user.equals(GlobalValue.userVO.getPhoneNumber()));
	}

	private Flow() {
	}
}
