package com.tenma.ventures.devkit;

import android.content.Context;

/**
 * Stand-in for the host SDK's set-up call (the host app can't be had here): keeps the application
 * context, which is all this module relies on.
 */
public class TmDevkit {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
