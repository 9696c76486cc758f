/*
 * Playback here follows the clock, not a decoder: the position grows with elapsed time and
 * buffering shows only while a path prepares, where the real player reports what it has actually
 * decoded and buffered.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PlayerState;

/**
 * Stand-in for PLDroidPlayer's video view (a renderer and decoder, not served here): it decodes and
 * draws nothing, but keeps the path, state and position as a player does and fires its listeners:
 * a path prepares on the next turn of the main loop, the first start after it renders a first
 * frame (hiding the cover), and a path without a scheme fails to open.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private PlayerState state = PlayerState.IDLE;
    private View bufferingIndicator;
    private View coverView;
    private PLOnInfoListener onInfoListener;
    private PLOnPreparedListener onPreparedListener;
    private PLOnErrorListener onErrorListener;
    private boolean startWhenPrepared;
    private boolean rendered;
    private long position;
    private long playingSince;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Nothing is decoded, so the options change nothing. */
    public void setAVOptions(AVOptions options) {
    }

    /** Nothing is drawn, so the ratio changes nothing. */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setMediaController(IMediaController controller) {
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public String getVideoPath() {
        return path;
    }

    public void setVideoPath(final String path) {
        this.path = path;
        state = PlayerState.PREPARING;
        position = 0;
        rendered = false;
        startWhenPrepared = false;
        showBuffering(true);
        final long asked = SystemClock.uptimeMillis();
        handler.post(() -> {
            if (!path.equals(this.path) || state != PlayerState.PREPARING) {
                return;
            }
            showBuffering(false);
            if (!path.contains("://")) {
                state = PlayerState.ERROR;
                if (onErrorListener != null) {
                    onErrorListener.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
                }
                return;
            }
            state = PlayerState.PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared((int) (SystemClock.uptimeMillis() - asked));
            }
            if (startWhenPrepared) {
                start();
            }
        });
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public PlayerState getPlayerState() {
        return state;
    }

    @Override
    public void start() {
        if (state == PlayerState.PREPARING) {
            startWhenPrepared = true;
            return;
        }
        if (state != PlayerState.PREPARED && state != PlayerState.PAUSED && state != PlayerState.COMPLETED) {
            return;
        }
        state = PlayerState.PLAYING;
        playingSince = SystemClock.uptimeMillis();
        if (!rendered) {
            rendered = true;
            if (coverView != null) {
                coverView.setVisibility(GONE);
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (state == PlayerState.PLAYING) {
            position = getCurrentPosition();
            state = PlayerState.PAUSED;
        }
    }

    public void stopPlayback() {
        path = null;
        state = PlayerState.IDLE;
        position = 0;
        startWhenPrepared = false;
        showBuffering(false);
    }

    /** Live streams have no length: 0. */
    @Override
    public long getDuration() {
        // Returns 0 for every path, file or stream, where the real player gives a file's length in
        // milliseconds.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        // Example: start at position 0, and 1500 ms later this gives 1500 with no stalls; a pause
        // then freezes it at that value.
        return state == PlayerState.PLAYING ? position + SystemClock.uptimeMillis() - playingSince : position;
    }

    @Override
    public void seekTo(long position) {
        this.position = position;
        playingSince = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    @Override
    public int getBufferPercentage() {
        // Jumps from 0 straight to 100 once preparing ends, without the partial values the real
        // player reports.
        return state == PlayerState.IDLE || state == PlayerState.PREPARING ? 0 : 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }
}
