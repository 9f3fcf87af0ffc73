package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi, a point of interest on the base map. The stand-in map
 * draws no base map, so it never reports a tap on one.
 */
public final class MapPoi {
    private MapPoi() {
    }
}
