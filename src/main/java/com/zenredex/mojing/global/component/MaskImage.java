/*
 * An ImageView that loads a picture by URL through its own image cache and shows it cut to the
 * shape of a mask drawable, laid over a board drawable. initView records which board and mask
 * resources to use and starts the cache lookup. The success listener, installed once in the static
 * block for every instance, first shows the raw bitmap and then calls redrawImage, which replaces
 * it with the composed result. The resource ids are read only when the bitmap arrives, so they
 * must be set before the lookup starts, which initView does.
 */
package com.zenredex.mojing.global.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageMemoryCache;

import com.zenredex.mojing.R;

import org.apache.commons.lang.StringUtils;

public class MaskImage extends ImageView {
    /**
     * Default frame and mask used by redrawImage until initView replaces them.
     */
    private int boardId = R.drawable.board_50;
    private int maskId = R.drawable.mask_50;

    /**
     * A new cache shared by all MaskImage instances and separate from the one in GlobalValue, so
     * the listener below handles only requests made here.
     */
    public static final ImageCache IMAGE_CACHE = new ImageCache();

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
                if (view != null && loadedImage != null && view instanceof ImageView) {
                    MaskImage imageView = (MaskImage) view;
                    imageView.setImageBitmap(loadedImage);
                    imageView.redrawImage(loadedImage);
                }
            }

            @Override
            public void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason) {
            }
        };
        IMAGE_CACHE.setOnImageCallbackListener(imageCallBack);
    }

    public MaskImage(Context context) {
        super(context);
    }

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void redrawImage(Bitmap original) {
        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskId);
        Bitmap board = BitmapFactory.decodeResource(getResources(), boardId);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

        // 按比例优化原图
        Matrix matrix = new Matrix();
        float wp = (float) mask.getWidth() / (float) original.getWidth();
        float hp = (float) mask.getHeight() / (float) original.getHeight();
        // The larger ratio makes the scaled picture at least as wide and as tall as the mask. For
        // a 100x100 mask and a 200x400 original, wp is 0.5, hp is 0.25 and p is 0.5, giving
        // 100x200; the overflow is cut off later.
        float p = Math.max(wp, hp);
        matrix.postScale(p, p);
        Bitmap bitmap = Bitmap.createBitmap(original, 0, 0,
                original.getWidth(), original.getHeight(),
                matrix, true);

        int boardWidth = board.getWidth();
        int boardHeight = board.getHeight();

        Paint paint;
        PorterDuffXfermode xfermode;
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        Canvas canvas = new Canvas(result);
        // The board is drawn on the base canvas, outside the layer, so it stays visible around the
        // masked picture.
        canvas.drawBitmap(board, 0, 0, paint);
        int saveFlags = Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // The off-screen layer is sized to the board. Mask and picture are combined here on their
        // own, so SRC_IN sees only the mask's alpha and not the board already drawn below.
        canvas.saveLayer(0, 0, boardWidth, boardHeight, null, saveFlags);
        canvas.drawBitmap(mask, 0, 0, paint);
        // With SRC_IN, the next draw keeps only the pixels where the layer already has alpha, that
        // is, where the mask is opaque.
        paint.setXfermode(xfermode);
        // Centres the scaled picture on the board. With a 100x100 board and a 100x200 picture,
        // left is 0 and top is -50, so the middle of the picture falls inside the mask.
        float left = boardWidth / 2.0F - bitmap.getWidth() / 2.0F;
        float top = boardHeight / 2.0F - bitmap.getHeight() / 2.0F;
        canvas.drawBitmap(bitmap, left, top, paint);
        paint.setXfermode(null);
        // Restoring composites the masked layer back onto the result, over the board.
        canvas.restore();

        // 生成图片
        setImageBitmap(result);
        // CENTER shows the result at its own pixel size, without scaling.
        setScaleType(ScaleType.CENTER);
    }

    public void initView(String imageUrl, int boardId, int maskId) {
        this.boardId = boardId;
        this.maskId = maskId;
        // A null or blank URL skips loading and leaves whatever image the view already had.
        if (StringUtils.isNotBlank(imageUrl)) {
            IMAGE_CACHE.get(imageUrl, this);
        }
    }

}
