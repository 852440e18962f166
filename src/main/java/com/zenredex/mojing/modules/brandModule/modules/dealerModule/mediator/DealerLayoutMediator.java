/*
 * Holds the shared dealer-search state for the brand dealer screen and passes dealer list requests
 * on to GlobalMediator. getDealerList stamps the brand ID onto the reused search object and sends
 * it with getListHandler as the reply target. When a reply with code 1001 arrives, the handler
 * refills currentDealerVOList in place and asks the registered BrandDealerLayout to redraw. A
 * single lazily created instance shares the layout, search object and result list, so the layout
 * must call setLayout before results arrive or they are dropped.
 */
package com.zenredex.mojing.modules.brandModule.modules.dealerModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.DealerSearchVO;
import com.zenredex.mojing.global.model.DealerVO;
import com.zenredex.mojing.modules.brandModule.modules.dealerModule.view.BrandDealerLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DealerLayoutMediator {

    /**
     * Created on the first getInstance call and reused by every later caller.
     */
    private static DealerLayoutMediator mediator;

    private BrandDealerLayout layout;

    public int totalPage = 1;

    public DealerSearchVO currentDealerSearchVO = new DealerSearchVO();


    /**
     * Cleared and refilled in place rather than replaced, so BrandDealerLayout and its adapter,
     * which hold this same reference, see the new contents.
     */
    public List<DealerVO> currentDealerVOList = new ArrayList<DealerVO>();

    public static DealerLayoutMediator getInstance() {

        if(mediator == null) {

            mediator = new DealerLayoutMediator();
        }

        return mediator;
    }

    public void setLayout(BrandDealerLayout layout) {

        this.layout = layout;
    }

    public void getDealerList(BrandVO brandVO) {

        // With a null brand or search object nothing is sent and the handler is never called.
        if(currentDealerSearchVO != null && brandVO != null) {

            currentDealerSearchVO.setBrandID(brandVO.getId());
            GlobalMediator.getInstance().dealerGetList(currentDealerSearchVO, getListHandler);
        }
    }

    public Handler getListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            // Without a registered layout or a bundle the message is ignored and the list keeps
            // its old contents.
            if(layout != null && bundle != null) {

                List<DealerVO> dealerVOList = (ArrayList<DealerVO>) bundle.getSerializable("dealerVOList");

                switch (msg.what) {

                    // Only code 1001 is handled; any other code leaves both the list and the view
                    // unchanged.
                    case 1001:

                        if(currentDealerVOList != null) {

                            currentDealerVOList.clear();
                        }

                        // A null or empty result leaves the list empty, which makes the layout
                        // show its no-data panel.
                        if(CollectionUtils.isNotEmpty(dealerVOList)) {

                            currentDealerVOList.addAll(dealerVOList);
                        }

                        layout.showResourceList();
                        break;
                }
            }
        }
    };

}
