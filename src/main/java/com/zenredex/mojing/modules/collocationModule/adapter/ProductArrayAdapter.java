/*
 * Shows products two per row, with the left cell taking item 2*position and the right cell taking
 * 2*position+1, or staying hidden when that item is missing. Tapping an idle product image marks
 * the product as downloading, shows its circular progress bar and starts a DownloadTask for its
 * model URL on the shared executor. Progress arrives in downloadHandler and completion in
 * decompressionHandler. Both handlers find the row's views in the map that doDownLoad gives the
 * task. On completion the product receives the zipURL from the message and is passed to
 * CollocationMediator to be shown. The isDownlonding flag lets a recycled row bring back the
 * progress state.
 */
package com.zenredex.mojing.modules.collocationModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.CircleProgressBar;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.collocationModule.mediator.CollocationMediator;
import com.zenredex.mojing.util.DownloadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class ProductArrayAdapter extends ArrayAdapter<ProductVO> {
  
  private int resourceId;
  
  private Context context;
  
  private List<ProductVO> productVOList;
  
  /**
   * 下载模型的句柄
   */
  public Handler downloadHandler = new Handler() {
    
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // Messages with any other what code are dropped.
        case 1001:
          
          // 默认更新的百分比是0
          int percentResult = 0;
          
          int currentFlag = 0;
          
          Bundle bundle = msg.getData();
          
          if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a message without a flag is ignored
            // and a missing percent counts as 0.
            currentFlag = bundle.getInt("currentFlag");
            percentResult = bundle.getInt("percentResult");
            
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            
            // msg.obj must be a non-empty map that holds this row's progress bar; otherwise the
            // update is skipped.
            if (currentFlag == 1 && MapUtils.isNotEmpty(map) && map.get("circleProgressBar") != null) {
              CircleProgressBar circleProgressBar = (CircleProgressBar) map.get("circleProgressBar");
              circleProgressBar.setProgress(percentResult);
            }
          }
          break;
      }
    }
  };
  
  /**
   * 解压缩模型的句柄
   */
  public Handler decompressionHandler = new Handler() {
    
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1001:
          
          int currentFlag = 0;
          
          String zipURL = "";
          
          Bundle bundle = msg.getData();
          
          if (bundle != null) {
            currentFlag = bundle.getInt("currentFlag");
            zipURL = bundle.getString("zipURL");
            
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            
            // On completion the bar is set to 100 and hidden, the image becomes clickable again,
            // and the product gets its zip URL before it is shown.
            if (currentFlag == 1 && map != null) {
              CircleProgressBar circleProgressBar = (CircleProgressBar) map.get("circleProgressBar");
              if (circleProgressBar != null) {
                circleProgressBar.setProgress(100);
                circleProgressBar.setVisibility(View.GONE);
              }
              ImageView productImage = (ImageView) map.get("productImage");
              if (productImage != null) {
                productImage.setClickable(true);
              }
              ProductVO productVO = (ProductVO) map.get("productVO");
              if (productVO != null) {
                productVO.setModelZipURL(zipURL);
                CollocationMediator.getInstance().showProductVO(productVO);
              }
            }
          }
          break;
      }
    }
  };
  
  /**
   * 产品列表
   * 
   * @param context
   * @param textViewResourceId
   * @param productVOList
   */
  public ProductArrayAdapter(Context context, int textViewResourceId, List<ProductVO> productVOList) {
    super(context, textViewResourceId, productVOList);
    resourceId = textViewResourceId;
    this.context = context;
    this.productVOList = productVOList;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The holder is final so the click listeners below can reach this row's views.
    final ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
      
      holder = new ViewHolder();
      
      holder.firstProductLayout = (RelativeLayout) convertView.findViewById(R.id.firstProductLayout);
      holder.productImageFirst = (ImageView) convertView.findViewById(R.id.productImageFirst);
      holder.circleProgressBarFirst = (CircleProgressBar) convertView.findViewById(R.id.circleProgressBarFirst);
      
      holder.secondProductLayout = (RelativeLayout) convertView.findViewById(R.id.secondProductLayout);
      holder.productImageSecond = (ImageView) convertView.findViewById(R.id.productImageSecond);
      holder.circleProgressBarSecond = (CircleProgressBar) convertView.findViewById(R.id.circleProgressBarSecond);
      
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Each row holds two products: row 0 shows items 0 and 1, row 1 shows items 2 and 3.
    final ProductVO productVOFirst = getItem(position * 2);
    final ProductVO productVOSecond;
    // With 5 products, row 2 gets index 4 only: 5 is not less than 5, so the right cell is empty.
    if (position * 2 + 1 < productVOList.size()) {
      productVOSecond = getItem(position * 2 + 1);
    } else {
      productVOSecond = null;
    }
    if (productVOFirst != null) {
      
      if (holder.productImageFirst != null) {
        // The view is tagged with its URL and the cache is asked to fill it. When the lookup
        // returns false, the old bitmap from a recycled row is cleared.
        holder.productImageFirst.setTag(productVOFirst.getImageURL());
        if (!GlobalValue.IMAGE_CACHE.get(productVOFirst.getImageURL(), holder.productImageFirst)) {
          holder.productImageFirst.setImageBitmap(null);
        }
      }
      
      // The listener is set again on every bind because a recycled row may have shown another
      // product. A product that is already downloading keeps its bar visible and its image
      // unclickable, so it cannot start a second download.
      if (!productVOFirst.isDownlonding()) {
        holder.productImageFirst.setClickable(true);
        holder.circleProgressBarFirst.setVisibility(View.GONE);
        holder.productImageFirst.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The image is disabled and the bar shown before the task starts, so a second tap
            // cannot launch another download.
            holder.productImageFirst.setClickable(false);
            holder.circleProgressBarFirst.setVisibility(View.VISIBLE);
            doDownLoad(productVOFirst, holder.circleProgressBarFirst, holder.productImageFirst);
          }
        });
      } else {
        holder.productImageFirst.setClickable(false);
        holder.circleProgressBarFirst.setVisibility(View.VISIBLE);
      }
    }
    if (productVOSecond != null) {
      // The right cell is re-enabled and shown because a recycled row may have been a short last
      // row.
      holder.secondProductLayout.setClickable(true);
      holder.productImageSecond.setClickable(true);
      holder.secondProductLayout.setVisibility(View.VISIBLE);
      if (holder.productImageSecond != null) {
        holder.productImageSecond.setTag(productVOSecond.getImageURL());
        if (!GlobalValue.IMAGE_CACHE.get(productVOSecond.getImageURL(), holder.productImageSecond)) {
          holder.productImageSecond.setImageBitmap(null);
        }
      }
      
      if (!productVOSecond.isDownlonding()) {
        holder.productImageSecond.setClickable(true);
        holder.circleProgressBarSecond.setVisibility(View.GONE);
        holder.productImageSecond.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            holder.productImageSecond.setClickable(false);
            holder.circleProgressBarSecond.setVisibility(View.VISIBLE);
            doDownLoad(productVOSecond, holder.circleProgressBarSecond, holder.productImageSecond);
          }
        });
      } else {
        holder.productImageSecond.setClickable(false);
        holder.circleProgressBarSecond.setVisibility(View.VISIBLE);
      }
    } else {
      // INVISIBLE rather than GONE keeps the empty cell's space in the row.
      holder.productImageSecond.setImageBitmap(null);
      holder.productImageSecond.setClickable(false);
      holder.secondProductLayout.setVisibility(View.INVISIBLE);
      holder.secondProductLayout.setClickable(false);
    }
    return convertView;
  }
  
  /**
   * 执行下载模型的方法
   */
  private void doDownLoad(ProductVO productVO, CircleProgressBar circleProgressBar, ImageView productImage) {
    // Only a non-blank model URL starts a task. The flag is set first so that a rebind of this row
    // shows the progress state.
    if (productVO != null && StringUtils.isNotBlank(productVO.getModelURL())) {
      productVO.setIsDownlonding(true);
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("productVO", productVO);
      map.put("circleProgressBar", circleProgressBar);
      map.put("productImage", productImage);
      // The map's keys are the ones both handlers read back from msg.obj.
      DownloadTask task = new DownloadTask(CollocationMediator.getInstance().activity, productVO.getModelURL(), true, downloadHandler, "model/zip", "model/unZip",
          decompressionHandler, 1, map);
      task.executeOnExecutor(GlobalValue.TASK_EXECUTOR_5);
      GlobalValue.taskList.add(task);
    } else if (productVO != null) {
      // nothing to download: the item is given back at once
      productImage.setClickable(true);
      circleProgressBar.setVisibility(View.GONE);
    }
  }
  
  @Override
  public int getCount() {
    // The row count is size / 2 rounded up: 4 products give 2 rows and 5 give 3. A null or empty
    // list gives 0.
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
    // This is indexed by product, not by row; getView passes 2*position and 2*position+1.
    return productVOList.get(position);
  }
  
  @Override
  public long getItemId(int position) {
    return position;
  }
  
  public void updateView(List<ProductVO> productVOList) {
    // getCount and getItem read this field, so the new list takes effect with the notify.
    this.productVOList = productVOList;
    notifyDataSetChanged();
  }
  
  /**
   * Holds both cells' views and is stored as the row's tag, so findViewById runs only when a row
   * is first inflated.
   */
  public static class ViewHolder {
    
    public RelativeLayout firstProductLayout;
    
    public ImageView productImageFirst;
    
    public CircleProgressBar circleProgressBarFirst;
    
    public RelativeLayout secondProductLayout;
    
    public ImageView productImageSecond;
    
    public CircleProgressBar circleProgressBarSecond;
  }
}
