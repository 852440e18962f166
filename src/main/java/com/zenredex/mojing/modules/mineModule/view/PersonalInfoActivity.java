/*
 * Hosts the personal info screen and runs the avatar picking flow. selectPhotoFromCamera or
 * selectPhotoFromAlbum starts another activity for a result. onActivityResult turns the returned
 * picture into a Bitmap and writes it as a JPEG in the cache directory. It then passes that file
 * to PersonalInfoMediator.uploadUserHead. A camera request made without permission first asks for
 * it and retries once the permission is granted.
 */
package com.zenredex.mojing.modules.mineModule.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.mineModule.mediator.PersonalInfoMediator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 个人信息页面，界面逻辑在 PersonalInfoMediator 中。
 * 头像从相机或相册取得，写成文件后交给 PersonalInfoMediator.uploadUserHead 上传。
 */
public class PersonalInfoActivity extends Activity {

	/**
	 * The three request codes must differ so that onActivityResult and onRequestPermissionsResult
	 * can tell the replies apart.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_CAMERA_PERMISSION = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_info);
		PersonalInfoMediator.getInstance().setActivity(this);
	}

	/**
	 * 拍照取头像（没有相机权限时先申请）
	 */
	public void selectPhotoFromCamera() {
		// Runtime permissions exist only from API 23 onward; older versions grant CAMERA at
		// install time, so the check is skipped there.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { android.Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
			return;
		}
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	/**
	 * 从相册选取头像
	 */
	public void selectPhotoFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Retried only when the first result is a grant; a denial or an empty result does
			// nothing.
			selectPhotoFromCamera();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks end here, and no file is written or uploaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == REQUEST_CAMERA) {
				// 相机返回的缩略图
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == REQUEST_ALBUM) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			if (bitmap != null) {
				// Uses the same name every time, so each new avatar overwrites the previous cache
				// file before it is uploaded.
				File file = new File(getCacheDir(), "userHead.jpg");
				FileOutputStream out = new FileOutputStream(file);
				try {
					// JPEG at quality 90 out of 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				PersonalInfoMediator.getInstance().uploadUserHead(file);
			}
		} catch (Exception e) {
			// Any read, decode or write error is only logged, and nothing is uploaded.
			e.printStackTrace();
		}
	}
}
