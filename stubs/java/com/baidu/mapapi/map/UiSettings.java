package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings: which gestures and controls the map offers. The
 * stand-in map only pans, so compass, rotation and overlooking stay off whatever is set here.
 */
public final class UiSettings {
    private boolean mCompassEnabled;
    private boolean mRotateGesturesEnabled;
    private boolean mOverlookingGesturesEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }
}
