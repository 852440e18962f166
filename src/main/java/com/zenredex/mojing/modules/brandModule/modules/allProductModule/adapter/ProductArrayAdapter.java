/*
 * Lays out products two per list row: getCount halves the product count, rounding up, and getView
 * for row n binds products 2n and 2n+1 into the first and second halves of one recycled row. Both
 * getCount and getItem read the productVOList field rather than the superclass storage, so
 * updateView can swap in a new list and trigger a redraw. Tapping either product image opens that
 * product's detail screen through GlobalMediator.
 */
package com.zenredex.mojing.modules.brandModule.modules.allProductModule.adapter;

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

    private int resourceId;
    private Context context;
    /**
     * Indexed by product, not by row; replaced by updateView and read by getCount and getItem.
     */
    private List<ProductVO> productVOList;

    /**
     * The list is also handed to ArrayAdapter, but the overridden getCount and getItem below never
     * read the superclass copy.
     */
    public ProductArrayAdapter(Context context, int textViewResourceId, List<ProductVO> productVOList) {
        super(context, textViewResourceId, productVOList);
        resourceId = textViewResourceId;
        this.context = context;
        this.productVOList = productVOList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Child views are looked up once per inflated row and cached in a ViewHolder stored as the
        // view's tag; a recycled convertView reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.firstProductLayout = (LinearLayout) convertView.findViewById(R.id.firstProductLayout);
            viewHolder.secondProductLayout = (LinearLayout) convertView.findViewById(R.id.secondProductLayout);

            viewHolder.productImageFirst = (ImageView) convertView.findViewById(R.id.productImageFirst);
            viewHolder.productNameTextViewFirst = (TextView) convertView.findViewById(R.id.productNameFirst);
            viewHolder.productPriceTextViewFirst = (TextView) convertView.findViewById(R.id.productPriceFirst);
            viewHolder.favoriteNumberTextViewFirst = (TextView) convertView.findViewById(R.id.favoriteNumberFirst);

            viewHolder.productImageSecond = (ImageView) convertView.findViewById(R.id.productImageSecond);
            viewHolder.productNameTextViewSecond = (TextView) convertView.findViewById(R.id.productNameSecond);
            viewHolder.productPriceTextViewSecond = (TextView) convertView.findViewById(R.id.productPriceSecond);
            viewHolder.favoriteNumberTextViewSecond = (TextView) convertView.findViewById(R.id.favoriteNumberSecond);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row position maps to product index 2*position, so row 2 shows products 4 and 5. getCount
        // ensures the first index is always inside productVOList.
        final ProductVO productVOFirst = getItem(position * 2);
        ProductVO productVOSecondTmp = null;

        // The second slot may fall past the end. With 5 products, row 2 would need index 5, so
        // productVOSecondTmp stays null and the second half is hidden below.
        if (position * 2 + 1 < productVOList.size()) {
            productVOSecondTmp = getItem(position * 2 + 1);
        }

        final ProductVO productVOSecond = productVOSecondTmp;

        if (productVOFirst != null) {

            if (viewHolder.productImageFirst != null) {
                // The tag is set to the URL before the cache lookup. When the cache reports no
                // hit, the bitmap is cleared so a recycled row does not keep the previous
                // product's picture.
                viewHolder.productImageFirst.setTag(productVOFirst.getImageURL());
                if (GlobalValue.IMAGE_CACHE.get(productVOFirst.getImageURL(), viewHolder.productImageFirst) == false) {
                    viewHolder.productImageFirst.setImageBitmap(null);
                }


                // A new listener is attached on every bind so it captures this row's product
                // rather than the one a recycled view showed before. The product travels in the
                // bundle under the key "productVO".
                viewHolder.productImageFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productVO", productVOFirst);
                        GlobalMediator.getInstance().showProductDetail(HomeMediator.getInstance().activity, bundle);
                    }
                });
            }

            if (viewHolder.productNameTextViewFirst != null) {
                viewHolder.productNameTextViewFirst.setText(productVOFirst.getName());
            }

            if (viewHolder.productPriceTextViewFirst != null) {
                viewHolder.productPriceTextViewFirst.setText("￥ " + productVOFirst.getPrice());
            }

            if (viewHolder.favoriteNumberTextViewFirst != null) {
                // Concatenating with an empty string hands setText text; a bare int would be taken
                // by setText as a resource ID.
                viewHolder.favoriteNumberTextViewFirst.setText(productVOFirst.getFavoriteCount() + "");
            }
        }


        // Clickability and visibility are restored here because a recycled row may have had its
        // second half hidden and disabled by the else branch.
        if (productVOSecond != null) {
            viewHolder.secondProductLayout.setClickable(true);
            viewHolder.productImageSecond.setClickable(true);

            viewHolder.secondProductLayout.setVisibility(View.VISIBLE);

            if (viewHolder.productImageSecond != null) {
                viewHolder.productImageSecond.setTag(productVOSecond.getImageURL());
                if (GlobalValue.IMAGE_CACHE.get(productVOSecond.getImageURL(), viewHolder.productImageSecond) == false) {
                    viewHolder.productImageSecond.setImageBitmap(null);
                }

                viewHolder.productImageSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productVO", productVOSecond);

                        GlobalMediator.getInstance().showProductDetail(HomeMediator.getInstance().activity, bundle);
                    }
                });
            }

            if (viewHolder.productNameTextViewSecond != null) {
                viewHolder.productNameTextViewSecond.setText(productVOSecond.getName());
            }

            if (viewHolder.productPriceTextViewSecond != null) {
                viewHolder.productPriceTextViewSecond.setText("￥ " + productVOSecond.getPrice());
            }

            if (viewHolder.favoriteNumberTextViewSecond != null) {
                viewHolder.favoriteNumberTextViewSecond.setText(productVOSecond.getFavoriteCount() + "");
            }

        } else {
            // With no second product, its half is made INVISIBLE, which keeps its space in the row
            // unlike GONE. Its image is cleared and clicks are turned off.
            viewHolder.productImageSecond.setImageBitmap(null);
            viewHolder.productImageSecond.setClickable(false);
            viewHolder.secondProductLayout.setVisibility(View.INVISIBLE);
            viewHolder.secondProductLayout.setClickable(false);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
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

    /**
     * Number of rows is half the product count rounded up: 6 products give 3 rows, and 5 give
     * 5/2+1 = 3. A null or empty list gives 0 rows.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (CollectionUtils.isNotEmpty(productVOList)) {
            if (productVOList.size() % 2 == 0) {
                count = productVOList.size() / 2;
            } else {
                count = productVOList.size() / 2 + 1;
            }
        }

        return count;

    }

    /**
     * Takes a product index, not a row index; getView calls it with 2*position and 2*position+1.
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
     * Replaces the product list and asks the list view to rebind; the row count is recomputed from
     * the new list on the next getCount call.
     */
    public void updateView(List<ProductVO> productVOList) {
        this.productVOList = productVOList;
        this.notifyDataSetChanged();

    }
}
