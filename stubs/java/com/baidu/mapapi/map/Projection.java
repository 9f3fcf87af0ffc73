package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Projection: converts between positions and screen points of the
 * map view for the map's current centre, zoom and padding (Web Mercator, 256 dp tiles).
 */
public final class Projection {
    private final BaiduMap mMap;

    Projection(BaiduMap map) {
        mMap = map;
    }

    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2;
    }

    /** Size of the whole world in pixels at a zoom level. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng position) {
        MapStatus status = mMap.getMapStatus();
        double world = worldSize(status.zoom, mMap.density());
        double x = mMap.centreX() + (mercatorX(position.longitude) - mercatorX(status.target.longitude)) * world;
        double y = mMap.centreY() + (mercatorY(position.latitude) - mercatorY(status.target.latitude)) * world;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = mMap.getMapStatus();
        double world = worldSize(status.zoom, mMap.density());
        double mx = mercatorX(status.target.longitude) + (point.x - mMap.centreX()) / world;
        double my = mercatorY(status.target.latitude) + (point.y - mMap.centreY()) / world;
        double longitude = mx * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}
