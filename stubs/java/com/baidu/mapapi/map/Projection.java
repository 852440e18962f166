/*
 * Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map): converts between map points and
 * the MapView's pixels. The stand-in map has one fixed scale: the map's centre is the view's centre,
 * PIXELS_PER_DEGREE pixels a degree, north up. toScreenLocation and fromScreenLocation are inverses.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    static final double PIXELS_PER_DEGREE = 50000;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng centre = map.centre;
        double x = map.mapView.getWidth() / 2.0 + (latLng.longitude - centre.longitude) * PIXELS_PER_DEGREE;
        double y = map.mapView.getHeight() / 2.0 - (latLng.latitude - centre.latitude) * PIXELS_PER_DEGREE;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng centre = map.centre;
        double longitude = centre.longitude + (point.x - map.mapView.getWidth() / 2.0) / PIXELS_PER_DEGREE;
        double latitude = centre.latitude - (point.y - map.mapView.getHeight() / 2.0) / PIXELS_PER_DEGREE;
        return new LatLng(latitude, longitude);
    }
}
