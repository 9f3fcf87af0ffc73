package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's LogoPosition: the corner of the map holding the map's logo.
 */
public enum LogoPosition {
    logoPostionRightBottom
}
