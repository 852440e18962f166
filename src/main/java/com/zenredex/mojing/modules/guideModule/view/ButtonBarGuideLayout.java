/*
 * Inflates the button bar guide layout resource into itself when built from XML; the click that
 * dismisses it is attached from outside, by the home mediator.
 */
package com.zenredex.mojing.modules.guideModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenredex.mojing.R;

public class ButtonBarGuideLayout extends LinearLayout {

	public ButtonBarGuideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.layout_guide_button_bar, this);
	}
}
