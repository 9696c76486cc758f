package com.tenma.ventures.devkit;

import android.content.Context;

/**
 * Stand-in for the host SDK's set-up call (the host app can't be had here): this module needs
 * nothing set up, so it does nothing.
 */
public class TmDevkit {
    public static void init(Context context) {
    }
}
