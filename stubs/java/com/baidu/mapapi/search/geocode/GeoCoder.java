/*
 * Stand-in for the Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode), the client of the
 * geocoding server. geocode() answers once, on the main thread, from the small table in CityTable:
 * a known city gives its centre, moved a little by the address (so two addresses in one city differ);
 * an unknown city gives a result whose error is RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        LatLng centre = CityTable.find(option.city);
        final GeoCodeResult result;
        if (centre == null) {
            result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        } else {
            String address = option.address == null ? "" : option.address;
            // up to about 0.02 degrees from the centre, the same for the same address
            int hash = address.hashCode();
            double dLat = ((hash & 0xFF) - 128) / 6400.0;
            double dLng = (((hash >> 8) & 0xFF) - 128) / 6400.0;
            LatLng location = new LatLng(centre.latitude + dLat, centre.longitude + dLng);
            String fullAddress = address.startsWith(option.city) ? address : option.city + address;
            result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location, fullAddress);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    /** stops answering */
    public void destroy() {
        listener = null;
    }
}
