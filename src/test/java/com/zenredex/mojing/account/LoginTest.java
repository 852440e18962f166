/*
 * Drives the account screens under Robolectric through the Flow and Backend helpers. It starts
 * home with or without a user name and password, checks the login form's toasts and alert, and
 * checks that a good login writes userName, password and isLogin to the preferences. It also
 * checks that log off clears GlobalValue.userVO, the header and those preferences. The last test
 * runs three login-module commands against a reply that holds only a code, and counts the messages
 * that reach each command's handler.
 */
package com.zenredex.mojing.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenredex.mojing.Backend;
import com.zenredex.mojing.R;
import com.zenredex.mojing.global.command.BaseCommand;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.modules.homeModule.HomeActivity;
import com.zenredex.mojing.modules.loginModule.command.GetCodeCommand;
import com.zenredex.mojing.modules.loginModule.command.LoginCommand;
import com.zenredex.mojing.modules.loginModule.command.ValidateCodeCommand;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.mineModule.view.PersonalInfoActivity;

import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8 and 14: auto-login at start, the login screen, log off. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void savedPrefsLogInAtStart() throws Exception {
		// Given a user name and password, Flow.home already shows the user's nickname in the
		// header, with no tap on the login screen.
		HomeActivity home = Flow.home("demo", "123456");
		assertEquals("魔镜小达人", Flow.header(home));
		// The Mine tab's avatar is checked against the current user's avatar URL with the 60 px
		// board and mask drawables.
		Flow.avatar(Flow.mine(home), GlobalValue.userVO.getUserAvatarURL(), R.drawable.board_60, R.drawable.mask_60);
	}

	@Test
	public void loginScreenChecksFieldsAndPassword() throws Exception {
		// With null credentials the app starts logged out, so tapping the user info row on Mine
		// leads to LoginActivity.
		HomeActivity home = Flow.home(null, null);
		Flow.click(Flow.mine(home), R.id.userInfoLayout);
		LoginActivity login = Flow.open(LoginActivity.class);

		// Validation goes in field order: an empty user name is reported first, and only once it
		// is filled does the empty password toast appear.
		Flow.click(login, R.id.loginButton);
		assertEquals("用户名或者手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		Flow.type(login, R.id.userNameText, "demo");
		Flow.click(login, R.id.loginButton);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());

		// A wrong password reaches the server and fails with an alert rather than a toast, and the
		// login screen stays open for another try.
		Flow.type(login, R.id.passwordText, "wrong1");
		Flow.click(login, R.id.loginButton);
		assertEquals("登录失败，用户名或者密码不正确！", Flow.alert(login));
		assertFalse(login.isFinishing());

		// A good login updates the header of the HomeActivity built before it, and saves the typed
		// values plus isLogin=true.
		Flow.login(login, "demo", "123456");
		assertEquals("魔镜小达人", Flow.header(home));
		assertEquals("demo", Flow.prefs().getString("userName", ""));
		assertEquals("123456", Flow.prefs().getString("password", ""));
		assertTrue(Flow.prefs().getBoolean("isLogin", false));
	}

	@Test
	public void logOffClearsHeaderAndPrefs() throws Exception {
		HomeActivity home = Flow.home("demo", "123456");
		PersonalInfoActivity info = Flow.personalInfo(home);
		Flow.click(info, R.id.loginOutButton);
		assertTrue(info.isFinishing());
		assertNull(GlobalValue.userVO);
		assertEquals(Flow.LOGGED_OUT, Flow.header(home));
		// The defaults passed here ("x", true) differ from the expected values, so these checks
		// fail if the keys are left as they were instead of being cleared.
		assertEquals("", Flow.prefs().getString("userName", "x"));
		assertFalse(Flow.prefs().getBoolean("isLogin", true));
	}

	/** Jobs 8 and 9: a reply lacking a field after its code reaches the screen once (the login's app-server step runs once). */
	@Test
	public void aReplyLackingAFieldReachesTheScreenOnce() throws Exception {
		// Every request gets {"code":0}, so each command sees a success code but none of the
		// fields that should follow it.
		Backend.start();
		Backend.replyToAll("{\"code\":0}");
		// Each entry builds its command around the handler it is given, so a fresh counting
		// handler can be attached to each command in turn.
		List<Function<Handler, BaseCommand>> commands = List.of(
				h -> new LoginCommand(h, LoginCommand.getParamMap("demo", "123456"), true),
				h -> new GetCodeCommand(h, GetCodeCommand.getParamMap("13800000001")),
				h -> new ValidateCodeCommand(h, ValidateCodeCommand.getParamMap("13800000001", "123456")));
		for (Function<Handler, BaseCommand> command : commands) {
			// A one-element array lets the anonymous handler raise a count that the loop can read.
			final int[] messages = {0};
			command.apply(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					messages[0]++;
				}
			}).execute();
			// The wait stops at the first message; settle(500) then gives any second message time
			// to arrive before the count must be exactly 1.
			Backend.waitFor(() -> messages[0] > 0);
			Backend.settle(500);
			assertEquals(1, messages[0]);
		}
	}
}
