/*
 * Covers the two ways to set a password for a phone. One registers a new number through
 * GetCodeActivity and RegistActivity; the other resets a forgotten password through
 * FindPasswordActivity and ResetPasswordActivity. Both read the SMS code the server recorded,
 * through Backend.server().lastSmsCode, and try the screen's checks. Each ends by logging in on
 * the LoginActivity the flow opens and checking the home header.
 */
package com.zenredex.mojing.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenredex.mojing.Backend;
import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.homeModule.HomeActivity;
import com.zenredex.mojing.modules.loginModule.view.FindPasswordActivity;
import com.zenredex.mojing.modules.loginModule.view.GetCodeActivity;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.loginModule.view.RegistActivity;
import com.zenredex.mojing.modules.loginModule.view.ResetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: register a new phone, reset a forgotten password; both end on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Opens the login screen the way a logged-out user does, from the user info row on the Mine
	 * tab.
	 */
	private static LoginActivity loginScreen(HomeActivity home) {
		Flow.click(Flow.mine(home), R.id.userInfoLayout);
		return Flow.open(LoginActivity.class);
	}

	@Test
	public void registerNewPhoneThenLogIn() throws Exception {
		HomeActivity home = Flow.home(null, null);
		Flow.click(loginScreen(home), R.id.registButton);
		GetCodeActivity getCode = Flow.open(GetCodeActivity.class);
		Flow.click(getCode, R.id.nextButton);
		// An empty phone number is caught before any code is asked for.
		assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
		Flow.type(getCode, R.id.phoneNumberText, "13800000009");
		Flow.click(getCode, R.id.nextButton);

		RegistActivity regist = Flow.open(RegistActivity.class);
		String code = Backend.server().lastSmsCode("13800000009");
		assertNotNull(code);
		// Picks a code sure to differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		Flow.type(regist, R.id.codeText, code.equals("000000") ? "111111" : "000000");
		Flow.type(regist, R.id.newPasswordText, "pass1234");
		Flow.type(regist, R.id.newPassword2Text, "pass9999");
		Flow.click(regist, R.id.registerButton);
		// Mismatched passwords are rejected with a toast before the code is checked.
		assertEquals("两次输入的新密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
		Flow.type(regist, R.id.newPassword2Text, "pass1234");
		Flow.click(regist, R.id.registerButton);
		// With matching passwords, the wrong code goes to the server and comes back as an alert.
		assertNotNull(Flow.alert(regist));

		Flow.type(regist, R.id.codeText, code);
		Flow.click(regist, R.id.registerButton);
		LoginActivity login = Flow.open(LoginActivity.class);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(regist.isFinishing());
		Flow.login(login, "13800000009", "pass1234");
		// After logging in with the new phone, the header shows the phone number itself.
		assertEquals("13800000009", Flow.header(home));
	}

	@Test
	public void resetForgottenPasswordThenLogIn() throws Exception {
		HomeActivity home = Flow.home(null, null);
		Flow.click(loginScreen(home), R.id.findPasswordButton);
		FindPasswordActivity find = Flow.open(FindPasswordActivity.class);
		Flow.type(find, R.id.phoneNumberText, "13800000002");
		Flow.click(find, R.id.nextButton);

		ResetPasswordActivity reset = Flow.open(ResetPasswordActivity.class);
		// The code typed is the one recorded for this phone number.
		Flow.type(reset, R.id.codeText, Backend.server().lastSmsCode("13800000002"));
		Flow.type(reset, R.id.newPasswordText, "lily2024");
		Flow.type(reset, R.id.newPassword2Text, "lily2024");
		Flow.click(reset, R.id.updateCommitButton);
		LoginActivity login = Flow.open(LoginActivity.class);
		assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
		// The login uses the user name lily with the new password, so 13800000002 must be lily's
		// phone in the server's data.
		Flow.login(login, "lily", "lily2024");
		assertEquals("莉莉", Flow.header(home));
	}
}
