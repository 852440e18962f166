/*
 * Binds space types into grid cells. Each cell shows the type's name on a checked or unchecked
 * background, chosen by its selected flag. Cells are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.zenredex.mojing.modules.collocationModule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.SpaceTypeVO;

import java.util.List;

public class SpaceTypeArrayAdapter extends ArrayAdapter<SpaceTypeVO> {
  
  private int resourceId;
  
  private Context context;
  
  private List<SpaceTypeVO> spaceTypeVOList;
  
  public SpaceTypeArrayAdapter(Context context, int textViewResourceId, List<SpaceTypeVO> spaceTypeVOList) {
    super(context, textViewResourceId, spaceTypeVOList);
    resourceId = textViewResourceId;
    this.context = context;
  }
  
  /**
   * 初始化列表
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // A new cell is inflated only when there is no recycled view; otherwise its holder is taken
    // from the tag.
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
      
      holder = new ViewHolder();
      
      holder.spaceTypeNameText = (TextView) convertView.findViewById(R.id.spaceTypeName);
      holder.gridItemRoot = (RelativeLayout) convertView.findViewById(R.id.gridItemRoot);
      
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    
    // getItem reads the list passed to the super constructor.
    SpaceTypeVO spaceTypeVO = getItem(position);
    if (spaceTypeVO != null) {
      
      holder.spaceTypeNameText.setText(spaceTypeVO.getName());
      // The background is set in both branches so a recycled cell never keeps the previous item's
      // selection look.
      if (spaceTypeVO.isSelected()) {
        holder.gridItemRoot.setBackgroundResource(R.drawable.shape_space_type_item_checked);
      } else {
        holder.gridItemRoot.setBackgroundResource(R.drawable.shape_space_type_item_unchecked);
      }
    }
    
    return convertView;
  }
  
  public static class ViewHolder {
    
    public TextView spaceTypeNameText;// 空间类型名称
    
    public RelativeLayout gridItemRoot;// 布局
  }
}
