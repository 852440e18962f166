/*
 * Inflates a content card and fills its image and title from a ContentVO. The constructor inflates
 * the layout, finds both views and blanks them. setContentVO then stores the item and pushes its
 * thumb and title into the views, asking the shared image cache for the picture.
 */
package com.zenredex.mojing.modules.firstPageModule.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.modules.firstPageModule.model.ContentVO;

/**
 * ContentItemLayout
 */
public class ContentItemLayout extends LinearLayout {

	// 界面
	private ImageView contentImage; // 图片
	private TextView contentTitle; // 标题

	// 变量
	private ContentVO contentVO;

	public ContentItemLayout(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_module_first_page_content, this);
		initUI();
	}

	private void initUI() {
		contentImage = (ImageView) findViewById(R.id.contentImage);
		contentImage.setImageBitmap(null);

		contentTitle = (TextView) findViewById(R.id.contentTitle);
		contentTitle.setText("");
	}

	public void setContentVO(ContentVO contentVO) {
		this.contentVO = contentVO;
		initUIValue();
	}

	private void initUIValue() {
		if (contentVO != null) {
			if (contentImage != null) {
				// The image view is tagged with its thumb key before the cache is asked for that
				// same key.
				contentImage.setTag(contentVO.getThumb());
				boolean getImage = GlobalValue.IMAGE_CACHE.get(contentVO.getThumb(), contentImage);
				// When the cache call returns false, any earlier bitmap is cleared so the card
				// shows no picture from before.
				if (!getImage) {
					contentImage.setImageBitmap(null);
				}
			}
			if (contentTitle != null) {
				contentTitle.setText(contentVO.getTitle());
			}
		}
	}

}
