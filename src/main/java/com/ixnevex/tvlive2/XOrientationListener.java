/*
 * Maps each angle that OrientationEventListener reports to portrait or one of the two landscapes,
 * and requests it on the activity only when it differs from the current request. The owner must
 * enable the listener for readings to arrive.
 */
package com.ixnevex.tvlive2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 全屏时跟随设备方向: turns the activity landscape when the device lies on its side and portrait
 * when it stands.
 */
public class XOrientationListener extends OrientationEventListener {
    private final Activity activity;

    public XOrientationListener(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN || activity == null) {
            return;
        }
        int requested;
        // Angles 46 to 134 give reverse landscape and 226 to 314 give landscape. Everything else
        // gives portrait, including the exact 45, 135, 225 and 315 borders and the device held
        // upside down.
        if (orientation > 45 && orientation < 135) {
            requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 225 && orientation < 315) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Requesting only on change avoids repeating the same request for every reading.
        if (activity.getRequestedOrientation() != requested) {
            activity.setRequestedOrientation(requested);
        }
    }
}
