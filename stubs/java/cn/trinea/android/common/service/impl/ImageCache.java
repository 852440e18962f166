/*
 * Stand-in for trinea android-common's ImageCache (cn.trinea.android.common.service.impl):
 * a small image cache keyed by URL. get() answers at once from memory; otherwise it downloads the
 * URL on a background thread with HttpURLConnection (so the JVM proxy settings apply), decodes it
 * with BitmapFactory, keeps it, and reports to the listener on the main thread.
 */
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.trinea.android.common.entity.FailedReason;

public class ImageCache {

    private static final int MAX_SIZE = 64;

    // least recently used entry is dropped first
    private final Map<String, Bitmap> memory = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > MAX_SIZE;
        }
    };

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ImageCache");
        t.setDaemon(true);
        return t;
    });

    private ImageMemoryCache.OnImageCallbackListener listener;

    public ImageCache() {
    }

    public void setOnImageCallbackListener(ImageMemoryCache.OnImageCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * @return true when the image was in memory (onGetSuccess has then already been called);
     *         false when it is being downloaded
     */
    public boolean get(final String imageUrl, final View view) {
        listener.onPreGet(imageUrl, view);
        Bitmap bitmap;
        synchronized (memory) {
            bitmap = memory.get(imageUrl);
        }
        if (bitmap != null) {
            listener.onGetSuccess(imageUrl, bitmap, view, true);
            return true;
        }
        listener.onGetNotInCache(imageUrl, view);
        executor.execute(() -> download(imageUrl, view));
        return false;
    }

    private void download(final String imageUrl, final View view) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // reported as a failure below
        }
        if (bitmap != null) {
            synchronized (memory) {
                memory.put(imageUrl, bitmap);
            }
        }
        final Bitmap loaded = bitmap;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loaded != null) {
                listener.onGetSuccess(imageUrl, loaded, view, false);
            } else {
                listener.onGetFailed(imageUrl, null, view, new FailedReason());
            }
        });
    }
}
