/*
 * Shows each SpaceTypeVO in a list row as its name plus a check box that mirrors isSelected.
 * getView inflates resourceId only when the list supplies no recycled view. It keeps both child
 * views in a ViewHolder set as the view's tag, so the layout must contain R.id.spaceTypeName and
 * R.id.selectedCheckBox or setText fails.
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
import com.zenredex.mojing.global.model.SpaceTypeVO;

import java.util.List;

public class SpaceTypeArrayAdapter extends ArrayAdapter<SpaceTypeVO> {

	private Context context;
	private int resourceId;
	private List<SpaceTypeVO> spaceTypeVOList;

	public static class ViewHolder {
		public TextView spaceTypeNameTextView;
		public CheckBox selectedCheckBox;
	}

	public SpaceTypeArrayAdapter(Context context, int textViewResourceId,
			List<SpaceTypeVO> spaceTypeVOList) {
		super(context, textViewResourceId, spaceTypeVOList);
		this.resourceId = textViewResourceId;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a missing convertView triggers inflation and findViewById; recycled rows read their
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId,
					null);
			holder = new ViewHolder();
			holder.spaceTypeNameTextView = (TextView) convertView.findViewById(R.id.spaceTypeName);
			holder.selectedCheckBox = (CheckBox) convertView.findViewById(R.id.selectedCheckBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SpaceTypeVO spaceTypeVO = getItem(position);

		// A null entry skips binding, so a recycled row keeps the text and check state it showed
		// before. The check box only mirrors isSelected, and nothing here writes taps back to the
		// item.
		if (spaceTypeVO != null) {
			holder.spaceTypeNameTextView.setText(spaceTypeVO.getName());
			holder.selectedCheckBox.setChecked(spaceTypeVO.isSelected());
		}

		return convertView;
	}

}
