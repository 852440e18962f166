package com.zenredex.mojing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenredex.mojing.Backend;
import com.zenredex.mojing.global.core.GlobalValue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

	@Test
	public void downloadsAndUnzipsAModelIntoAFolderNamedRelativeToTheUnzipDir() {
		Backend.start();
		Context context = RuntimeEnvironment.getApplication();
		final int[] lastPercent = {-1};
		final Message[] unzipped = {null};
		Handler downloadHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				lastPercent[0] = msg.getData().getInt("percentResult");
			}
		};
		Handler unzipHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				unzipped[0] = Message.obtain(msg);
			}
		};
		Map<String, Object> map = new HashMap<String, Object>();

		String url = FileUtil.getFileURL("model_1", "zip", null);
		new DownloadTask(context, url, true, downloadHandler, "model/zip", "model/unZip", unzipHandler, 7, map)
				.executeOnExecutor(GlobalValue.TASK_EXECUTOR_5);
		Backend.waitFor(() -> unzipped[0] != null);

		assertEquals(100, lastPercent[0]);
		assertEquals(7, unzipped[0].getData().getInt("currentFlag"));
		assertSame(map, unzipped[0].obj);
		assertTrue(((File) map.get("file")).isFile());
		// the readers append "/1.obj" to zipURL under the unzip dir
		String zipURL = unzipped[0].getData().getString("zipURL");
		assertTrue(new File(FileUtil.getPhotoARPath("model/unZip", context), zipURL + "/1.obj").isFile());
	}
}
