/*
 * Adds, shows, hides and removes a floating playback layout drawn over other apps, and forwards
 * music state into it through static methods. createFloatWindow must run first: it builds the
 * layout, caches the system WindowManager and attaches the view, and most other calls dereference
 * the stored layout. mHasShown records the last show or hide, so the layout's show and hide run
 * only when that state changes. windowState copies the same flag into the layout, and
 * getFloatWindowState reads it back. All fields are static, so they hold a single window per
 * process.
 */
package com.xw.floatlib;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.xw.floatlib.view.FloatLayout;

import java.util.List;

public class FloatWindowManager {

    /**
     * Null until createFloatWindow runs; the null checks in the update methods cover calls made
     * before that.
     */
    private static FloatLayout mFloatLayout;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams wmParams;
    private static boolean mHasShown = false;

    public static void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        WindowManager windowManager = getWindowManager(context);
        mFloatLayout = new FloatLayout(context);
        /**这里开始设置浮动窗口的参数*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and the soft keyboard keep going to the window underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.START | Gravity.TOP;

        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        int phoneScreenWidth = metrics.widthPixels;
        int phoneScreenHeight = metrics.heightPixels;
        // With START|TOP gravity, x and y are offsets from the top-left corner. An x equal to the
        // screen width puts the window at the right edge, and on a 1080x1920 screen y is 960 + 360
        // = 1320.
        wmParams.x = phoneScreenWidth;
        wmParams.y = phoneScreenHeight / 2 + phoneScreenWidth / 3;

        /**这里是控制悬浮窗口的宽高*/
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayout.setParams(wmParams);

        windowManager.addView(mFloatLayout, wmParams);
    }

    /**
     * Detaches the view only if it was shown, is still attached and the manager exists. Below
     * KitKat attachment cannot be queried, so it is taken as true. The shown flag and layout state
     * are cleared either way, and createFloatWindow must have run first.
     */
    public static void removeFloatWindowManager() {

        boolean isAttachedWindow = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttachedWindow = mFloatLayout.isAttachedToWindow();//判断是否依赖Window；
        }
        if (mHasShown && isAttachedWindow && mWindowManager != null) {
            mWindowManager.removeView(mFloatLayout);
        }
        mHasShown = false;
        mFloatLayout.remove();
        mFloatLayout.windowState(false);
    }

    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static void hide() {
        // Forwards only on a real change from shown to hidden, so repeated calls do not hide
        // twice. The flag and layout state are set regardless.
        if (mHasShown) {
            mFloatLayout.hide();
        }
        mHasShown = false;
        mFloatLayout.windowState(false);
    }

    public static void show() {
        // Forwards only on a change from hidden to shown. The flag and layout state are set to
        // shown every time.
        if (!mHasShown) {
            mFloatLayout.show();
        }
        mHasShown = true;
        mFloatLayout.windowState(true);
    }

    public static void upDate(List<MusicData> data) {
        if (mFloatLayout != null) {
            mFloatLayout.upDataUI(data);
        }
    }

    public static void setMaxProgress(int max) {
        if (mHasShown || mFloatLayout != null) {
            mFloatLayout.setMaxProgress(max);
        }
    }

    public static void updataProgress(int current, int musicIndex) {
        if (mFloatLayout != null) {
            mFloatLayout.updataProgress(current, musicIndex);
        }
    }

    public static void startMusic(boolean isPlaying) {
        if (mHasShown || mFloatLayout != null) {
            mFloatLayout.startOrStop(isPlaying);
        }
    }

    /**
     * Returns false before createFloatWindow has built the layout.
     */
    public static boolean getFloatWindowState() {
        if (mFloatLayout != null) {
            return mFloatLayout.getWindowState();
        }
        return false;
    }

    public static void setRadioID(String radioID) {
        if (mFloatLayout != null) {
            mFloatLayout.setRadioID(radioID);
        }
    }

    /**
     * Returns null before createFloatWindow has built the layout.
     */
    public static String getRadioProgramID() {
        return mFloatLayout != null ? mFloatLayout.getRadioProgramID() : null;
    }

}
