/*
 * Spins the image at a steady speed with one endlessly repeating rotation animator. It keeps
 * status in step so that pause and resume act only from the matching state.
 */
package com.ixnevex.tvlive2.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * 旋转的专辑封面: one turn every 20 s while playing. getStatus is 1 spinning, 2 paused, 3 not started.
 */
public class AlbumCoverView extends AppCompatImageView {
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;

    private final ObjectAnimator animator;
    private int status = STATUS_STOPPED;

    public AlbumCoverView(Context context) {
        this(context, null);
    }

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A linear 0 to 360 degree turn repeated forever, so each repeat starts where the last one
        // ended, with no easing at the seam.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setDuration(20000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * There is no guard: calling this while running or paused starts the turn over from 0 degrees.
     */
    public void start() {
        animator.start();
        status = STATUS_RUNNING;
    }

    public void pause() {
        if (status == STATUS_RUNNING) {
            animator.pause();
            status = STATUS_PAUSED;
        }
    }

    /**
     * A stopped cover ignores this; start must be called first.
     */
    public void resume() {
        if (status == STATUS_PAUSED) {
            animator.resume();
            status = STATUS_RUNNING;
        }
    }

    public int getStatus() {
        return status;
    }
}
