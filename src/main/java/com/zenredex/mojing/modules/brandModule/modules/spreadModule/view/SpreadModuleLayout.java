/*
 * Fetches the current brand's spread items and lays them out as image tiles; tapping a tile opens
 * a works or product detail screen. onShow starts the request through GlobalMediator with
 * getSpreadDataHandler, which stores the list from message 1001 and rebuilds containerLayout.
 * Items are placed in order: one matching GlobalValue.RESOURCE_TYPE_PRODUCT opens a two-slot
 * horizontal row, and others get a row of their own. Nothing is requested when BrandMediator has
 * no brandVO.
 */
package com.zenredex.mojing.modules.brandModule.modules.spreadModule.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.brandModule.mediator.BrandMediator;
import com.zenredex.mojing.modules.brandModule.model.SpreadVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class SpreadModuleLayout extends RelativeLayout {
    private Context context;
    private LinearLayout containerLayout;
    private List<SpreadVO> spreadVOList;

    public SpreadModuleLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_brand_module_spread, this);
        initUI ();
    }

    private void initUI () {
        containerLayout = (LinearLayout)findViewById(R.id.containerLayout);
    }

    public void onShow () {
        getSpreadData ();
    }

    private void getSpreadData () {
        if (BrandMediator.getInstance().brandVO != null) {
            Long brandID = BrandMediator.getInstance().brandVO.getId();
            GlobalMediator.getInstance().brandGetSpread(brandID, getSpreadDataHandler);
        }
    }

    /**
     * Other message codes are ignored; the cast expects obj to hold a List of SpreadVO or null.
     */
    public Handler getSpreadDataHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    spreadVOList = (List<SpreadVO>)msg.obj;
                    getSpreadDataSuccessed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null or empty list leaves the tiles from the previous load in place, because the container
     * is only cleared inside showData.
     */
    private void getSpreadDataSuccessed () {
        if (CollectionUtils.isNotEmpty(spreadVOList)) {
            showData ();
        }
    }

    private void showData () {
        if (CollectionUtils.isNotEmpty(spreadVOList)) {
            // Old tiles are removed first, so a repeated onShow does not duplicate them.
            resetSpreadData();
            // isSingle is true when no row has an open slot, and linearLayout is the row waiting
            // for its second item.
            boolean isSingle = true;
            LinearLayout linearLayout = null;
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams spreadParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

            // Items of type "2" are laid out two per horizontal row; other items take a full row
            for (int i = 0; i < spreadVOList.size(); i++) {
                final SpreadVO spreadVO = spreadVOList.get(i);
                // The first item takes the same path as any item seen while isSingle is true.
                if (i == 0) {
                    if (spreadVO.getType().equals(GlobalValue.RESOURCE_TYPE_PRODUCT)) {
                        isSingle = false;
                        linearLayout = createLinearLayout (layoutParam);
                        containerLayout.addView(linearLayout);
                        SpreadItemLayout spreadItemLayout = createSpreadItemLayout (spreadVO, spreadParam);
                        linearLayout.addView(spreadItemLayout);
                    }
                    else {
                        SpreadItemLayout spreadItemLayout = createSpreadItemLayout (spreadVO, null);
                        containerLayout.addView(spreadItemLayout);
                    }
                }
                else {
                    if (isSingle) {
                        if (spreadVO.getType().equals(GlobalValue.RESOURCE_TYPE_PRODUCT)) {
                            isSingle = false;
                            linearLayout = createLinearLayout (layoutParam);
                            containerLayout.addView(linearLayout);
                            SpreadItemLayout spreadItemLayout = createSpreadItemLayout (spreadVO, spreadParam);
                            linearLayout.addView(spreadItemLayout);
                        }
                        else {
                            SpreadItemLayout spreadItemLayout = createSpreadItemLayout (spreadVO, null);
                            containerLayout.addView(spreadItemLayout);
                        }
                    }
                    else {
                        // The item that fills a row's second slot goes there whatever its type.
                        // For example, types product, works, product, product, works give a row of
                        // product and works, a row of two products, then a works tile on its own.
                        if (linearLayout == null) {
                            linearLayout = createLinearLayout (layoutParam);
                            containerLayout.addView(linearLayout);
                        }
                        SpreadItemLayout spreadItemLayout = createSpreadItemLayout (spreadVO, spreadParam);
                        linearLayout.addView(spreadItemLayout);
                        isSingle = true;
                        linearLayout = null;
                    }
                }
            }
        }
    }

    private LinearLayout createLinearLayout (LinearLayout.LayoutParams layoutParam) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(layoutParam);
        // Each paired tile has zero width and weight 1 out of a weight sum of 2. Two tiles split
        // the row evenly, and a row left with one tile when the list ends shows it at half width.
        linearLayout.setWeightSum(2.0f);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * A null spreadParam leaves the tile without layout params, so the container applies its
     * defaults when the tile is added. The click listener captures this item for showSpreadVO.
     */
    private SpreadItemLayout createSpreadItemLayout (final SpreadVO spreadVO, LinearLayout.LayoutParams spreadParam) {
        SpreadItemLayout spreadItemLayout = new SpreadItemLayout(this.context);
        if (spreadParam != null) {
            spreadItemLayout.setLayoutParams(spreadParam);
        }
        spreadItemLayout.setSpreadVO(spreadVO);
        spreadItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpreadVO(spreadVO);
            }
        });
        return spreadItemLayout;
    }

    private void resetSpreadData () {
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
    }

    /**
     * Only items with a positive id open a screen, and only the works and product types are
     * handled; other types do nothing. The detail screen gets a new VO carrying just the id and is
     * opened from HomeMediator's activity.
     */
    private void showSpreadVO (final SpreadVO spreadVO) {
        if (spreadVO != null) {
            String resourceType = spreadVO.getType();
            Long resourceID = spreadVO.getId();

            if (resourceID != null && resourceID > 0) {
                if (resourceType.equals(GlobalValue.RESOURCE_TYPE_WORKS)) {
                    WorksVO worksVO = new WorksVO();
                    worksVO.setId(resourceID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("worksVO", worksVO);
                    GlobalMediator.getInstance().showWorksDetail(HomeMediator.getInstance().activity, bundle);
                }
                else if (resourceType.equals(GlobalValue.RESOURCE_TYPE_PRODUCT)) {
                    ProductVO productVO = new ProductVO();
                    productVO.setId(resourceID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productVO", productVO);
                    GlobalMediator.getInstance().showProductDetail(HomeMediator.getInstance().activity, bundle);
                }
            }
        }
    }


}
