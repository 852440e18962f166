/*
 * Binds one product type per list row and shows only its name. The row's TextView is cached in a
 * ViewHolder stored as the view's tag, and items come from the list passed to ArrayAdapter through
 * the inherited getItem.
 */
package com.zenredex.mojing.modules.brandModule.modules.allProductModule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.ProductTypeVO;

import java.util.List;

public class ProductTypeArrayAdapter extends ArrayAdapter<ProductTypeVO> {

    private int resourceId;
    private Context context;
    private List<ProductTypeVO> productTypeVOList;

    public ProductTypeArrayAdapter(Context context, int textViewResourceId, List<ProductTypeVO> productTypeVOList) {
        super(context, textViewResourceId, productTypeVOList);
        resourceId = textViewResourceId;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled row reuses its cached holder instead of looking the TextView up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.productTypeNameTextView = (TextView) convertView.findViewById(R.id.productTypeName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProductTypeVO productTypeVO = getItem(position);

        // A null item leaves whatever text the recycled row already showed.
        if (productTypeVO != null) {
            viewHolder.productTypeNameTextView.setText(productTypeVO.getName());
        }

        return convertView;
    }

    public static class ViewHolder {

        public TextView productTypeNameTextView;

    }

}
