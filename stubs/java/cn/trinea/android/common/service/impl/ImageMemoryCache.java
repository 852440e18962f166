/*
 * Stand-in for trinea android-common's ImageMemoryCache (cn.trinea.android.common.service.impl):
 * here it only holds the callback interface that ImageCache reports to.
 */
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.view.View;

import java.io.Serializable;

import cn.trinea.android.common.entity.FailedReason;

public class ImageMemoryCache {

    private ImageMemoryCache() {
    }

    /** Told about each ImageCache.get; Serializable because the app's listeners declare serialVersionUID. */
    public interface OnImageCallbackListener extends Serializable {

        /** before the lookup */
        void onPreGet(String imageUrl, View view);

        /** the image is not in memory: a download starts */
        void onGetNotInCache(String imageUrl, View view);

        /** the image is there: at once (isInCache true) or after its download, on the main thread */
        void onGetSuccess(String imageUrl, Bitmap loadedImage, View view, boolean isInCache);

        /** the download or the decoding failed, on the main thread */
        void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason);
    }
}
