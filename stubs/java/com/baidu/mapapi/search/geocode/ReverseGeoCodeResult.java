package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (the address of a position). The stand-in
 * geocoder offers no reverse lookup, so none is ever made.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private ReverseGeoCodeResult() {
    }
}
