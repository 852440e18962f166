/*
 * Exercises the personal info screen reached after a start with a user name and password. It
 * covers changing the password (a toast when new equals old, an alert for a wrong old password,
 * then a logout to the login screen on success), editing the nickname (trimmed and shown on home
 * and on info), replacing the avatar from a camera result, and opening the user's QR page. Each
 * test builds its own HomeActivity through Flow.home and waits on Backend for the server's
 * answers.
 */
package com.zenredex.mojing.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.zenredex.mojing.Backend;
import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.modules.homeModule.HomeActivity;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.loginModule.view.UpdateNickNameActivity;
import com.zenredex.mojing.modules.loginModule.view.UpdatePasswordActivity;
import com.zenredex.mojing.modules.mineModule.view.MyQRActivity;
import com.zenredex.mojing.modules.mineModule.view.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11, 12, 13 and 15: the personal info screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void changePasswordLogsOut() throws Exception {
		HomeActivity home = Flow.home("demo", "123456");
		Flow.click(Flow.personalInfo(home), R.id.passwordLayout);
		UpdatePasswordActivity update = Flow.open(UpdatePasswordActivity.class);
		Flow.type(update, R.id.passwordText, "newpw12");
		Flow.type(update, R.id.newPasswordText, "newpw12");
		Flow.type(update, R.id.newPassword2Text, "newpw12");
		Flow.click(update, R.id.okButton);
		// All three fields hold the same text, so the new-equals-old check fires before any server
		// call, even though the typed old password is wrong.
		assertEquals("新密码与旧密码一样，请重新输入新密码！", ShadowToast.getTextOfLatestToast());
		// Now old and new differ, so the request goes to the server, which rejects the wrong old
		// password with an alert.
		Flow.type(update, R.id.passwordText, "wrong1");
		Flow.click(update, R.id.okButton);
		Flow.alert(update);

		// The right old password succeeds: the app logs out and opens LoginActivity, where the new
		// password is the one that logs in.
		Flow.type(update, R.id.passwordText, "123456");
		Flow.click(update, R.id.okButton);
		LoginActivity login = Flow.open(LoginActivity.class);
		assertNull(GlobalValue.userVO);
		assertEquals(Flow.LOGGED_OUT, Flow.header(home));
		Flow.login(login, "demo", "newpw12");
	}

	@Test
	public void changeNickname() throws Exception {
		HomeActivity home = Flow.home("demo", "123456");
		PersonalInfoActivity info = Flow.personalInfo(home);
		Flow.click(info, R.id.nickNameLayout);
		UpdateNickNameActivity update = Flow.open(UpdateNickNameActivity.class);
		assertEquals("魔镜小达人", Flow.text(update, R.id.nickNameText));
		// Surrounding spaces are trimmed, as the later " 新昵称 " check shows, so a single space
		// counts as empty and fails the 1-20 length check.
		Flow.type(update, R.id.nickNameText, " ");
		Flow.click(update, R.id.okButton);
		assertEquals("请填写1-20位字符长度的昵称！", ShadowToast.getTextOfLatestToast());

		Flow.type(update, R.id.nickNameText, " 新昵称 ");
		Flow.click(update, R.id.okButton);
		// The screen finishes only after the server accepts; both the home header and the
		// still-open info screen then show the trimmed name.
		Backend.waitFor(update::isFinishing);
		assertEquals("新昵称", Flow.header(home));
		assertEquals("新昵称", Flow.text(info, R.id.nickNameText));
	}

	@Test
	public void avatarFromCameraIsUploaded() throws Exception {
		HomeActivity home = Flow.home("demo", "123456");
		PersonalInfoActivity info = Flow.personalInfo(home);
		assertEquals("魔镜小达人", Flow.text(info, R.id.nickNameText));
		assertEquals("13800000001", Flow.text(info, R.id.phoneNumberText));
		// Kept so the wait below can tell the upload has finished by a changed avatar URL.
		final String before = GlobalValue.userVO.getUserAvatarURL();

		// Camera permission is granted first so that choosing the camera starts the capture
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Flow.click(info, R.id.userHeadLayout);
		// Tapping the head row shows the photo source chooser, and choosing the camera hides it
		// again.
		assertEquals(View.VISIBLE, info.findViewById(R.id.photoSelectLayout).getVisibility());
		Flow.click(info, R.id.selectFromCameraLayout);
		assertEquals(View.GONE, info.findViewById(R.id.photoSelectLayout).getVisibility());

		// The capture intent is answered by hand with a bitmap in the "data" extra, the way a
		// camera app returns its thumbnail.
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// 100 px like PersonalInfo's mask, so MaskImage draws it unscaled and its red reaches the screen
		Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		Intent photo = new Intent().putExtra("data", shot);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, photo);
		// The upload has landed once userVO holds a new avatar URL; the new image is then checked
		// on info (50 px board and mask) and on Mine (60 px).
		Backend.waitFor(() -> !before.equals(GlobalValue.userVO.getUserAvatarURL()));
		assertEquals("头像修改成功！", ShadowToast.getTextOfLatestToast());
		Flow.avatar(info.getWindow().getDecorView(), GlobalValue.userVO.getUserAvatarURL(), R.drawable.board_50, R.drawable.mask_50);
		Flow.avatar(Flow.mine(home), GlobalValue.userVO.getUserAvatarURL(), R.drawable.board_60, R.drawable.mask_60);
	}

	@Test
	public void myQrFromQrThumbnail() throws Exception {
		HomeActivity home = Flow.home("demo", "123456");
		// Tapping the QR thumbnail opens MyQRActivity, whose QR image is filled later, so the test
		// waits for a drawable.
		Flow.click(Flow.personalInfo(home), R.id.qrImage);
		MyQRActivity qr = Flow.open(MyQRActivity.class);
		assertEquals("demo", Flow.text(qr, R.id.userName));
		final ImageView qrImage = (ImageView) qr.findViewById(R.id.qrImage);
		Backend.waitFor(() -> qrImage.getDrawable() != null);
	}
}
