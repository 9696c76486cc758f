/*
 * A ScrollView whose touch handling only logs each event's action. Because it returns false
 * without calling the superclass, touch input never scrolls it and the touch is left to the views
 * behind it.
 */
package com.ixnevex.tvlive2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.e("TAG", "action "+ev.getAction());
        return false;
    }
}
