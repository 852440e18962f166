/*
 * Top bar view that inflates its layout and exposes the filter button, QR button and title so the
 * host can configure them. It handles only the QR click itself, by asking the home activity held
 * by the HomeMediator singleton to open the scanner.
 */
package com.zenredex.mojing.global.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

public class TopLayout extends RelativeLayout{
	public ImageView filterButton;
	public ImageView qrButton;
	public TextView topTitle;
	
	private Context context;
	
	
	public TopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.layout_global_top, this);
		this.initUI();
	}
	
	
	
	private void initUI(){
		this.filterButton = (ImageView)this.findViewById(R.id.filterButton);
		this.qrButton = (ImageView)this.findViewById(R.id.qrButton);
		
		this.topTitle = (TextView)this.findViewById(R.id.topTitle);
		
		this.initUIEvent();
	}
	
	
	/**
	 * Only the QR button gets a listener here, so the filter button's behaviour is up to whoever
	 * holds the public field. The null check skips the tap while no home activity has been set on
	 * HomeMediator.
	 */
	private void initUIEvent(){
		this.qrButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(HomeMediator.getInstance().activity != null){
					HomeMediator.getInstance().activity.openScanActivity();
				}
			}	
		});
	}
}
