/*
 * Lays out ContentVO cards in a vertical container. A type-2 item opens a two-slot row, and every
 * other item is full width. initData keeps the new list only when it is non-empty, and showData
 * then rebuilds the container from the stored list. Each card comes from createContentItemLayout,
 * whose click listener opens a works or product detail screen by numeric id through the global
 * mediator.
 */
package com.zenredex.mojing.modules.firstPageModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.modules.firstPageModule.model.ContentVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * ContentLayout
 */
public class ContentLayout extends RelativeLayout {

	private Context context;

	// 界面
	private LinearLayout containerLayout; // 显示内容的容器

	// 变量
	private List<ContentVO> contentVOList; // 数据源

	public ContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_module_first_page_content, this);
		initUI();
	}

	private void initUI() {
		containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
	}

	public void initData(List<ContentVO> newContentVOList) {
		// A null or empty list keeps the previous one, so showData redraws the old content; if no
		// list was ever stored, nothing is drawn.
		if (CollectionUtils.isNotEmpty(newContentVOList)) {
			contentVOList = newContentVOList;
		}
		showData();
	}

	private void showData() {
		if (CollectionUtils.isNotEmpty(contentVOList)) {
			resetContent();

			// isSingle is true when no half-width row is waiting for a second card, and
			// linearLayout holds that open row.
			boolean isSingle = true;
			LinearLayout linearLayout = null;
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			// For types [2, 1, 2, 2]: item 0 opens a row, item 1 fills that row at half width
			// without its type being checked, item 2 opens a new row and item 3 fills it.
			for (int i = 0; i < contentVOList.size(); i++) {
				ContentVO contentVO = contentVOList.get(i);
				// The first item takes the same path as the isSingle branch below, since isSingle
				// starts true.
				if (i == 0) {
					// 半宽
					if (contentVO.getType() == 2) {
						isSingle = false;
						linearLayout = createLinearLayout(layoutParam);
						containerLayout.addView(linearLayout);

						ContentItemLayout contentItemLayout = createContentItemLayout(contentVO, contentParam);
						linearLayout.addView(contentItemLayout);
					}
					// 全宽
					else {
						ContentItemLayout contentItemLayout = createContentItemLayout(contentVO, null);
						containerLayout.addView(contentItemLayout);
					}
				} else {
					if (isSingle) {
						// 半宽
						if (contentVO.getType() == 2) {
							isSingle = false;
							linearLayout = createLinearLayout(layoutParam);
							containerLayout.addView(linearLayout);

							ContentItemLayout contentItemLayout = createContentItemLayout(contentVO, contentParam);
							linearLayout.addView(contentItemLayout);
						}
						// 全宽
						else {
							ContentItemLayout contentItemLayout = createContentItemLayout(contentVO, null);
							containerLayout.addView(contentItemLayout);
						}
					} else {
						if (linearLayout == null) {
							linearLayout = createLinearLayout(layoutParam);
							containerLayout.addView(linearLayout);
						}

						ContentItemLayout contentItemLayout = createContentItemLayout(contentVO, contentParam);
						linearLayout.addView(contentItemLayout);

						// The row is closed after its second card, so the next item starts fresh.
						isSingle = true;
						linearLayout = null;
					}
				}
			}
		}
	}

	private LinearLayout createLinearLayout(LinearLayout.LayoutParams layoutParam) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(layoutParam);
		// Each half card has weight 1 and zero width inside this weightSum of 2, so a row with
		// only one card still shows that card at half width.
		linearLayout.setWeightSum(2);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		return linearLayout;
	}

	private ContentItemLayout createContentItemLayout(final ContentVO contentVO,
			LinearLayout.LayoutParams contentParam) {
		ContentItemLayout contentItemLayout = new ContentItemLayout(context);
		// Full-width cards pass null here and keep whatever default params addView gives them.
		if (contentParam != null) {
			contentItemLayout.setLayoutParams(contentParam);
		}
		contentItemLayout.setContentVO(contentVO);
		contentItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures this card's own ContentVO, so each click opens the item it
				// shows.
				showContentVO(contentVO);
			}
		});

		return contentItemLayout;
	}

	private void resetContent() {
		if (containerLayout != null) {
			containerLayout.removeAllViews();
		}
	}

	private void showContentVO(ContentVO contentVO) {
		if (contentVO != null) {
			String resourceType = contentVO.getResourceType();
			String resourceIDString = contentVO.getBid();
			if (StringUtils.isNotBlank(resourceType) && StringUtils.isNotBlank(resourceIDString)) {
				// resourceID stays 0 when bid is not a number, and the check below then skips
				// navigation. For example, "42" opens a screen, while "abc" does not.
				Long resourceID = new Long(0);
				try {
					resourceID = Long.parseLong(resourceIDString);
				} catch (Exception e) {

				}

				if (resourceID != null && resourceID > 0) {
					// 系列
					if (resourceType.equals("colloction")) {
						// Only the id is passed here: "colloction" opens works detail, "goods"
						// opens product detail, and any other type does nothing.
						GlobalMediator.getInstance().showWorksDetailByID(HomeMediator.getInstance().activity,
								resourceID);
					}
					// 作品
					else if (resourceType.equals("goods")) {
						GlobalMediator.getInstance().showProductDetailByID(HomeMediator.getInstance().activity,
								resourceID);
					}
				}
			}
		}
	}

}
