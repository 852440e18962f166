/*
 * One label in the product-type strip: it inflates its own layout, starts blank, and shows the
 * type's name once setProductTypeVO is called. productTypeName is public so AllProductModuleLayout
 * can change its background to mark the selection.
 */
package com.zenredex.mojing.modules.brandModule.modules.allProductModule.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.ProductTypeVO;

public class ProductTypeItemLayout extends LinearLayout {

    public TextView productTypeName;

    private ProductTypeVO productTypeVO;

    public ProductTypeItemLayout(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_brand_module_product_type, this);

        initUI();
    }

    private void initUI() {
        productTypeName = (TextView) findViewById(R.id.productTypeName);

        productTypeName.setText("");

    }

    /**
     * The name is written immediately, so the label can be added to its parent before or after
     * this call.
     */
    public void setProductTypeVO(ProductTypeVO productTypeVO) {
        this.productTypeVO = productTypeVO;

        initUIValue();
    }

    private void initUIValue() {
        if (productTypeVO != null && productTypeName != null) {
            productTypeName.setText(productTypeVO.getName());
        }

    }

}
