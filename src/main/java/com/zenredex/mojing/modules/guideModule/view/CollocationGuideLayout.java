/*
 * Shows a multi-page guide overlay. The inflated layout holds a ViewFlipper of guide pages, and
 * each tap on the root layout advances one page. A tap on the last page asks the collocation
 * mediator to hide the guide instead.
 */
package com.zenredex.mojing.modules.guideModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.collocationModule.mediator.CollocationMediator;

public class CollocationGuideLayout extends LinearLayout {

	private Context context;
	private ViewFlipper viewFlipper;
	private RelativeLayout collocationGuideRoot;

	public CollocationGuideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.layout_guide_collocation, this);
		this.initUI();
	}

	private void initUI() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// The flipper is made non-clickable so it does not take taps itself; paging is driven only
		// by the root listener below.
		viewFlipper.setClickable(false);

		collocationGuideRoot = (RelativeLayout) findViewById(R.id.collocationGuideRoot);
		collocationGuideRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three pages, taps on pages 0 and 1 call showNext, and a tap on page 2
				// (count - 1) hides the guide.
				if (viewFlipper.getDisplayedChild() < viewFlipper.getChildCount() - 1) {
					viewFlipper.showNext();
				} else {
					CollocationMediator.getInstance().hideCollocationGuideLayout();
				}
			}
		});
	}
}
