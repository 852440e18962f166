/*
 * Stand-in for the Baidu map SDK's SearchResult (com.baidu.mapapi.search.core):
 * the base of the geocoder's results, with its error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
