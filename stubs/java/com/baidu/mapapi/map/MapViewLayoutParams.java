package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu map SDK's MapViewLayoutParams: places a child view of the map at a screen
 * point. align(x, y) says which edge sits on the point: ALIGN_LEFT the left edge, ALIGN_BOTTOM the
 * bottom edge; other values centre the view on the point in that direction.
 */
public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_BOTTOM = 80;

    public enum ELayoutMode {
        absoluteMode
    }

    final ELayoutMode layoutMode;
    final Point point;
    final int alignX;
    final int alignY;

    private MapViewLayoutParams(Builder builder) {
        super(builder.mWidth, builder.mHeight);
        layoutMode = builder.mLayoutMode;
        point = builder.mPoint != null ? builder.mPoint : new Point();
        alignX = builder.mAlignX;
        alignY = builder.mAlignY;
    }

    int left(int width) {
        return alignX == ALIGN_LEFT ? point.x : point.x - width / 2;
    }

    int top(int height) {
        return alignY == ALIGN_BOTTOM ? point.y - height : point.y - height / 2;
    }

    public static final class Builder {
        private ELayoutMode mLayoutMode = ELayoutMode.absoluteMode;
        private int mWidth = WRAP_CONTENT;
        private int mHeight = WRAP_CONTENT;
        private Point mPoint;
        private int mAlignX;
        private int mAlignY;

        public Builder layoutMode(ELayoutMode mode) {
            mLayoutMode = mode;
            return this;
        }

        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        public Builder height(int height) {
            mHeight = height;
            return this;
        }

        public Builder point(Point point) {
            mPoint = point;
            return this;
        }

        public Builder align(int alignX, int alignY) {
            mAlignX = alignX;
            mAlignY = alignY;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(this);
        }
    }
}
