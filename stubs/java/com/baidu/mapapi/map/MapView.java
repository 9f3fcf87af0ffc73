/*
 * Draws only a grid and Marker overlays and handles only one-finger drags and taps, unlike the
 * SDK's MapView, which renders base map tiles and also zooms on pinch gestures.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's MapView (the SDK is not served by any registry): a plain view
 * that draws a light background with a coordinate grid and the markers added to its map, places
 * child views given MapViewLayoutParams at their screen point, pans when dragged and passes taps
 * on to the map (marker or map click). The map reports itself loaded after the first layout.
 */
public class MapView extends ViewGroup {
    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LogoPosition mLogoPosition = LogoPosition.logoPostionRightBottom;
    private boolean mLoaded;
    private float mLastX, mLastY, mDownX, mDownY;
    private boolean mDragging;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * The stub stores the position but never draws a logo, unlike the SDK's map, which shows its
     * logo in that corner.
     */
    public void setLogoPosition(LogoPosition position) {
        mLogoPosition = position;
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing in this stub, unlike the SDK's MapView, which pauses its map rendering here.
     */
    public void onPause() {
    }

    /**
     * Only removes the map's overlays in this stub; the SDK's MapView also frees its native map
     * resources here.
     */
    public void onDestroy() {
        mMap.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(childSpec(lp.width, width), childSpec(lp.height, height));
        }
    }

    private static int childSpec(int size, int parentSize) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child.getLayoutParams() instanceof MapViewLayoutParams) {
                MapViewLayoutParams lp = (MapViewLayoutParams) child.getLayoutParams();
                child.layout(lp.left(w), lp.top(h), lp.left(w) + w, lp.top(h) + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
        if (!mLoaded && getWidth() > 0 && getHeight() > 0) {
            mLoaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    mMap.notifyLoaded();
                }
            });
        }
    }

    Rect markerBounds(Marker marker) {
        Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
        Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
        int size = Math.round(20 * getResources().getDisplayMetrics().density);
        int w = bitmap != null ? bitmap.getWidth() : size;
        int h = bitmap != null ? bitmap.getHeight() : size;
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        for (Overlay overlay : new ArrayList<>(mMap.getOverlays())) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Rect bounds = markerBounds(marker);
            Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, bounds, null);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.rgb(0xE5, 0x4B, 0x4B));
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, mPaint);
            }
        }
    }

    /** Lines every tenth of a degree (or whole degree when zoomed out), so panning shows. */
    private void drawGrid(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Projection projection = mMap.getProjection();
        double step = mMap.getMapStatus().zoom >= 9 ? 0.1 : 1.0;
        com.baidu.mapapi.model.LatLng topLeft = projection.fromScreenLocation(new Point(0, 0));
        com.baidu.mapapi.model.LatLng bottomRight = projection.fromScreenLocation(new Point(getWidth(), getHeight()));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.rgb(0xDD, 0xD8, 0xCF));
        for (double lng = Math.ceil(topLeft.longitude / step) * step; lng <= bottomRight.longitude; lng += step) {
            int x = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(topLeft.latitude, lng)).x;
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        for (double lat = Math.ceil(bottomRight.latitude / step) * step; lat <= topLeft.latitude; lat += step) {
            int y = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(lat, topLeft.longitude)).y;
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                boolean start = false;
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop) {
                    mDragging = true;
                    start = true;
                }
                if (mDragging) {
                    mMap.panBy(event.getX() - mLastX, event.getY() - mLastY, start);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mMap.finishPan();
                } else {
                    mMap.tap(event.getX(), event.getY());
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
