/*
 * A RecyclerView that reports every nested scroll to its nested-scrolling parent as fully
 * consumed. Because of this, a parent never sees leftover scroll distance to act on, such as
 * overscroll or collapsing.
 */
package com.ixnevex.tvlive2.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // Folds unconsumed into consumed. With dyConsumed 30 and dyUnconsumed 10, the parent is
        // told 40 consumed and 0 unconsumed.
        return super.dispatchNestedScroll(dxConsumed+dxUnconsumed, dyConsumed+dyUnconsumed, 0, 0, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        // Applies the same folding to the overload that carries a touch or fling type, so both
        // dispatch paths behave alike.
        return super.dispatchNestedScroll(dxConsumed+dxUnconsumed, dyConsumed+dyUnconsumed, 0, 0, offsetInWindow, type);
    }
}
