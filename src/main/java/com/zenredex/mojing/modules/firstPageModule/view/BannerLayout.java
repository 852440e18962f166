/*
 * Builds a flipping banner from a list of BannerVO items, with one indicator dot per item.
 * initData stores the list and calls showData. showData clears the flipper and the dot group, adds
 * one dot and one BannerItemLayout per item in list order, starts flipping and sets two listeners.
 * The page listener checks the dot at the shown index. The click listener maps the clicked index
 * back to the list and opens a works or product detail screen through the global mediator.
 */
package com.zenredex.mojing.modules.firstPageModule.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.ViewFlipperMine;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.firstPageModule.model.BannerVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * BannerLayout
 */
public class BannerLayout extends RelativeLayout {

	private Context context;

	// 界面
	private ViewFlipperMine viewFlipper; // 飘窗
	private RadioGroup radioGroup; // 飘窗点的父容器

	// 变量
	private List<BannerVO> bannerVOList; // 数据源

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_module_first_page_banner, this);
		initUI();
	}

	private void initUI() {
		viewFlipper = (ViewFlipperMine) findViewById(R.id.viewFlipper);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	public void initData(List<BannerVO> bannerVOList) {
		this.bannerVOList = bannerVOList;
		showData();
	}

	/**
	 * 显示数据
	 */
	private void showData() {
		// A null or empty list leaves the current banner as it is, because resetBanner only runs
		// after this check passes.
		if (CollectionUtils.isNotEmpty(bannerVOList) && viewFlipper != null) {
			resetBanner();

			// radioGroup
			RadioGroup.LayoutParams radioParam = new RadioGroup.LayoutParams(20, 20, 1);
			// Each dot is 20 by 20 pixels with weight 1 and 5-pixel margins, and this one params
			// object is shared by every dot.
			radioParam.setMargins(5, 5, 5, 5);
			if (radioGroup != null) {
				int size = bannerVOList.size();
				// Dots and pages are both added in list order, so dot i matches page i, which the
				// page listener relies on when it checks the dot at the shown index.
				for (int i = 0; i < size; i++) {
					RadioButton radioButton = new RadioButton(context);
					// With the button drawable removed, only the banner_radio_item background
					// draws the dot. Clicks are disabled so that only page changes move the
					// selection.
					radioButton.setButtonDrawable(null);
					radioButton.setBackgroundResource(R.drawable.banner_radio_item);
					radioButton.setClickable(false);

					radioGroup.addView(radioButton, radioParam);
				}
				((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
			}

			// viewFlipper
			for (final BannerVO bannerVO : bannerVOList) {
				BannerItemLayout bannerItemLayout = new BannerItemLayout(context);
				bannerItemLayout.setBannerVO(bannerVO);

				viewFlipper.addView(bannerItemLayout);
			}
			viewFlipper.setLongClickable(true);
			viewFlipper.startFlipping();

			// 页面滑动监听器
			viewFlipper.setOnPageChangeListener(new ViewFlipperMine.OnPageChangeListener() {
				@Override
				public void onPageSelected(int index) {
					((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
				}
			});

			// 点击事件监听器
			viewFlipper.setOnViewClickListener(new ViewFlipperMine.OnViewClickListener() {
				@Override
				public void OnViewClick(int index) {
					// The index is checked against the current list bounds before lookup, so an
					// index outside the list is ignored.
					if (CollectionUtils.isNotEmpty(bannerVOList) && index >= 0 && index < bannerVOList.size()) {
						BannerVO bannerVO = bannerVOList.get(index);
						if (bannerVO != null) {
							showBannerVO(bannerVO);
						}
					}
				}
			});
		}
	}

	/**
	 * 重置飘窗
	 */
	private void resetBanner() {
		if (viewFlipper != null) {
			// Flipping is stopped before the pages are removed. Both containers are emptied so
			// that a second initData call does not stack new pages or dots on the old ones.
			viewFlipper.stopFlipping();
			viewFlipper.removeAllViews();
		}
		if (radioGroup != null) {
			radioGroup.removeAllViews();
		}
	}

	private void showBannerVO(BannerVO bannerVO) {
		if (bannerVO != null) {
			String resourceType = bannerVO.getResourceType();
			String resourceIDString = bannerVO.getBid();
			if (StringUtils.isNotBlank(resourceType) && StringUtils.isNotBlank(resourceIDString)) {
				// resourceID stays 0 when bid is not a number, and the check below then skips
				// navigation. For example, bid "42" parses to 42 and opens a screen, while "abc"
				// leaves 0 and does nothing.
				Long resourceID = new Long(0);
				try {
					resourceID = Long.parseLong(resourceIDString);
				} catch (Exception e) {

				}

				if (resourceID != null && resourceID > 0) {
					// 系列
					if (resourceType.equals("colloction")) {
						// For "colloction", a WorksVO holding only the id goes in a Bundle under
						// "worksVO". For "goods", a ProductVO goes under "productVO". Any other
						// type opens nothing.
						WorksVO worksVO = new WorksVO();
						worksVO.setId(resourceID);

						Bundle bundle = new Bundle();
						bundle.putSerializable("worksVO", worksVO);
						GlobalMediator.getInstance().showWorksDetail(HomeMediator.getInstance().activity, bundle);
					}
					// 作品
					else if (resourceType.equals("goods")) {
						ProductVO productVO = new ProductVO();
						productVO.setId(resourceID);

						Bundle bundle = new Bundle();
						bundle.putSerializable("productVO", productVO);
						GlobalMediator.getInstance().showProductDetail(HomeMediator.getInstance().activity, bundle);
					}
				}
			}
		}
	}

}
