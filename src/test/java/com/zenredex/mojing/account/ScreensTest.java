/*
 * Checks two plain screens: About us, opened from the Mine tab, shows the app name and a version
 * containing 1.0, and ContactsActivity, built directly by Robolectric, has its list; each closes
 * when its back button is tapped.
 */
package com.zenredex.mojing.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.aboutUsModule.view.AboutUsActivity;
import com.zenredex.mojing.modules.chatModule.view.ContactsActivity;
import com.zenredex.mojing.modules.homeModule.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 16 and 17: About us from the Mine tab, Contacts started by Intent; both close on back. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void aboutUsOpensFromMineAndCloses() throws Exception {
		HomeActivity home = Flow.home(null, null);
		Flow.click(Flow.mine(home), R.id.aboutButton);
		AboutUsActivity about = Flow.open(AboutUsActivity.class);
		assertEquals("魔镜", Flow.text(about, R.id.appNameText));
		// Only a substring is checked, so any version text containing 1.0 passes.
		assertTrue(Flow.text(about, R.id.versionText).contains("1.0"));
		Flow.click(about, R.id.backButton);
		assertTrue(about.isFinishing());
	}

	@Test
	public void contactsOpensByIntentAndCloses() {
		// ContactsActivity is built with no extras and no screen before it, and must still lay out
		// its list.
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		assertNotNull(contacts.findViewById(R.id.contactsListView));
		Flow.click(contacts, R.id.backButton);
		assertTrue(contacts.isFinishing());
	}
}
