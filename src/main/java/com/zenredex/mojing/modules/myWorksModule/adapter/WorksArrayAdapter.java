/*
 * Shows each WorksVO as a row of the works list and deletes works from their rows. getView fills a
 * reused row through its ViewHolder and sets tap handlers: the content opens the work's detail
 * screen, and the delete button shows a confirmation alert on MyWorksMediator's rootLayout.
 * Confirming runs a WorksDeleteCommand whose result comes back to deleteWorksHandler. That handler
 * either removes the work from MyWorksModuleWorksMediator's shared currentWorksVOList and redraws,
 * or shows the error in another alert.
 */
package com.zenredex.mojing.modules.myWorksModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.command.WorksDeleteCommand;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.myWorksModule.mediator.MyWorksMediator;
import com.zenredex.mojing.modules.myWorksModule.mediator.MyWorksModuleWorksMediator;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public class WorksArrayAdapter extends ArrayAdapter<WorksVO> {
	// 上下文
	private Context context;
	// 资源列表
	private List<WorksVO> worksVOList;
	// 布局ID
	private int resourceId;
	/**
	 * The alert that showAlert last added to rootLayout, or null; removeAlert detaches only this
	 * view.
	 */
	private AlertLayout currentAlertLayout;
	
	public WorksArrayAdapter(Context context, int textViewResourceId,
			List<WorksVO> objects) {
		super(context, textViewResourceId, objects);
		this.resourceId = textViewResourceId;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		ViewHolder holder = null;
		// 获取对象
		final WorksVO worksVO = getItem(position);
		// Rows are inflated once and then reused by the list; the ViewHolder kept as the view's
		// tag avoids repeating the findViewById lookups on reuse.
		if (convertView == null) {
			itemView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.contentLayout = (LinearLayout)itemView.findViewById(R.id.contentLayout);
			holder.worksImage = (ImageView)itemView.findViewById(R.id.worksImage);
			holder.worksName = (TextView)itemView.findViewById(R.id.worksName);
			holder.deleteButton = (ImageView)itemView.findViewById(R.id.deleteButton);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder)itemView.getTag();
		}
		if (worksVO != null) {
			// 图片
			if (holder.worksImage != null) {
				// The image view is tagged with the URL it should now show; when the cache call
				// returns false the bitmap is cleared, so a reused row does not keep the previous
				// work's picture.
				holder.worksImage.setTag(worksVO.getCollocationImageURL());
				if (!GlobalValue.IMAGE_CACHE.get(worksVO.getCollocationImageURL(), holder.worksImage)) {
					holder.worksImage.setImageBitmap(null);
				}
			}
			// 名称
			if (holder.worksName != null) {
				holder.worksName.setText(worksVO.getName());
			}
			// 内容,显示详情
			if (holder.contentLayout != null) {
				// Listeners are set again on every bind, so a reused row's handlers capture this
				// position's worksVO rather than the one the row was first built for.
				holder.contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("worksVO", worksVO);
						GlobalMediator.getInstance().showWorksDetail(MyWorksMediator.getInstance().activity, bundle);
					}
				});
			}
			// 删除按钮
			if (holder.deleteButton != null) {
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						askForDeleteWorksVO(worksVO);
					}
				});
			}
		}
		return itemView;
	}
	
	/**
	 * The close button only dismisses; the first button ("确定") dismisses the alert first and then
	 * starts the delete.
	 */
	private void askForDeleteWorksVO(final WorksVO worksVO) {
		Context applicationContext = MyWorksMediator.getInstance().activity.getApplicationContext();
		AlertLayout alertLayout = new AlertLayout(applicationContext);
        alertLayout.initData("提示", "确认要删除该作品吗？", true, "确定", "取消");
        alertLayout.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAlert();
			}
		});
        alertLayout.firstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 移一下，不管返回如何
				removeAlert();
				// 执行删除操作
				doDeleteWorksVO(worksVO);
			}
		});
        showAlert(alertLayout);
	}
	
	/**
	 * Any alert already shown is removed before the new one is added, so two calls leave only the
	 * latest on screen; nothing is added while the activity or rootLayout is unset.
	 */
	public void showAlert(AlertLayout alertLayout) {
        removeAlert();
        if (alertLayout != null && 
        		MyWorksMediator.getInstance().activity != null && 
        		MyWorksMediator.getInstance().rootLayout != null) {
            currentAlertLayout = alertLayout;
            MyWorksMediator.getInstance().rootLayout.addView(currentAlertLayout);
        }
    }

    public void removeAlert() {
        if (currentAlertLayout != null && 
        		MyWorksMediator.getInstance().activity != null && 
        		MyWorksMediator.getInstance().rootLayout != null) {
            // currentAlertLayout is cleared only when it is still a child of rootLayout; otherwise
            // the reference stays set.
            if (MyWorksMediator.getInstance().rootLayout.indexOfChild(currentAlertLayout) >= 0) {
            	MyWorksMediator.getInstance().rootLayout.removeView(currentAlertLayout);
            	currentAlertLayout = null;
            }
        }
    }
	
	private void doDeleteWorksVO(WorksVO worksVO) {
		Map<String, Object> paramMap = WorksDeleteCommand.getParamMap(worksVO);
		// The command is built and run only when WorksDeleteCommand returns a non-empty parameter
		// map; otherwise the tap does nothing.
		if (MapUtils.isNotEmpty(paramMap)) {
			WorksDeleteCommand command = 
					new WorksDeleteCommand(deleteWorksHandler, worksVO, paramMap);
			command.execute();
		}
	}
	
	public Handler deleteWorksHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 删除成功
				case 1001:
					Bundle bundle = msg.getData();
					if (bundle != null) {
						WorksVO worksVO = 
								(WorksVO)bundle.getSerializable("worksVO");
						if (worksVO != null) {
							// The work is found and removed by List.contains/remove, which use
							// equals; a work no longer in the shared list causes no redraw.
							if (CollectionUtils.isNotEmpty(MyWorksModuleWorksMediator.getInstance().currentWorksVOList) && 
									MyWorksModuleWorksMediator.getInstance().currentWorksVOList.contains(worksVO)) {
								MyWorksModuleWorksMediator.getInstance().currentWorksVOList.remove(worksVO);
								updateView(MyWorksModuleWorksMediator.getInstance().currentWorksVOList);
							}
						}
					}
					break;
				// 删除失败
				case 1002:
					String errorMsg = (String)msg.obj;
					// 弹出提示
					Context applicationContext = 
							MyWorksMediator.getInstance().activity.getApplicationContext();
					AlertLayout alertLayout = new AlertLayout(applicationContext);
			        // Unlike the confirmation, this alert passes false and an empty first label,
			        // and only closeButton gets a listener, which dismisses it.
			        alertLayout.initData("提示", errorMsg, false, "", "确定");
			        alertLayout.closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeAlert();
						}
					});
			        showAlert(alertLayout);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 刷新列表
	 * @param list
	 */
	public void updateView(List<WorksVO> list) {
		// The list passed in is the mediator's currentWorksVOList, the same object this adapter
		// was built with in showView, so notifyDataSetChanged redraws its current contents.
		this.worksVOList = list;
		notifyDataSetChanged();
	}
	
	public static class ViewHolder {
		public LinearLayout contentLayout;
		public ImageView worksImage;
		public TextView worksName;
		public ImageView deleteButton;		
	}

}
