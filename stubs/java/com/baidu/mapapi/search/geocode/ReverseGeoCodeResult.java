/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode).
 * The app never asks for a reverse geocode, so this stand-in never makes one.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }
}
