/*
 * Empty-state view that inflates its layout and exposes the tip text and the refresh and login
 * buttons as public fields. The host sets the message and attaches click handlers itself.
 */
package com.zenredex.mojing.global.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;

public class NoDataLayout extends LinearLayout{
	public TextView tipTextView;
	public Button refreshButton;
	public Button loginButton;
	
	public NoDataLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_global_no_data, this);
		
		this.initUI();
	}
	
	/**
	 * The lookups happen right after inflation, so the public fields are filled once the
	 * constructor returns.
	 */
	private void initUI(){
		this.tipTextView = (TextView)this.findViewById(R.id.tipTextView);
		this.refreshButton = (Button)this.findViewById(R.id.refreshButton);
		this.loginButton = (Button)this.findViewById(R.id.loginButton);
	}
}
