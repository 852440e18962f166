/*
 * Binds each work in the list to a recycled row that shows the work's image, name, user name,
 * favorite count and user avatar. getView inflates a row only when no recycled view is given, and
 * it caches the row's child views in a ViewHolder stored as the view's tag so later binds skip the
 * lookups. A tap on the work image opens the work's detail screen through the global mediator,
 * passing the work in a Bundle under the key worksVO.
 */
package com.zenredex.mojing.modules.caseModule.adapter;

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
import com.zenredex.mojing.global.component.MaskImage;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.util.StringUtil;

import java.util.List;

/**
 * 作品ArrayAdapter
 */
public class WorksArrayAdapter extends ArrayAdapter<WorksVO> {

	private int resourceId;// 列表项资源ID
	private List<WorksVO> worksVOList;// 作品列表
	private Context context;// 上下文

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param textViewResourceId
	 *            列表项资源ID
	 * @param objects
	 *            作品列表
	 */
	public WorksArrayAdapter(Context context, int textViewResourceId, List<WorksVO> objects) {
		super(context, textViewResourceId, objects);

		// The row layout ID is kept because getView inflates it for each new row.
		resourceId = textViewResourceId;
		this.context = context;
	}

	/**
	 * 获取视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;// 实例化view holder

		if (convertView == null) {
			// Inflating with a null parent returns the row unattached; the list view attaches it
			// after getView returns.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);// 填充视图

			viewHolder = new ViewHolder();
			viewHolder.worksImage = (ImageView) convertView.findViewById(R.id.worksImage);
			viewHolder.worksNameTextView = (TextView) convertView.findViewById(R.id.worksName);
			viewHolder.userNameTextView = (TextView) convertView.findViewById(R.id.userName);
			viewHolder.favoriteButton = (LinearLayout) convertView.findViewById(R.id.favoriteButton);
			viewHolder.favoriteNumberTextView = (TextView) convertView.findViewById(R.id.favoriteNumber);
			viewHolder.userImage = (MaskImage) convertView.findViewById(R.id.userImage);

			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder that was set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final WorksVO worksVO = getItem(position);// 获取作品对象

		if (worksVO != null) {
			// Each child is null-checked, so a row layout that lacks one of these IDs still binds
			// the others.
			if (viewHolder.worksImage != null) {
				// The image view's tag is set to the work's URL before the cache lookup.
				viewHolder.worksImage.setTag(worksVO.getCollocationImageURL());// 设置作品标签

				if (!GlobalValue.IMAGE_CACHE.get(worksVO.getCollocationImageURL(), viewHolder.worksImage)) {// 获取图片
					// When the cache returns false, the bitmap is cleared so a recycled row does
					// not keep showing the previous work's image.
					viewHolder.worksImage.setImageBitmap(null);// 设目标图片为空
				}

				// 添加按图片事件
				viewHolder.worksImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// worksVO is final and captured on each bind, so the listener set here
						// opens the work bound to this row.
						Bundle bundle = new Bundle();
						bundle.putSerializable("worksVO", worksVO);

						GlobalMediator.getInstance().showWorksDetail(HomeMediator.getInstance().activity, bundle);// 显示作品详情
					}
				});
			}

			if (viewHolder.worksNameTextView != null) {
				viewHolder.worksNameTextView.setText(worksVO.getName());
			}

			if (viewHolder.userNameTextView != null) {
				String userName = worksVO.getUserName();

				// The name is shown only after passing through StringUtil.getSecretString.
				String showString = StringUtil.getSecretString(userName);// 加密显示字符串

				viewHolder.userNameTextView.setText(showString);
			}

			if (viewHolder.favoriteNumberTextView != null) {
				// Concatenating with an empty string turns the count into text, so setText shows
				// the number instead of treating it as a string resource ID.
				viewHolder.favoriteNumberTextView.setText("" + worksVO.getFavoriteCount());
			}

			if (viewHolder.userImage != null) {
				viewHolder.userImage.initView(worksVO.getUserAvatarURL(), R.drawable.board_50, R.drawable.mask_50);
			}
		}

		return convertView;
	}

	/**
	 * 更新视图
	 * 
	 * @param worksVOList
	 *            作品列表
	 */
	public void updateView(List<WorksVO> worksVOList) {
		this.worksVOList = worksVOList;

		// notifyDataSetChanged makes the attached list view redraw its rows through getView.
		notifyDataSetChanged();
	}

	/**
	 * 作品viewHolder
	 */
	public static class ViewHolder {

		public ImageView worksImage;// 作品图片
		public TextView worksNameTextView;// 作品名称
		public TextView userNameTextView;// 设计师名称
		public LinearLayout favoriteButton;// 喜爱Button
		public TextView favoriteNumberTextView;// 喜爱数
		public MaskImage userImage;// 设计师图片
	}
}
