/*
 * Two static helpers for the floating player: one puts a bitmap behind a view under a transparent
 * status bar, the other formats seconds as minutes and seconds.
 */
package com.xw.floatlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import java.util.Locale;

/**
 * 悬浮播放器工具
 */
public class Tools {
    /**
     * The bitmap becomes the view's background and shows through a transparent status bar.
     */
    public static void initTitleBarBitMap(Activity activity, View view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        }
        // Setting the status bar colour needs Lollipop, so below it only the background changes;
        // the layout flags let content draw behind the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Seconds as mm:ss, e.g. 65 gives "01:05".
     */
    public static String getMusicTime(int seconds) {
        // Minutes are not capped: 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
