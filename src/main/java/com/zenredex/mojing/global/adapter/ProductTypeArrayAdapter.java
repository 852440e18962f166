/*
 * Shows each ProductTypeVO in a list row as its name plus a check box that mirrors isSelected.
 * getView inflates resourceId only when the list supplies no recycled view. It caches both child
 * views in a ViewHolder stored as the view's tag, so the layout must contain R.id.productTypeName
 * and R.id.selectedCheckBox or setText fails.
 */
package com.zenredex.mojing.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.ProductTypeVO;

import java.util.List;

public class ProductTypeArrayAdapter extends ArrayAdapter<ProductTypeVO> {

	private Context context;
	private int resourceId;
	private List<ProductTypeVO> productCategoryVOList;

	public static class ViewHolder {
		public TextView productTypeNameTextView;
		public CheckBox selectedCheckBox;
	}

	public ProductTypeArrayAdapter(Context context, int textViewResourceId,
			List<ProductTypeVO> productTypeVOList) {
		super(context, textViewResourceId, productTypeVOList);
		this.resourceId = textViewResourceId;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a missing convertView triggers inflation and findViewById; a recycled row reads its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId,
					null);
			holder = new ViewHolder();
			holder.productTypeNameTextView = (TextView) convertView.findViewById(R.id.productTypeName);
			holder.selectedCheckBox = (CheckBox) convertView.findViewById(R.id.selectedCheckBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductTypeVO productTypeVO = getItem(position);

		// A null entry skips binding, so a recycled row keeps the text and check state it showed
		// before. The check box only reflects isSelected, and nothing here writes taps back to the
		// item.
		if (productTypeVO != null) {
			holder.productTypeNameTextView.setText(productTypeVO.getName());
			holder.selectedCheckBox.setChecked(productTypeVO.isSelected());
		}

		return convertView;
	}

}
