package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap, the controller of a MapView: its status (centre and
 * zoom, kept within the zoom limits), the overlays it draws, the padding of the visible area and
 * the listeners it calls. A status change calls the status listener's start, change and finish
 * in turn; an animated change is applied on the next turn of the main loop.
 */
public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final Projection mProjection = new Projection(this);
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
    private float mMaxZoom = 21;
    private float mMinZoom = 4;
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    private OnMapLoadedCallback mLoadedCallback;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private OnMapStatusChangeListener mStatusChangeListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
        applyStatus(mStatus, false);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyStatus(update.status, true);
    }

    public void animateMapStatus(final MapStatusUpdate update) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                applyStatus(update.status, true);
            }
        });
    }

    public Projection getProjection() {
        return mProjection;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /** Space the map leaves free at its edges; the centre of the remaining area is the target. */
    public void setViewPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        redraw();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.mMap = null;
        }
        mOverlays.clear();
        redraw();
    }

    void removeOverlay(Overlay overlay) {
        overlay.mMap = null;
        mOverlays.remove(overlay);
        redraw();
    }

    List<Overlay> getOverlays() {
        return mOverlays;
    }

    void redraw() {
        mView.invalidate();
    }

    float density() {
        return mView.getResources().getDisplayMetrics().density;
    }

    float centreX() {
        return mPaddingLeft + (mView.getWidth() - mPaddingLeft - mPaddingRight) / 2f;
    }

    float centreY() {
        return mPaddingTop + (mView.getHeight() - mPaddingTop - mPaddingBottom) / 2f;
    }

    private void applyStatus(MapStatus status, boolean notify) {
        LatLng target = status.target != null ? status.target : mStatus.target;
        float zoom = Float.isNaN(status.zoom) ? mStatus.zoom : status.zoom;
        zoom = Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
        MapStatus old = mStatus;
        mStatus = new MapStatus(target, zoom);
        redraw();
        if (notify && mStatusChangeListener != null) {
            mStatusChangeListener.onMapStatusChangeStart(old);
            mStatusChangeListener.onMapStatusChange(mStatus);
            mStatusChangeListener.onMapStatusChangeFinish(mStatus);
        }
    }

    /** Moves the centre by a drag of (dx, dy) pixels; called by the view while a finger drags. */
    void panBy(float dx, float dy, boolean start) {
        android.graphics.Point centre = new android.graphics.Point(Math.round(centreX() - dx), Math.round(centreY() - dy));
        MapStatus old = mStatus;
        mStatus = new MapStatus(mProjection.fromScreenLocation(centre), mStatus.zoom);
        redraw();
        if (mStatusChangeListener != null) {
            if (start) {
                mStatusChangeListener.onMapStatusChangeStart(old);
            }
            mStatusChangeListener.onMapStatusChange(mStatus);
        }
    }

    void finishPan() {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onMapStatusChangeFinish(mStatus);
        }
    }

    void notifyLoaded() {
        if (mLoadedCallback != null) {
            mLoadedCallback.onMapLoaded();
        }
    }

    /** A tap at (x, y): the topmost marker under it gets the marker listener, else the map listener. */
    void tap(float x, float y) {
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            Overlay overlay = mOverlays.get(i);
            if (overlay instanceof Marker && mView.markerBounds((Marker) overlay).contains(Math.round(x), Math.round(y))) {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(mProjection.fromScreenLocation(new android.graphics.Point(Math.round(x), Math.round(y))));
        }
    }
}
