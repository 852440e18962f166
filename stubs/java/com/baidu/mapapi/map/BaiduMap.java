/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), the map shown by a MapView:
 * its markers, its info window, its centre and its listeners. MapView draws it and reports taps.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    final MapView mapView;
    final List<Marker> markers = new ArrayList<Marker>();
    InfoWindow infoWindow;
    LatLng centre = new LatLng(39.9042, 116.4074);
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** places a marker (the only overlay kind here) and returns it */
    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        Marker marker = new Marker(markerOptions.position, markerOptions.icon);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /** removes every marker and the info window */
    public void clear() {
        markers.clear();
        hideInfoWindow();
        mapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        centre = update.centre;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public Projection getProjection() {
        return new Projection(this);
    }
}
