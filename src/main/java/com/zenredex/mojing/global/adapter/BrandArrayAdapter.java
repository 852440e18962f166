/*
 * Shows each BrandVO in a list row as its name plus a check box that mirrors isSelected. getView
 * inflates resourceId only when the list supplies no recycled view. It caches the two child views
 * in a ViewHolder stored as the view's tag and reuses them later, so the layout must contain
 * R.id.brandName and R.id.selectedCheckBox or setText fails.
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
import com.zenredex.mojing.global.model.BrandVO;

import java.util.List;

public class BrandArrayAdapter extends ArrayAdapter<BrandVO> {

	private Context context;
	private int resourceId;
	private List<BrandVO> brandVOList;

	public static class ViewHolder {
		public TextView brandNameTextView;
		public CheckBox selectedCheckBox;
	}

	public BrandArrayAdapter(Context context, int textViewResourceId,
			List<BrandVO> brandVOList) {
		super(context, textViewResourceId, brandVOList);
		this.resourceId = textViewResourceId;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView is the only case that inflates and looks up children; recycled rows
		// get their holder from the tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId,
					null);
			holder = new ViewHolder();
			holder.brandNameTextView = (TextView) convertView.findViewById(R.id.brandName);
			holder.selectedCheckBox = (CheckBox) convertView.findViewById(R.id.selectedCheckBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BrandVO brandVO = getItem(position);

		// A null entry skips binding, so a recycled row keeps whatever name and check state it
		// last showed.
		if (brandVO != null) {
			holder.brandNameTextView.setText(brandVO.getName());
			holder.selectedCheckBox.setChecked(brandVO.isSelected());
		}

		return convertView;
	}

}
