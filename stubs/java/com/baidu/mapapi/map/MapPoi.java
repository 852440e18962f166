/*
 * Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): a point of interest on the base map.
 * The stand-in map draws no points of interest, so none is ever handed to onMapPoiClick.
 */
package com.baidu.mapapi.map;

public class MapPoi {

    private MapPoi() {
    }
}
