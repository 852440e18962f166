/*
 * Shows an overlay with two sources for a new profile photo, camera or album, and sends every tap
 * through the PersonalInfoMediator singleton. Tapping either source hides the overlay first and
 * then asks the mediator's activity to start that source. Tapping the background only hides the
 * overlay. Only the constructor that takes attributes exists, so this view is built from a layout
 * file.
 */
package com.zenredex.mojing.modules.mineModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.mineModule.mediator.PersonalInfoMediator;

public class PhotoSelectLayout extends LinearLayout {
	
	public RelativeLayout selectFromCameraLayout;
	public RelativeLayout selectFromAlbumLayout;
	/**
	 * A tap on this background container that lands outside the two source rows closes the
	 * overlay.
	 */
	public LinearLayout rootLayout;
	
	private Context context;
	
	public PhotoSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.layout_photo_select, this);
		initUI();
	}
	
	private void initUI() {
		this.selectFromCameraLayout = (RelativeLayout) findViewById(R.id.selectFromCameraLayout);
		this.selectFromAlbumLayout = (RelativeLayout) findViewById(R.id.selectFromAlbumLayout);
		this.rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		
		initUIEvent();
	}
	
	private void initUIEvent() {
		selectFromCameraLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				selectPhotoFromCamera();
			}
		});
		
		selectFromAlbumLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				selectPhotoFromAlbum();
			}
		});
		
		rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalInfoMediator.getInstance().setPhotoSelectLayoutVisible(false);
			}
		});
	}
	
	/**
	 * The overlay is hidden first, and then the capture is handed to the activity held by the
	 * mediator. The album path below keeps the same order.
	 */
	private void selectPhotoFromCamera() {
		PersonalInfoMediator.getInstance().setPhotoSelectLayoutVisible(false);
		PersonalInfoMediator.getInstance().activity.selectPhotoFromCamera();
	}
	
	private void selectPhotoFromAlbum() {
		PersonalInfoMediator.getInstance().setPhotoSelectLayoutVisible(false);
		PersonalInfoMediator.getInstance().activity.selectPhotoFromAlbum();
	}
}
