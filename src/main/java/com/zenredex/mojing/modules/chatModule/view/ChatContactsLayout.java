/*
 * A RelativeLayout that inflates the chat contacts page and switches between a dealer list, a
 * loading view and a no-data view. onShow stores the brand, hides the list and the no-data view,
 * and binds the retry button. getPageData asks DealerLayoutMediator for that brand's dealers.
 * showResourceList is the callback for a finished load: it hides the loading view, then reads the
 * mediator's currentDealerVOList to fill the adapter and pick between the list and the empty tip.
 * Pull-to-refresh and load-more are switched off when the view is built.
 */
package com.zenredex.mojing.modules.chatModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.listView.XListView;
import com.zenredex.mojing.global.layout.LoadingLayout;
import com.zenredex.mojing.global.layout.NoDataLayout;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.DealerVO;
import com.zenredex.mojing.modules.brandModule.adapter.DealerArrayAdapter;
import com.zenredex.mojing.modules.brandModule.mediator.BrandDealerMediator;
import com.zenredex.mojing.modules.brandModule.modules.dealerModule.mediator.DealerLayoutMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ChatContactsLayout extends RelativeLayout implements XListView.IXListViewListener {
  
  private Context context;//上下文
  
  private NoDataLayout noDataLayout;//没有数据的时候显示
  
  private XListView contactsListView;//列表显示
  
  private LoadingLayout loadingLayout;//加载中动效
  
  private BrandVO brandVO;
  
  private DealerArrayAdapter dealerArrayAdapter;
  
  //*****************分页相关******************//
  private int currentPageNumber = 1;//当前页码
  
  private int refreshOrLoadNext = 0;
  
  //*****************分页相关******************//
  
  public ChatContactsLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // The page is inflated with this view as its root, so initUI can find the child views only
    // after this line has run.
    LayoutInflater.from(context).inflate(R.layout.layout_module_chat_contacts, this);
    initData();
  }
  
  /**
   * 初始化页面
   */
  private void initData() {
    initUI();
  }
  
  /**
   * 初始化页面控件
   */
  private void initUI() {
    contactsListView = (XListView) findViewById(R.id.contactsListView);
    // With both pull gestures off, the list changes only through getPageData, which the retry
    // button calls.
    contactsListView.setPullLoadEnable(false);
    contactsListView.setPullRefreshEnable(false);
    contactsListView.setXListViewListener(this);
    noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
    loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
  }
  
  /**
   * This is called each time the page is shown. brandVO must be set here before any getPageData
   * call, because the request is built from it. The loading view's visibility is not changed here.
   */
  public void onShow(BrandVO brandVO) {
    this.brandVO = brandVO;
    initUIValue();
    initUIEvent();
  }
  
  /**
   * 初始化页面数据
   */
  private void initUIValue() {
    setNoDataLayoutVisible(false);
    setResourceListViewVisible(false);
  }
  
  /**
   * 初始化页面点击事件
   */
  private void initUIEvent() {
    // Both the no-data layout and its button are checked, since either may be missing. A tap shows
    // the loading view, hides the tip and reloads page 1.
    if (noDataLayout != null && noDataLayout.refreshButton != null) {
      noDataLayout.refreshButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          setLoadingLayoutVisible(true);
          setNoDataLayoutVisible(false);
          getPageData(1);
        }
      });
    }
  }
  
  /**
   * 设置 加载失败的页面 是否显示
   */
  private void setNoDataLayoutVisible(boolean isVisible) {
    if (noDataLayout != null) {
      noDataLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }
  
  /**
   * 设置 列表是否显示
   */
  private void setResourceListViewVisible(boolean isVisible) {
    if (contactsListView != null) {
      contactsListView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }
  
  /**
   * 设置 加载中页面是否显示
   */
  private void setLoadingLayoutVisible(boolean isVisible) {
    if (loadingLayout != null) {
      loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }
  
  /**
   * 获取经销商列表
   * 
   * @param pageNumber
   */
  public void getPageData(int pageNumber) {
    // The request depends only on brandVO. Its result is not returned here; it is read back from
    // the mediator's currentDealerVOList in showView.
    DealerLayoutMediator.getInstance().getDealerList(brandVO);
  }
  
  /**
   * 数据加载成功之后回调
   */
  public void showResourceList() {
    // The loading view is hidden first so it never stays on top of the list or the empty tip.
    setLoadingLayoutVisible(false);
    showView();
  }
  
  /**
   * 显示列表
   */
  private void showView() {
    List<DealerVO> dealerVOList = DealerLayoutMediator.getInstance().currentDealerVOList;
    // The adapter is created on the first load and then reused, with later loads handing it the
    // new list through updateView. It also receives BrandDealerMediator's rootLayout.
    if (dealerArrayAdapter == null) {
      dealerArrayAdapter = new DealerArrayAdapter(context, R.layout.item_module_chat_contacts, dealerVOList, BrandDealerMediator.getInstance().rootLayout);
      contactsListView.setAdapter(dealerArrayAdapter);
    } else {
      dealerArrayAdapter.updateView(dealerVOList);
    }
    
    // isEmpty is true for both a null list and an empty one, so either case shows the tip text and
    // hides the list.
    if (CollectionUtils.isEmpty(dealerVOList)) {
      noDataLayout.tipTextView.setText("您目前还没有任何消息");
      setResourceListViewVisible(false);
      setNoDataLayoutVisible(true);
    } else {
      setResourceListViewVisible(true);
      setNoDataLayoutVisible(false);
    }
  }
  
  @Override
  public void onRefresh() {
    getPageData(1);
  }
  
  @Override
  public void onLoadMore() {
  }
}
