/*
 * Robolectric test that runs BrandGetListCommand against the Backend helper and checks the message
 * its handler receives: what 1001 and a list of four brands in order, the first with id 1.
 */
package com.zenredex.mojing.global;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenredex.mojing.Backend;
import com.zenredex.mojing.global.command.BrandGetListCommand;
import com.zenredex.mojing.global.model.BrandVO;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandGetListCommandTest {

	@Test
	public void handsTheSeededBrandsToItsHandler() {
		Backend.start();
		final Message[] reply = {null};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The Looper recycles a message once handleMessage returns, so a copy is kept for
				// the assertions made after waitFor.
				reply[0] = Message.obtain(msg);
			}
		};

		new BrandGetListCommand(handler).execute();
		Backend.waitFor(() -> reply[0] != null);

		assertEquals(1001, reply[0].what);
		@SuppressWarnings("unchecked")
		List<BrandVO> brands = (List<BrandVO>) reply[0].obj;
		assertEquals(4, brands.size());
		assertEquals(Long.valueOf(1), brands.get(0).getId());
		assertEquals("北欧森林", brands.get(0).getName());
		assertEquals("意式经典", brands.get(3).getName());
	}
}
