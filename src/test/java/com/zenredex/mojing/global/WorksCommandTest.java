/*
 * Tests for the works commands: the parameter maps that WorksGetDetailCommand and
 * WorksDeleteCommand build from a WorksVO, and the reply a delete gets from Backend when the
 * logged-in user does not own the works.
 */
package com.zenredex.mojing.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenredex.mojing.Backend;
import com.zenredex.mojing.global.command.WorksDeleteCommand;
import com.zenredex.mojing.global.command.WorksGetDetailCommand;
import com.zenredex.mojing.global.model.WorksVO;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorksCommandTest {

	@Test
	public void detailAndDeleteAskNothingForAWorksWithoutId() {
		WorksVO unsaved = new WorksVO();
		// A works with no id, or no works at all, yields an empty map; once an id is set, the
		// delete map carries it under the key id.
		assertTrue(WorksGetDetailCommand.getParamMap(unsaved).isEmpty());
		assertTrue(WorksDeleteCommand.getParamMap(unsaved).isEmpty());
		assertTrue(WorksDeleteCommand.getParamMap(null).isEmpty());

		unsaved.setId(7L);
		assertEquals(Long.valueOf(7), WorksDeleteCommand.getParamMap(unsaved).get("id"));
	}

	@Test
	public void deleteOfAnotherUsersWorksGivesTheServerMessage() {
		Backend.start();
		Backend.login("demo", "123456");
		WorksVO others = new WorksVO();
		others.setId(2L);

		Message reply = delete(others);

		assertEquals(1002, reply.what);
		assertEquals("只能删除自己的作品", reply.obj);
	}

	/**
	 * Builds the parameters with getParamMap, runs the command and returns a copy of the handler's
	 * reply; the copy outlives the Looper recycling the original after dispatch.
	 */
	private static Message delete(WorksVO worksVO) {
		final Message[] reply = {null};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = Message.obtain(msg);
			}
		};
		Map<String, Object> params = WorksDeleteCommand.getParamMap(worksVO);
		new WorksDeleteCommand(handler, worksVO, params).execute();
		Backend.waitFor(() -> reply[0] != null);
		return reply[0];
	}
}
