/*
 * Opens the contacts screen with no title bar, inflates its layout and then registers the activity
 * with the ContactsMediator singleton.
 */
package com.zenredex.mojing.modules.chatModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.chatModule.mediator.ContactsMediator;

/**
 * 联系人列表，界面逻辑在 ContactsMediator 中
 */
public class ContactsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contacts);
		ContactsMediator.getInstance().setActivity(this);
	}
}
