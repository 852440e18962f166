/*
 * Compound view that only inflates the shared loading layout into itself and holds no state or
 * behaviour beyond that.
 */
package com.zenredex.mojing.global.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenredex.mojing.R;

public class LoadingLayout extends LinearLayout{
	public LoadingLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_global_loading, this);
	}
}
