/*
 * Adapts a product list to rows of two, so row i shows products 2i and 2i+1 and the row count is
 * half the list rounded up. Rows are recycled through a ViewHolder kept in the view's tag. Each
 * slot gets name, price, favourite count and a cached image by URL. Tapping an image opens product
 * detail through GlobalMediator with the product in a bundle under "productVO". getCount and
 * getItem read productVOList directly, so the list passed to updateView takes effect on
 * notifyDataSetChanged even though the base ArrayAdapter keeps the constructor's list.
 */
package com.zenredex.mojing.modules.shopModule.adapter;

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

	private List<ProductVO> productVOList;

	private Context context;

	private int resourceId;

	public ProductArrayAdapter(Context context, int textViewResourceId, List<ProductVO> productVOList) {
		super(context, textViewResourceId, productVOList);

		this.productVOList = productVOList;

		this.resourceId = textViewResourceId;

		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);

			holder = new ViewHolder();
			holder.firstProductLayout = (LinearLayout) convertView.findViewById(R.id.firstProductLayout);
			holder.secondProductLayout = (LinearLayout) convertView.findViewById(R.id.secondProductLayout);
			holder.productImageFirst = (ImageView) convertView.findViewById(R.id.productImageFirst);
			holder.productNameTextViewFirst = (TextView) convertView.findViewById(R.id.productNameFirst);
			holder.productPriceTextViewFirst = (TextView) convertView.findViewById(R.id.productPriceFirst);
			holder.favoriteNumberTextViewFirst = (TextView) convertView.findViewById(R.id.favoriteNumberFirst);

			holder.productImageSecond = (ImageView) convertView.findViewById(R.id.productImageSecond);
			holder.productNameTextViewSecond = (TextView) convertView.findViewById(R.id.productNameSecond);
			holder.productPriceTextViewSecond = (TextView) convertView.findViewById(R.id.productPriceSecond);
			holder.favoriteNumberTextViewSecond = (TextView) convertView.findViewById(R.id.favoriteNumberSecond);

			// Storing the holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 每行显示两个商品
		final ProductVO productVOFirst = getItem(position * 2);
		ProductVO productVOSecond = null;

		// Guards the last row when the product count is odd.
		if (position * 2 + 1 < productVOList.size()) {
			productVOSecond = getItem(position * 2 + 1);
		}

		if (null != productVOFirst) {
			if (null != holder.productImageFirst) {
				// The image is tagged with its URL before the cache lookup; if get returns false,
				// the bitmap left from a recycled row is cleared.
				holder.productImageFirst.setTag(productVOFirst.getImageURL());

				if (!GlobalValue.IMAGE_CACHE.get(productVOFirst.getImageURL(), holder.productImageFirst)) {
					holder.productImageFirst.setImageBitmap(null);
				}

				// The listener is replaced on every bind, so a recycled row opens its current
				// product, captured in a final local.
				holder.productImageFirst.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("productVO", productVOFirst);

						GlobalMediator.getInstance().showProductDetail(HomeMediator.getInstance().activity, bundle);
					}

				});

			}

			if (null != holder.productNameTextViewFirst) {
				holder.productNameTextViewFirst.setText(productVOFirst.getName());
			}

			if (null != holder.productPriceTextViewFirst) {
				holder.productPriceTextViewFirst.setText("￥ " + productVOFirst.getPrice());
			}

			if (null != holder.favoriteNumberTextViewFirst) {
				holder.favoriteNumberTextViewFirst.setText("" + productVOFirst.getFavoriteCount());
			}
		}

		if (null != productVOSecond) {
			// Clickability and visibility are restored because a recycled row may have hidden this
			// slot as a short last row.
			holder.secondProductLayout.setClickable(true);

			holder.productImageSecond.setClickable(true);

			holder.secondProductLayout.setVisibility(View.VISIBLE);

			final ProductVO finalProductVOSecond = productVOSecond;

			if (null != holder.productImageSecond) {
				holder.productImageSecond.setTag(productVOSecond.getImageURL());

				if (!GlobalValue.IMAGE_CACHE.get(productVOSecond.getImageURL(), holder.productImageSecond)) {
					holder.productImageSecond.setImageBitmap(null);
				}

				holder.productImageSecond.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("productVO", finalProductVOSecond);

						GlobalMediator.getInstance().showProductDetail(HomeMediator.getInstance().activity, bundle);
					}

				});

			}

			if (null != holder.productNameTextViewSecond) {
				holder.productNameTextViewSecond.setText(productVOSecond.getName());
			}

			if (null != holder.productPriceTextViewSecond) {
				holder.productPriceTextViewSecond.setText("￥ " + productVOSecond.getPrice());
			}

			if (null != holder.favoriteNumberTextViewSecond) {
				holder.favoriteNumberTextViewSecond.setText("" + productVOSecond.getFavoriteCount());
			}

		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
			holder.productImageSecond.setImageBitmap(null);
			holder.productImageSecond.setClickable(false);
			
			holder.secondProductLayout.setVisibility(View.INVISIBLE);
			holder.secondProductLayout.setClickable(false);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Ceiling of half: 5 products give 3 rows, 4 give 2, and a null or empty list gives 0.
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

	@Override
	public ProductVO getItem(int position) {
		// Indexed by product, not by row; getView passes position * 2 and position * 2 + 1.
		return productVOList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateView(List<ProductVO> productVOList) {
		this.productVOList = productVOList;

		notifyDataSetChanged();
	}

	public static class ViewHolder {

		public ImageView productImageFirst;
		public TextView productNameTextViewFirst;
		public TextView productPriceTextViewFirst;
		public TextView favoriteNumberTextViewFirst;
		public LinearLayout firstProductLayout;

		public ImageView productImageSecond;
		public TextView productNameTextViewSecond;
		public TextView productPriceTextViewSecond;
		public TextView favoriteNumberTextViewSecond;
		public LinearLayout secondProductLayout;

	}

}
