package com.tenma.ventures.devkit.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the host SDK's keyboard fix (the host app can't be had here): in a full-screen
 * activity, shrinks the content to the visible area while the soft keyboard is up.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        if (activity != null) {
            new AndroidBug5497Workaround(activity);
        }
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
        }
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            int fullHeight = content.getRootView().getHeight();
            content.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : -1;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
