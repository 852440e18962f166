/*
 * Lists products two per row: row p shows products 2p and 2p+1, and getCount is the row count,
 * size divided by two rounded up. getView reuses a ViewHolder, fills both halves and hides the
 * second half when the last row has only one product. Tapping either image opens that product's
 * detail through GlobalMediator using HomeMediator's activity. updateView swaps in a new list and
 * triggers a redraw.
 */
package com.zenredex.mojing.modules.brandModule.modules.newProductModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ProductArrayAdapter extends ArrayAdapter<ProductVO> {

    /**
     * 主类实例对象
     */
    private Context context;
    /**
     * Used for counting and indexing instead of the superclass storage, and replaced by
     * updateView.
     */
    private List<ProductVO> productVOList;
    private int resourceId;

    public ProductArrayAdapter(Context context, int textViewResourceId, List<ProductVO> objects) {

        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        this.context = context;
        this.productVOList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        View view;

        // A recycled row keeps its ViewHolder in the tag, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();

            viewHolder.firstProductLayout = (LinearLayout) view.findViewById(R.id.firstProductLayout);
            viewHolder.secondProductLayout = (LinearLayout) view.findViewById(R.id.secondProductLayout);

            viewHolder.productImageFirst = (ImageView) view.findViewById(R.id.productImageFirst);
            viewHolder.productNameTextViewFirst = (TextView) view.findViewById(R.id.productNameFirst);
            viewHolder.productPriceTextViewFirst = (TextView) view.findViewById(R.id.productPriceFirst);
            viewHolder.favoriteNumberTextViewFirst = (TextView) view.findViewById(R.id.favoriteNumberFirst);

            viewHolder.productImageSecond = (ImageView) view.findViewById(R.id.productImageSecond);
            viewHolder.productNameTextViewSecond = (TextView) view.findViewById(R.id.productNameSecond);
            viewHolder.productPriceTextViewSecond = (TextView) view.findViewById(R.id.productPriceSecond);
            viewHolder.favoriteNumberTextViewSecond = (TextView) view.findViewById(R.id.favoriteNumberSecond);

            view.setTag(viewHolder);
        } else {

            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Row position maps to product indexes; with 5 products row 2 reads index 4 and, since 5
        // is not less than 5, gets no second product.
        final ProductVO productVOFirst = getItem(position * 2);
        final ProductVO productVOSecond;

        if(position * 2 + 1 < productVOList.size()) {

            productVOSecond = getItem(position * 2 + 1);
        }else {

            productVOSecond = null;
        }

        if(productVOFirst != null) {

            if(viewHolder.productImageFirst != null) {

                viewHolder.productImageFirst.setTag(productVOFirst.getImageURL());
                // When the cache call returns false the bitmap is cleared so a recycled row does
                // not keep the previous product's image.
                if(!GlobalValue.IMAGE_CACHE.get(productVOFirst.getImageURL(), viewHolder.productImageFirst)) {viewHolder.productImageFirst.setImageBitmap(null);}

                // Set on each bind so the listener captures the product now shown, not the one a
                // recycled row last held.
                viewHolder.productImageFirst.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productVO", productVOFirst);
                        GlobalMediator.getInstance().showProductDetail(HomeMediator.getInstance().activity, bundle);
                    }
                });
            }

            if(viewHolder.productNameTextViewFirst != null) {

                viewHolder.productNameTextViewFirst.setText(productVOFirst.getName());
            }

            if(viewHolder.productPriceTextViewFirst != null) {

                viewHolder.productPriceTextViewFirst.setText("￥ " + productVOFirst.getPrice());
            }

            if(viewHolder.favoriteNumberTextViewFirst != null) {

                viewHolder.favoriteNumberTextViewFirst.setText(productVOFirst.getFavoriteCount() + "");
            }
        }

        if(productVOSecond != null) {

            // A recycled row may have been hidden and made unclickable by the else branch below,
            // so both are restored here.
            viewHolder.secondProductLayout.setClickable(true);
            viewHolder.productImageSecond.setClickable(true);

            viewHolder.secondProductLayout.setVisibility(View.VISIBLE);

            if(viewHolder.productImageSecond != null) {

                viewHolder.productImageSecond.setTag(productVOSecond.getImageURL());
                if(!GlobalValue.IMAGE_CACHE.get(productVOSecond.getImageURL(), viewHolder.productImageSecond)) {viewHolder.productImageSecond.setImageBitmap(null);}

                viewHolder.productImageSecond.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productVO", productVOSecond);
                        GlobalMediator.getInstance().showProductDetail(HomeMediator.getInstance().activity, bundle);
                    }
                });
            }

            if(viewHolder.productNameTextViewSecond != null) {

                viewHolder.productNameTextViewSecond.setText(productVOSecond.getName());
            }

            if(viewHolder.productPriceTextViewSecond != null) {

                viewHolder.productPriceTextViewSecond.setText("￥ " + productVOSecond.getPrice());
            }

            if(viewHolder.favoriteNumberTextViewSecond != null) {

                viewHolder.favoriteNumberTextViewSecond.setText(productVOSecond.getFavoriteCount() + "");
            }
        }else {

            viewHolder.productImageSecond.setImageBitmap(null);
            viewHolder.productImageSecond.setClickable(false);
            // INVISIBLE rather than GONE keeps the second half's space in the row.
            viewHolder.secondProductLayout.setVisibility(View.INVISIBLE);
            viewHolder.secondProductLayout.setClickable(false);
        }

        return view;
    }

    /**
     * For example 5 products give 5/2+1 = 3 rows, 4 give 2, and a null or empty list gives 0.
     */
    @Override
    public int getCount() {

        int count = 0;

        if(CollectionUtils.isNotEmpty(productVOList)) {

            if(productVOList.size() % 2 == 0) {
                count = productVOList.size() / 2;
            }else {
                count = productVOList.size() / 2 + 1;
            }
        }

        return count;
    }

    /**
     * Here position is a product index, not a row index, since getView passes 2p and 2p+1.
     */
    @Override
    public ProductVO getItem(int position) {
        return productVOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list as is, and notifyDataSetChanged makes the list view call getCount and
     * getView again.
     */
    public void updateView(List<ProductVO> productVOList) {

        this.productVOList = productVOList;
        notifyDataSetChanged();
    }

    /**
     * Caches the views of both halves of a row; any lookup that finds no view stays null.
     */
    public static class ViewHolder {
        public LinearLayout firstProductLayout;
        public LinearLayout secondProductLayout;

        public ImageView productImageFirst;
        public TextView productNameTextViewFirst;
        public TextView productPriceTextViewFirst;
        public TextView favoriteNumberTextViewFirst;

        public ImageView productImageSecond;
        public TextView productNameTextViewSecond;
        public TextView productPriceTextViewSecond;
        public TextView favoriteNumberTextViewSecond;
    }
}
