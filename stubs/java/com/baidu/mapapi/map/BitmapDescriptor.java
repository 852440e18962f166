/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): a marker's icon,
 * here the id of a drawable resource that MapView draws.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
