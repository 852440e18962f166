/*
 * Inflates a banner item and fills its image and title from a BannerVO. The constructor inflates
 * the layout, finds both views and blanks them. setBannerVO then stores the item and pushes its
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
import com.zenredex.mojing.modules.firstPageModule.model.BannerVO;

/**
 * BannerItemLayout
 */
public class BannerItemLayout extends LinearLayout {

	// 界面
	private ImageView bannerImage; // 飘窗图片
	private TextView bannerTitle; // 飘窗标题

	private BannerVO bannerVO;

	public BannerItemLayout(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_module_first_page_banner, this);
		initUI();
	}

	private void initUI() {
		bannerImage = (ImageView) findViewById(R.id.bannerImage);
		bannerImage.setImageBitmap(null);

		bannerTitle = (TextView) findViewById(R.id.bannerTitle);
		bannerTitle.setText("");
	}

	public void setBannerVO(BannerVO bannerVO) {
		this.bannerVO = bannerVO;
		initUIValue();
	}

	private void initUIValue() {
		if (bannerVO != null) {
			if (bannerImage != null) {
				// The image view is tagged with its thumb key before the cache is asked for that
				// same key.
				bannerImage.setTag(bannerVO.getThumb());
				boolean getImage = GlobalValue.IMAGE_CACHE.get(bannerVO.getThumb(), bannerImage);
				// When the cache call returns false, any earlier bitmap is cleared so the view
				// shows no picture from before.
				if (!getImage) {
					bannerImage.setImageBitmap(null);
				}
			}
			if (bannerTitle != null) {
				bannerTitle.setText(bannerVO.getTitle());
			}
		}
	}

}
