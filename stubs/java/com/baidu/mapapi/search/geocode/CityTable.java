/*
 * Part of the stand-in for the Baidu geocoding server (not a class of the SDK): the cities the
 * stand-in GeoCoder knows, each with the LatLng of its centre. A city that is not here is not found.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

final class CityTable {

    private static final Map<String, LatLng> CITIES = new HashMap<String, LatLng>();

    static {
        CITIES.put("北京", new LatLng(39.9042, 116.4074));
        CITIES.put("上海", new LatLng(31.2304, 121.4737));
        CITIES.put("广州", new LatLng(23.1291, 113.2644));
        CITIES.put("深圳", new LatLng(22.5431, 114.0579));
        CITIES.put("杭州", new LatLng(30.2741, 120.1551));
        CITIES.put("成都", new LatLng(30.5728, 104.0668));
        CITIES.put("南京", new LatLng(32.0603, 118.7969));
        CITIES.put("天津", new LatLng(39.3434, 117.3616));
        CITIES.put("重庆", new LatLng(29.5630, 106.5516));
        CITIES.put("武汉", new LatLng(30.5928, 114.3055));
        CITIES.put("西安", new LatLng(34.3416, 108.9398));
    }

    private CityTable() {
    }

    /** the city's centre, or null */
    static LatLng find(String city) {
        return CITIES.get(city);
    }
}
