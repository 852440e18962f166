/*
 * Checks under Robolectric that the case module builds inside a bare activity and fills its list:
 * the filter view inflates, page 1 is requested, and the test waits for the mediator's works and
 * the list adapter before it expects at least one row.
 */
package com.zenredex.mojing.browse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.zenredex.mojing.Backend;
import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.caseModule.mediator.CaseModuleMediator;
import com.zenredex.mojing.modules.caseModule.view.CaseModuleLayout;
import com.zenredex.mojing.modules.caseModule.view.filter.FilterModuleCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 37: the case module, placed on no screen, inflates and lists works when asked. */
@RunWith(RobolectricTestRunner.class)
public class CaseModuleTest {

	@Test
	public void caseListAndFilterInflateAndListWorks() {
		Backend.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CaseModuleLayout layout = new CaseModuleLayout(activity, null);
		assertNotNull(new FilterModuleCase(activity, null).filterModuleCaseMain);

		layout.getPageData(1);
		ListView list = (ListView) layout.findViewById(R.id.caseListView);
		// Waits on both the adapter and the mediator's works list, so the row count is read only
		// after page 1 has arrived.
		Backend.waitFor(() -> list.getAdapter() != null && !CaseModuleMediator.getInstance().currentWorksVOList.isEmpty());
		assertTrue(list.getAdapter().getCount() > 0);
	}
}
