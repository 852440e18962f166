/*
 * Drives the brand detail screen. One shared instance binds to the activity, fills the header from
 * the brand ID in the intent, fetches that brand's product types and switches among four content
 * modules. setActivity runs initUI, which finds the views, links the top bar back to this
 * mediator, loads values and attaches the back handler. The product-type reply comes back through
 * getProductTypeListHandler into two lists that other code reads, one of them with a leading 全部
 * item. showModule hides every module, shows the requested one and records it in
 * currentShowModule.
 */
package com.zenredex.mojing.modules.brandModule.mediator;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.ProductTypeVO;
import com.zenredex.mojing.modules.brandModule.command.BrandProductTypeGetListCommand;
import com.zenredex.mojing.modules.brandModule.modules.allProductModule.view.AllProductModuleLayout;
import com.zenredex.mojing.modules.brandModule.modules.dealerModule.view.BrandDealerLayout;
import com.zenredex.mojing.modules.brandModule.modules.newProductModule.view.NewProductModuleLayout;
import com.zenredex.mojing.modules.brandModule.modules.spreadModule.view.SpreadModuleLayout;
import com.zenredex.mojing.modules.brandModule.view.BrandActivity;
import com.zenredex.mojing.modules.brandModule.view.BrandTopBarLayout;
import com.zenredex.mojing.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 品牌调停者
 * 
 */
public class BrandMediator {

	public BrandActivity activity;

	private static BrandMediator mediator;

	/**
	 * The four module keys that showModule accepts; any other string is ignored.
	 */
	public static final String MODULE_SPREAD = "moduleSpread";
	public static final String MODULE_NEW_PRODUCT = "moduleNewProduct";
	public static final String MODULE_ALL_PRODUCT = "moduleAllProduct";
	public static final String MODULE_DEALER = "moduleDealer";

	/**
	 * 单例化
	 * 
	 * @return
	 */
	public static BrandMediator getInstance() {
		if (mediator == null) {
			mediator = new BrandMediator();
		}

		return mediator;
	}

	/**
	 * 设置Activity
	 * 
	 * @param activity
	 */
	public void setActivity(BrandActivity activity) {
		if (activity != null) {
			this.activity = activity;
			initUI();
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		if (activity != null) {
			backButton = activity.findViewById(R.id.backButton);
			brandName = (TextView) activity.findViewById(R.id.brandName);
			brandLogo = (ImageView) activity.findViewById(R.id.brandLogo);
			spreadModuleLayout = (SpreadModuleLayout) activity
					.findViewById(R.id.spreadModuleLayout);
			newProductModuleLayout = (NewProductModuleLayout) activity
					.findViewById(R.id.newProductModuleLayout);
			allProductModuleLayout = (AllProductModuleLayout) activity
					.findViewById(R.id.allProductModuleLayout);
			brandDealerLayout = (BrandDealerLayout) activity
					.findViewById(R.id.brandDealerLayout);
			brandTopBarLayout = (BrandTopBarLayout) activity
					.findViewById(R.id.brandTopBarLayout);
			// The top bar gets its back-reference before initUIValue asks it to show the spread
			// module.
			brandTopBarLayout.brandMediator = this;

			initUIValue();
			initUIEvent();
		}
	}

	/**
	 * 初始化UI值
	 */
	private void initUIValue() {
		// The ID arrives as a serializable Long extra. A missing or non-positive ID skips the
		// header and the product types, but the spread module is still shown.
		Long brandID = (Long) activity.getIntent().getSerializableExtra(
				"brandID");
		if (brandID != null && brandID > 0) {
			// The brand is looked up in the global BrandMediator, a different class with the same
			// simple name; a null result also leaves the header and brandVO unset.
			BrandVO brandVO = com.zenredex.mojing.global.mediator.BrandMediator
					.getInstance().getBrandVOByID(brandID);
			if (brandVO != null) {
				this.brandVO = brandVO;
				brandName.setText(brandVO.getName());
				// 先显示本地缓存Logo
				String logoURL = FileUtil.getFileURL(brandVO.getLogoName(),
						brandVO.getLogoSuffix(), null);
				// The tag records which URL the view expects; when the cache reports no image, the
				// old bitmap is cleared rather than left showing another brand.
				brandLogo.setTag(logoURL);
				if (!GlobalValue.IMAGE_CACHE.get(logoURL, brandLogo)) {
					brandLogo.setImageBitmap(null);
				}
				// The product-type lists stay null until getProductTypeListHandler receives
				// message 1001.
				initProductTypeVOList(brandVO.getId());
			}
		}

		// 默认显示推广模块
		brandTopBarLayout.showModule(MODULE_SPREAD);

	}

	/**
	 * 初始化UI事件
	 */
	private void initUIEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前品牌详细界面
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
	}

	/**
	 * 成功获取品牌产品类别信息
	 * 
	 * @param returnProductTypeVOList
	 */
	private void getProductTypeVOListSuccessed(
			List<ProductTypeVO> returnProductTypeVOList) {
		// The lists are created once and then cleared and refilled, so references already handed
		// out by the getters see each update.
		if (productTypeVOList == null) {
			productTypeVOList = new ArrayList<ProductTypeVO>();
		}
		productTypeVOList.clear();
		// 带默认“全部”项的列表
		if (productTypeVOWithDefaultList == null) {
			productTypeVOWithDefaultList = new ArrayList<ProductTypeVO>();
		}
		productTypeVOWithDefaultList.clear();
		if (CollectionUtils.isNotEmpty(returnProductTypeVOList)) {
			productTypeVOList.addAll(returnProductTypeVOList);
			productTypeVOWithDefaultList.addAll(returnProductTypeVOList);
		}
		// Example: a reply of [A, B] gives productTypeVOList [A, B] and the default list [全部, A,
		// B]. A null or empty reply, as after a failed request, gives [] and [全部]. The 全部 item has
		// no ID.
		ProductTypeVO productTypeVO = new ProductTypeVO();
		productTypeVO.setName("全部");
		productTypeVOWithDefaultList.add(0, productTypeVO);
	}

	/**
	 * 品牌产品类别列表回调Handler
	 */
	public Handler getProductTypeListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				@SuppressWarnings("unchecked")
				List<ProductTypeVO> returnProductTypeVOList = (List<ProductTypeVO>) msg.obj;
				// 成功获取品牌产品类别信息
				getProductTypeVOListSuccessed(returnProductTypeVOList);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 初始化品牌产品类别列表
	 */
	private void initProductTypeVOList(Long brandID) {
		Map<String, Object> paramMap = BrandProductTypeGetListCommand
				.getParamMap(brandID);
		// getParamMap already drops non-positive IDs, so this guard keeps any request from being
		// sent without a brand ID.
		if (MapUtils.isNotEmpty(paramMap)) {
			// 发送获取品牌产品类别命令
			BrandProductTypeGetListCommand command = new BrandProductTypeGetListCommand(
					getProductTypeListHandler, paramMap);
			command.execute();
		}
	}

	/**
	 * 获取品牌产品类别列表
	 * 
	 * @return
	 */
	public List<ProductTypeVO> getProductTypeVOList() {
		// Returns null until the first reply arrives; unlike the default list, it has no 全部 item.
		return productTypeVOList;
	}

	/**
	 * 品牌产品类别列表（带默认全部项）
	 * 
	 * @return
	 */
	public List<ProductTypeVO> getProductTypeVOWithDefaultList() {
		return productTypeVOWithDefaultList;
	}

	/**
	 * 根据ID得到品牌产品类别
	 * 
	 * @param id
	 * @return
	 */
	public ProductTypeVO getProductTypeVOByID(long id) {
		// Searches the default list but skips the 全部 item because its ID is null. For example, id
		// 7 matches only an item whose ID is 7. Returns null before the lists load or when no type
		// has that ID.
		ProductTypeVO productTypeVO = null;
		if (CollectionUtils.isNotEmpty(productTypeVOWithDefaultList)) {
			for (ProductTypeVO tempProductTypeVO : productTypeVOWithDefaultList) {
				// 默认“全部”项没有ID
				if (tempProductTypeVO.getId() != null
						&& tempProductTypeVO.getId() == id) {
					productTypeVO = tempProductTypeVO;
					break;
				}
			}
		}

		return productTypeVO;
	}

	/**
	 * 显示模块
	 *
	 * @param moduleType
	 */
	public void showModule(String moduleType) {
		// A blank or unknown key returns without changing currentShowModule or any visibility.
		if (!StringUtils.isBlank(moduleType)
				&& (moduleType.equals(MODULE_SPREAD)
						|| moduleType.equals(MODULE_NEW_PRODUCT)
						|| moduleType.equals(MODULE_ALL_PRODUCT) || moduleType
							.equals(MODULE_DEALER))) {
			currentShowModule = moduleType;
			// Everything is hidden first, so only the chosen module is visible after the switch.
			setAllModuleGone();
			switch (moduleType) {
			case MODULE_SPREAD:
				spreadModuleLayout.setVisibility(View.VISIBLE);
				spreadModuleLayout.onShow();
				break;
			case MODULE_NEW_PRODUCT:
				newProductModuleLayout.setVisibility(View.VISIBLE);
				newProductModuleLayout.onShow();
				newProductModuleLayout.getPageData(1);
				newProductModuleLayout.getPageData(1);
				break;
			case MODULE_ALL_PRODUCT:
				allProductModuleLayout.setVisibility(View.VISIBLE);
				allProductModuleLayout.onShow();
				break;
			case MODULE_DEALER:
				brandDealerLayout.setVisibility(View.VISIBLE);
				// brandVO can still be null here when the intent held no valid brand ID or the
				// lookup found nothing.
				brandDealerLayout.onShow(brandVO);
				brandDealerLayout.getPageData(1);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置所有模块不可见
	 */
	private void setAllModuleGone() {
		spreadModuleLayout.setVisibility(View.GONE);
		newProductModuleLayout.setVisibility(View.GONE);
		allProductModuleLayout.setVisibility(View.GONE);
		brandDealerLayout.setVisibility(View.GONE);
	}

	private View backButton;

	private TextView brandName;
	private ImageView brandLogo;

	private SpreadModuleLayout spreadModuleLayout;
	private NewProductModuleLayout newProductModuleLayout;
	private AllProductModuleLayout allProductModuleLayout;
	private BrandDealerLayout brandDealerLayout;

	// 品牌Top栏
	private BrandTopBarLayout brandTopBarLayout;

	public BrandVO brandVO;

	// 品牌产品类别列表
	private List<ProductTypeVO> productTypeVOList = null;
	// 带默认全部项的品牌产品类别列表
	private List<ProductTypeVO> productTypeVOWithDefaultList = null;

	// 当前显示的品牌模块
	public String currentShowModule = "";

}
