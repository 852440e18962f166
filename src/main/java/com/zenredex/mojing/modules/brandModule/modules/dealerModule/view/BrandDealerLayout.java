/*
 * Shows a brand's dealers in a list with loading and no-data panels, then adds each dealer's
 * avatar and name from a user-info lookup. The constructor inflates the view and registers it with
 * DealerLayoutMediator, and onShow stores the brand and hides the panels. The refresh button or
 * onRefresh calls getPageData, which asks the mediator to fetch. The mediator's handler calls
 * showResourceList, and showView then binds the adapter to the mediator's shared list and requests
 * user info. getDealerUserHandler copies the returned avatars and names onto matching dealers and
 * refreshes the adapter, so dealer data lives only in the mediator's list.
 */
package com.zenredex.mojing.modules.brandModule.modules.dealerModule.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.command.GetUserInfoCommand;
import com.zenredex.mojing.global.component.listView.XListView;
import com.zenredex.mojing.global.layout.LoadingLayout;
import com.zenredex.mojing.global.layout.NoDataLayout;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.DealerVO;
import com.zenredex.mojing.modules.brandModule.adapter.DealerArrayAdapter;
import com.zenredex.mojing.modules.brandModule.mediator.BrandDealerMediator;
import com.zenredex.mojing.modules.brandModule.modules.dealerModule.mediator.DealerLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BrandDealerLayout extends RelativeLayout implements XListView.IXListViewListener {

    private Context context;

    private NoDataLayout noDataLayout;

    private LoadingLayout loadingLayout;

    private XListView dealerListView;

    private BrandVO brandVO;

    private DealerArrayAdapter dealerArrayAdapter;

    /**
     * 用于标记当前是第几页数据
     */
    private int currentPageNumber = 1;

    /**
     * 用于判断是刷新还是加载下一页
     */
    private int refreshOrLoadNext = 0;

    /**
     * Registering in initUI means the most recently constructed layout is the one the mediator
     * redraws.
     */
    public BrandDealerLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_module_brand_dealer, this);
        initData();
    }

    private void initData() {

        initUI();
    }

    private void initUI() {

        dealerListView = (XListView) findViewById(R.id.dealerListView);
        // Both pull-to-refresh and pull-to-load-more are switched off for this list.
        dealerListView.setPullLoadEnable(false);
        dealerListView.setPullRefreshEnable(false);
        dealerListView.setXListViewListener(this);
        dealerListView.setDividerHeight(10);

        noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        DealerLayoutMediator.getInstance().setLayout(this);
    }

    /**
     * No fetch starts here; list and no-data panel stay hidden until getPageData runs.
     */
    public void onShow(BrandVO brandVO) {

        this.brandVO = brandVO;
        initUIValue();
        initUIEvent();
    }

    private void initUIValue() {

        setNoDataLayoutVisible(false);
        setResourceListViewVisible(false);
    }

    private void initUIEvent() {

        // setOnClickListener replaces any earlier listener, so calling onShow again does not stack
        // handlers.
        if(noDataLayout != null && noDataLayout.refreshButton != null) {
            noDataLayout.refreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    setLoadingLayoutVisible(true);
                    setNoDataLayoutVisible(false);

                    getPageData(1);
                }
            });
        }
    }

    private void setNoDataLayoutVisible(boolean isShow) {

        if(noDataLayout != null) {

            noDataLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void setResourceListViewVisible(boolean isShow) {

        if(dealerListView != null) {

            dealerListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void setLoadingLayoutVisible(boolean isShow) {

        if(loadingLayout != null) {

            loadingLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取数据
     */
    public void getPageData(int pageNo) {

        // The request uses the brand stored by onShow; if that is still null the mediator sends
        // nothing.
        DealerLayoutMediator.getInstance().getDealerList(brandVO);
    }


    /**
     * 显示数据列表
     */
    public void showResourceList() {

        setLoadingLayoutVisible(false);
        showView();
    }

    /**
     * 显示列表
     */
    private void showView() {

        // The adapter is built once on this shared list and afterwards only told to update with
        // it.
        List<DealerVO> dealerVOList = DealerLayoutMediator.getInstance().currentDealerVOList;

        if(dealerArrayAdapter == null) {

            // The cast means this layout must be created with an Activity context that contains
            // rootLayout.
            dealerArrayAdapter = new DealerArrayAdapter(context, R.layout.item_module_brand_dealer, dealerVOList, (RelativeLayout) ((Activity) context).findViewById(R.id.rootLayout));

            dealerListView.setAdapter(dealerArrayAdapter);
        }else {

            dealerArrayAdapter.updateView(dealerVOList);
        }

        // An empty result shows the no-data message and hides the list.
        if(CollectionUtils.isEmpty(dealerVOList)) {

            noDataLayout.tipTextView.setText("没有搜到相关的经销商");
            setResourceListViewVisible(false);
            setNoDataLayoutVisible(true);
        }else {

            setResourceListViewVisible(true);
            setNoDataLayoutVisible(false);

            List<String> userIDList = new ArrayList<String>();

            for(DealerVO dealerVO : dealerVOList) {

                userIDList.add(dealerVO.getUserID() + "");

                getDealerUserInfo(userIDList);
            }
        }
    }

    private void getDealerUserInfo(List<String> userIDList) {

        // An empty ID list sends no command, so the handler is not called.
        if(CollectionUtils.isNotEmpty(userIDList)) {

            GetUserInfoCommand command = new GetUserInfoCommand(userIDList, getDealerUserHandler);
            command.execute();
        }
    }

    public Handler getDealerUserHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Only code 1001 is treated as success, and msg.obj is expected to be a JSONArray
                // of user objects.
                case 1001:

                    JSONArray userObjectArray =(JSONArray) msg.obj;
                    getDealerUserSuccessed(userObjectArray);
                    break;
            }

        }
    };

    /**
     * Each user object is compared by id against every dealer, so the cost is users times dealers
     * and every dealer sharing that user ID gets the same avatar and name; for example user 7 with
     * two dealers of user ID 7 updates both.
     */
    private void getDealerUserSuccessed(JSONArray userObjectArray) {

        List<DealerVO> dealerVOList = DealerLayoutMediator.getInstance().currentDealerVOList;

        if(userObjectArray != null && userObjectArray.length() > 0 && CollectionUtils.isNotEmpty(dealerVOList)) {

            try {
                for(int i = 0; i < userObjectArray.length(); i++) {

                    JSONObject userObject = userObjectArray.getJSONObject(i);

                    if(userObject != null) {

                        // getLong or getString throws when a key is missing or unreadable, which
                        // ends the loop at the catch below while keeping matches already made.
                        Long userID = userObject.getLong("id");

                        if (userID != null) {
                            for (DealerVO dealerVO : dealerVOList) {

                                if (dealerVO.getUserID() != null && userID.longValue() == dealerVO.getUserID().longValue()) {

                                    /**
                                     * 设置头像
                                     */
                                    dealerVO.setAvatar(userObject.getString("avatar"));

                                    /**
                                     * 设置昵称
                                     */
                                    dealerVO.setNickName(userObject.getString("realName"));
                                }
                            }
                        }
                    }
                }
            }catch (Exception e) {

            }

            // Runs even when parsing stopped partway, so any dealers already enriched are redrawn.
            if(dealerArrayAdapter != null) {
                dealerArrayAdapter.updateView(dealerVOList);
            }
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
