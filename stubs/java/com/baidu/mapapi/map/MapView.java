/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), the map renderer. There are no map
 * tiles: it paints a plain background, draws each marker's icon with its bottom centre on the marker's
 * point, and shows the info window's View there. A tap on a marker goes to the map's
 * OnMarkerClickListener, a tap elsewhere to its OnMapClickListener.onMapClick.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View view = window.view;
            Point p = map.getProjection().toScreenLocation(window.position);
            int left = p.x - view.getMeasuredWidth() / 2;
            int bottom = p.y - window.yOffset;
            view.layout(left, bottom - view.getMeasuredHeight(), left + view.getMeasuredWidth(), bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
        for (Marker marker : map.markers) {
            Drawable icon = icon(marker);
            if (icon != null) {
                icon.setBounds(bounds(marker, icon));
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            tap((int) event.getX(), (int) event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void tap(int x, int y) {
        // the marker drawn last lies on top
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Rect r = bounds(marker, icon(marker));
            if (x >= r.left && x <= r.right && y >= r.top && y <= r.bottom) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    private Drawable icon(Marker marker) {
        return marker.icon == null ? null : getContext().getDrawable(marker.icon.resourceId);
    }

    /** the icon's size (24 x 32 dp when it has none, e.g. a colour), bottom centre on the marker's point */
    private Rect bounds(Marker marker, Drawable icon) {
        float density = getResources().getDisplayMetrics().density;
        int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : Math.round(24 * density);
        int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : Math.round(32 * density);
        Point p = map.getProjection().toScreenLocation(marker.position);
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }
}
