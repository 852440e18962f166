/*
 * Displays one spread item as an image in an inflated item layout. setSpreadVO stores the item and
 * fills the image from GlobalValue.IMAGE_CACHE, using a URL that FileUtil.getFileURL builds from
 * the item's image name and suffix.
 */
package com.zenredex.mojing.modules.brandModule.modules.spreadModule.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.modules.brandModule.model.SpreadVO;
import com.zenredex.mojing.util.FileUtil;

public class SpreadItemLayout extends LinearLayout {
    private ImageView spreadImage;
    private SpreadVO spreadVO;

    public SpreadItemLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_brand_module_spread, this);
        initUI ();
    }

    private void initUI () {
        spreadImage = (ImageView)findViewById(R.id.spreadImage);
        spreadImage.setImageBitmap(null);
    }

    public void setSpreadVO (SpreadVO spreadVO) {
        this.spreadVO = spreadVO;
        initUIValue();
    }

    private void initUIValue () {
        if (spreadVO != null && spreadImage != null) {
            String imageURL = FileUtil.getFileURL(spreadVO.getImageName(), spreadVO.getImageSuffix(), null);
            // The URL is stored as the view's tag before the cache lookup. When the lookup returns
            // false, the bitmap is cleared, so no image from an earlier setSpreadVO call remains.
            spreadImage.setTag(imageURL);
            if (!GlobalValue.IMAGE_CACHE.get(imageURL, spreadImage)) {
                spreadImage.setImageBitmap(null);
            }
        }
    }
}
