package com.selsarix.anxincow.widget.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;

import com.videogo.widget.CheckTextButton;

/**
 * Turns a video screen between portrait and full-screen landscape. The full button turns it to
 * landscape and the landscape bar's button back to portrait; such a turn holds until the phone is
 * held that way too, after which the screen follows the phone again while sensor rotation is
 * enabled. With it disabled the screen stays in portrait. The phone is watched only between
 * postOnStart and postOnStop.
 */
public class ScreenOrientationHelper {
    private static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    private static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private static final int NONE = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private final Activity mActivity;
    private final OrientationEventListener mOrientationListener;
    private boolean mSensorEnabled;
    /**
     * The orientation a button turned to, or NONE.
     */
    private int mTurnedTo = NONE;

    public ScreenOrientationHelper(Activity activity, CheckTextButton fullButton,
                                   CheckTextButton landscapeButton) {
        mActivity = activity;
        fullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnTo(LANDSCAPE);
            }
        });
        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portrait();
            }
        });
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                boolean heldLandscape = (degrees > 60 && degrees < 120)
                        || (degrees > 240 && degrees < 300);
                boolean heldPortrait = degrees < 30 || degrees > 330;
                if ((mTurnedTo == LANDSCAPE && heldLandscape)
                        || (mTurnedTo == PORTRAIT && heldPortrait)) {
                    mTurnedTo = NONE;
                    apply();
                }
            }
        };
        mOrientationListener.enable();
    }

    public void enableSensorOrientation() {
        mSensorEnabled = true;
        apply();
    }

    public void disableSensorOrientation() {
        mSensorEnabled = false;
        apply();
    }

    public void portrait() {
        turnTo(PORTRAIT);
    }

    public void postOnStart() {
        mOrientationListener.enable();
        apply();
    }

    public void postOnStop() {
        mOrientationListener.disable();
    }

    private void turnTo(int orientation) {
        mTurnedTo = orientation;
        apply();
    }

    private void apply() {
        if (mTurnedTo != NONE) {
            mActivity.setRequestedOrientation(mTurnedTo);
        } else {
            mActivity.setRequestedOrientation(mSensorEnabled
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : PORTRAIT);
        }
    }
}
