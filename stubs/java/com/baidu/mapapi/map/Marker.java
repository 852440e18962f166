/*
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): a marker placed by BaiduMap.addOverlay,
 * the same object that a tap hands to the OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    final LatLng position;
    final BitmapDescriptor icon;
    private String title;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
