/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change of the map's
 * state, here only a new centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    final LatLng centre;

    MapStatusUpdate(LatLng centre) {
        this.centre = centre;
    }
}
