/*
 * Binds the abstract controller's protected view fields to the live player layout's ids and
 * switches the play/stop icon when the play state changes. The base class calls initViews from
 * onFinishInflate before it attaches listeners, so these lookups decide which views get the click
 * and seek handling. Any field left null here is skipped by the null checks in the base class.
 */
package com.ixnevex.tvlive2.view.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.xw.tvlive2.R;

public class LivePlayerController extends PLMediaController {

    public LivePlayerController(@NonNull Context context) {
        super(context);
    }

    public LivePlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // The seek container is not null-checked by setSeekBarShow in the base class, so the
        // layout must contain linear_video_seek.
        _ibStartStop = findViewById(R.id.controller_stop_play);
        _tvCurrentTime = findViewById(R.id.current);
        _tvTotalTime = findViewById(R.id.total);
        _progressBar = findViewById(R.id.bottom_seek_progress);
        linear_video_seek = findViewById(R.id.linear_video_seek);
    }

    /**
     * Holds the play state last reported by the base class. It is only as fresh as the last
     * updatePausePlay or show call.
     */
    public boolean playState = false;
    @Override
    protected void onPausePlay(boolean isPlaying) {
        playState = isPlaying;
        if (isPlaying) {
            // While the player is playing, the button shows the stop image.
            _ibStartStop.setImageResource(R.mipmap.tv_live2_player_stop);
        } else {
            _ibStartStop.setImageResource(R.mipmap.tv_live2_play_player);
        }
    }
}
