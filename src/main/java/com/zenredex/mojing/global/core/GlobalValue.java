/*
 * Process-wide static state and constants: the current user, page size, string and int codes for
 * slide direction, list state, favourite actions, resource, collocation and QR types, HTML
 * wrapping strings, a five-thread executor with a task list, and a shared image cache. The static
 * block runs once, when the class is first initialised, and installs the cache's success listener.
 * Any image requested through IMAGE_CACHE with a view is then set on that view only if the view's
 * tag still equals the requested URL.
 */
package com.zenredex.mojing.global.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageMemoryCache;
import cn.trinea.android.common.util.CacheManager;
import cn.trinea.android.common.util.ObjectUtils;

import com.zenredex.mojing.global.model.UserVO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalValue {

    // user
    public static UserVO userVO;

    // page
    public static int PAGE_SIZE = 16;

    // slide
    public static String SLIDE_TYPE_IN_RIGHT = "inRight";
    public static String SLIDE_TYPE_IN_LEFT = "inLeft";

    // state
    public final static int STATE_REFRESH = 1;// 下拉刷新
    public final static int STATE_LOAD_NEXT = 2;// 加载下一页

    // html
    public static final String HTML_MIME_TYPE = "text/html; charset=UTF-8";
    /**
     * HTML_HEAD and HTML_FOOT wrap a body fragment so images shrink to the screen width and the
     * page renders at device width with user zoom turned off. Use them together with
     * HTML_MIME_TYPE.
     */
    public static final String HTML_HEAD = "<html><head><style type=\"text/css\">img{max-width:100%}</style>"
            + "<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no' /></head><body>";
    public static final String HTML_FOOT = "</body></html>";

    // favorite
    public final static String FAVORITE_TYPE_ADD = "1";
    public final static String FAVORITE_TYPE_DELETE = "2";

    // resource
    public final static String RESOURCE_TYPE_WORKS = "1";
    public final static String RESOURCE_TYPE_PRODUCT = "2";
    public final static String RESOURCE_TYPE_SCENE = "3";
    public final static String RESOURCE_TYPE_BRAND = "4";

    // collocation
    public final static String COLLOCATION_TYPE_CAMERA = "collocationTypeCamera";
    public final static String COLLOCATION_TYPE_PRODUCT = "collocationTypeProduct";
    public final static String COLLOCATION_TYPE_SCENE = "collocationTypeScene";
    public final static String COLLOCATION_TYPE_WORKS = "collocationTypeWorks";

    // qr resource type
    public final static String QR_RESOURCE_TYPE_WORKS = "works";
    public final static String QR_RESOURCE_TYPE_PRODUCT = "product";
    public final static String QR_RESOURCE_TYPE_SCENE = "scene";
    public final static String QR_RESOURCE_TYPE_GUIDE = "guide";
    public final static String QR_RESOURCE_TYPE_DEALER = "dealer";
    public final static String QR_RESOURCE_TYPE_SUPPLIER = "supplier";
    public final static String QR_RESOURCE_TYPE_BRAND = "brand";
    public final static String QR_RESOURCE_TYPE_USER = "user";

    // task
    public static ExecutorService TASK_EXECUTOR_5 = Executors.newFixedThreadPool(5);
    /**
     * A plain ArrayList is not synchronized, so adding and removing must stay on one thread.
     */
    public static List<AsyncTask> taskList = new ArrayList<AsyncTask>();

    // image
    public static final ImageCache IMAGE_CACHE = CacheManager.getImageCache();

    static {
        // regester cache listener when get success
        ImageMemoryCache.OnImageCallbackListener imageCallBack = new ImageMemoryCache.OnImageCallbackListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onPreGet(String imageUrl, View view) {
            }

            @Override
            public void onGetNotInCache(String imageUrl, View view) {
            }

            @Override
            public void onGetSuccess(String imageUrl, Bitmap loadedImage, View view, boolean isInCache) {
                if (view != null && loadedImage != null) {
                    // Views passed to IMAGE_CACHE.get must be ImageViews, because this cast
                    // assumes it.
                    ImageView imageView = (ImageView) view;
                    // 通过此种方式来判断可以防止ListView加载图片错位
                    String imageUrlTag = (String) imageView.getTag();
                    if (ObjectUtils.isEquals(imageUrlTag, imageUrl)) {
                        imageView.setImageBitmap(loadedImage);
                    }
                }
            }

            @Override
            public void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason) {
            }
        };
        IMAGE_CACHE.setOnImageCallbackListener(imageCallBack);
    }

}
