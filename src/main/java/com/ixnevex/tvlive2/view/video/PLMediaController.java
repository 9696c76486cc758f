/*
 * Drives an overlay of playback controls for a player given through the IMediaController
 * interface. It shows itself for a timeout and then hides, refreshes the seek bar and time labels
 * while playing, turns button, key and seek-bar input into pause, resume and seek calls, and
 * pauses or resumes playback on audio focus changes. Subclasses supply initViews, which runs in
 * onFinishInflate before listeners are attached, and onPausePlay, which draws the play state. One
 * Handler carries the progress loop, the hide timer and the delayed seeks, and these share the
 * _isShowing and _dragging flags. setMediaPlayer must be called before key or focus events arrive,
 * because those paths use the player without a null check.
 */
package com.ixnevex.tvlive2.view.video;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.ixnevex.fc.musicplayer.MusicPlayer;

import java.util.Locale;

public abstract class PLMediaController extends FrameLayout implements IMediaController {
    protected ImageView _ibStartStop;
    protected TextView _tvCurrentTime;
    protected TextView _tvTotalTime;
    protected SeekBar _progressBar;
    protected LinearLayout linear_video_seek;
    /**
     * Holds the duration last read by updateProgress. It turns seek-bar progress into milliseconds
     * and stays 0 until the first progress update.
     */
    private long _duration;
    private MediaPlayerControl _mediaPlayerControl;
    private boolean _isShowing;
    private boolean _dragging;
    /**
     * True only while playback is paused by a passing focus loss, so that a later focus gain
     * resumes it.
     */
    private boolean _pausedForFocus;
    /**
     * Bound to the looper of the thread that constructs the view, so every posted task runs there.
     */
    private Handler _handler = new Handler();
    /**
     * Milliseconds before the controls hide after the last interaction.
     */
    private static final int S_DEFAULT_TIMEOUT = 6000;
    /**
     * Debounce delay for seeks, so that fast dragging does not issue one seek per progress change.
     */
    private static final int SEEK_TO_POST_DELAY_MILLIS = 200;

    private OnHideChangeListener _onHideChangeListener;

    protected VideoPlayState videoPlayState;

    private AudioManager _audioManager;
    private AudioAttributes mAudioAttributes;
    private AudioFocusRequest mFocusRequest;
    //音频焦点改变监听器
    public AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e("info", "====音频焦点请求2==" + focusChange);
            //失去焦点时暂停播放: for good, for a while, or to duck (the request pauses when ducked)
            if ((AudioManager.AUDIOFOCUS_LOSS == focusChange
                    || AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange
                    || AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK == focusChange)
                    && _mediaPlayerControl.isPlaying()
            ) {
                Log.e("info", "====音频焦点请求3==" + focusChange);
                _mediaPlayerControl.pause();
                // Only a passing loss gives the focus, and the playback, back.
                _pausedForFocus = AudioManager.AUDIOFOCUS_LOSS != focusChange;
            } else if (AudioManager.AUDIOFOCUS_GAIN == focusChange && _pausedForFocus) {
                _pausedForFocus = false;
                _mediaPlayerControl.start();
            }
        }
    };

    /**
     * Reschedules itself every 50 ms only while the player is playing, the controls are showing
     * and no drag is in progress. Once any of these stops, the loop ends until show or
     * onStopTrackingTouch posts it again.
     */
    private Runnable _progressTask = new Runnable() {
        @Override
        public void run() {
            if (_mediaPlayerControl == null || !_mediaPlayerControl.isPlaying()) {
                return;
            }
            long pos = updateProgress();
            // updateProgress returns the playback position, or 0 when there is no player or a drag
            // is in progress.
            if (pos > -1L) {
                if (_dragging || !_isShowing) {
                    return;
                }
                _handler.postDelayed(this, 50);
                updatePausePlay();
            }
        }
    };

    private Runnable _hideTask = this::hide;

    /**
     * Toggles the video and then pauses the app's MusicPlayer if it is playing, so the two are not
     * heard together. It also restarts the hide timer.
     */
    private View.OnClickListener _pauseListener = view -> {
        doPauseResume();
        if (MusicPlayer.isInitialize() && MusicPlayer.getInstance().isRunningPlayService() && MusicPlayer.getInstance().isPlaying()) {
            MusicPlayer.getInstance().pause();
        }
        show(S_DEFAULT_TIMEOUT);
    };

    private SeekBar.OnSeekBarChangeListener _seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            _dragging = true;
            // A one-hour timeout keeps the controls on screen while the thumb is held. The
            // progress loop is stopped so that it does not move the thumb under the finger.
            show(3600000);
            _handler.removeCallbacks(_progressTask);
            // The music stream stays muted until onStopTrackingTouch. Each seek posted during the
            // drag is silent.
            _audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

        private Runnable _lastSeekBarRunnable;

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            // Progress runs from 0 to 1000, as set in initControllerView. With a duration of
            // 120000 ms, progress 250 seeks to 30000 ms.
            long newPosition = (_duration * (long) progress) / 1000L;
            String time = generateTime(newPosition);

            // Each change cancels the pending seek, so only a position held for 200 ms is sent to
            // the player.
            _handler.removeCallbacks(_lastSeekBarRunnable);
            _lastSeekBarRunnable = () -> _mediaPlayerControl.seekTo(newPosition);
            _handler.postDelayed(_lastSeekBarRunnable, SEEK_TO_POST_DELAY_MILLIS);

            if (_tvCurrentTime != null) {
                _tvCurrentTime.setText(time);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            show(S_DEFAULT_TIMEOUT);
            _handler.removeCallbacks(_progressTask);
            _audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            _dragging = false;
            // The 1 s delay gives the last debounced seek time to apply before the progress loop
            // reads the position again.
            _handler.postDelayed(_progressTask, 1000);
        }
    };

    public PLMediaController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PLMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PLMediaController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        _audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The button takes focus so that D-pad input lands on it. A maximum of 1000 matches the
     * per-mille math in updateProgress and the seek listener.
     */
    private void initControllerView() {
        if (_ibStartStop != null) {
            _ibStartStop.requestFocus();
            _ibStartStop.setOnClickListener(_pauseListener);
        }

        if (_progressBar != null) {
            _progressBar.setOnSeekBarChangeListener(_seekListener);
            _progressBar.setThumbOffset(1);
            _progressBar.setMax(1000);
            _progressBar.setEnabled(true);
        }
    }

    @Override
    public void onFinishInflate() {
        // Views must be looked up before initControllerView, or its null checks skip attaching the
        // listeners.
        initViews();
        initControllerView();
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the overlay restarts the hide timer and is consumed, so it does not reach
        // views behind the controls.
        show(S_DEFAULT_TIMEOUT);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(S_DEFAULT_TIMEOUT);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first key-down toggles: a press sends a down and an up, a held key repeats.
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE)) {
            doPauseResume();
            show(S_DEFAULT_TIMEOUT);
            if (_ibStartStop != null) {
                _ibStartStop.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (_mediaPlayerControl.isPlaying()) {
                _mediaPlayerControl.pause();
                updatePausePlay();
                return true;
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and Menu only hide the controls and are consumed, so they never reach
            // super.dispatchKeyEvent or the hosting screen.
            hide();
            return true;
        }

        // Every other key restarts the hide timer and then goes through normal dispatch.
        show(S_DEFAULT_TIMEOUT);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        _mediaPlayerControl = player;
        // Before API 26 no focus request is made here, and focus is first requested when
        // doPauseResume resumes playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //后台播放请求音频焦点
            int result;
            if (null == mFocusRequest) {
                if (null == mAudioAttributes) {
                    mAudioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }
                // setWillPauseWhenDucked(true) makes the system send a duck as
                // LOSS_TRANSIENT_CAN_DUCK to the listener instead of lowering the volume, so the
                // listener pauses playback.
                mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(mAudioAttributes)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(onAudioFocusChangeListener)
                        .build();

                result = _audioManager.requestAudioFocus(mFocusRequest);
            } else {
                // Later calls use the stream-based request with the same listener, so the built
                // AudioFocusRequest is used only on the first call.
                result = _audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            Log.e("info", "====音频焦点请求1===" + result);
        }
    }


    @Override
    public void show() {
        show(S_DEFAULT_TIMEOUT);
    }

    @Override
    public void show(int timeout) {
        // The setup runs only on the hidden-to-shown change, so the listener hears
        // onHideChange(false) once for each appearance.
        if (!_isShowing) {
            if (_ibStartStop != null) {
                _ibStartStop.requestFocus();
            }

            disableUnsupportedButtons();

            setVisibility(View.VISIBLE);
            _isShowing = true;
            if (_onHideChangeListener != null) {
                _onHideChangeListener.onHideChange(false);
            }
        }
        updatePausePlay();

        // Removing the task before posting it keeps a single progress loop running however often
        // show is called.
        _handler.removeCallbacks(_progressTask);
        _handler.post(_progressTask);

        // A timeout of 0 schedules no hide.
        if (timeout != 0) {
            _handler.removeCallbacks(_hideTask);
            _handler.postDelayed(_hideTask, timeout);
        }
    }

    @Override
    public void hide() {
        if (_isShowing) {
            try {
                // Only the progress loop is cancelled here, and it stops on its own once
                // _isShowing is false.
                _handler.removeCallbacks(_progressTask);
                setVisibility(View.INVISIBLE);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            _isShowing = false;
            if (_onHideChangeListener != null) {
                _onHideChangeListener.onHideChange(true);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return _isShowing;
    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does not call the superclass, so only the button and the seek bar change state. canPause
        // is then checked again, so enabling cannot turn on a button the player can't pause.
        if (_ibStartStop != null) {
            _ibStartStop.setEnabled(enabled);
        }
        if (_progressBar != null) {
            _progressBar.setEnabled(enabled);
        }
        disableUnsupportedButtons();
    }

    protected abstract void initViews();

    protected abstract void onPausePlay(boolean isPlaying);

    private long updateProgress() {
        // Returning 0 while dragging stops the labels and the bar from jumping back to the old
        // position under the finger.
        if (_mediaPlayerControl == null || _dragging) {
            return 0;
        }

        long position = _mediaPlayerControl.getCurrentPosition();
        long duration = _mediaPlayerControl.getDuration();
        _duration = duration;
        if (_progressBar != null) {
            if (duration > 0) {
                // A position of 45000 ms in a duration of 180000 ms gives progress 250. When the
                // duration is 0 or less, the bar is left as it was.
                long pos = 1000L * position / duration;
                _progressBar.setProgress((int) pos);
            }
            int percent = _mediaPlayerControl.getBufferPercentage();
            // The buffer percentage of 0 to 100 is multiplied by 10 to fit the 0 to 1000 range of
            // the bar.
            _progressBar.setSecondaryProgress(percent * 10);
        }

        if (_tvTotalTime != null) {
            _tvTotalTime.setText(generateTime(duration));
        }
        if (_tvCurrentTime != null) {
            _tvCurrentTime.setText(generateTime(position));
        }
        return position;
    }

    private static String generateTime(long time) {
        // 3725000 ms is 3725 s, which shows as 01:02:05. 65000 ms has no hours and shows as 01:05.
        // Locale.US keeps the digits Western in every locale.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private void updatePausePlay() {
        if (_ibStartStop == null || _mediaPlayerControl == null) {
            return;
        }

        onPausePlay(_mediaPlayerControl.isPlaying());
    }

    private void disableUnsupportedButtons() {
        try {
            // An IncompatibleClassChangeError from canPause is logged, and the button is left as
            // it was.
            if (_ibStartStop != null && _mediaPlayerControl != null && !_mediaPlayerControl.canPause()) {
                _ibStartStop.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            ex.printStackTrace();
        }
    }

    private void doPauseResume() {
        if (_mediaPlayerControl == null) {
            return;
        }
        if (_mediaPlayerControl.isPlaying()) {
            _mediaPlayerControl.pause();
        } else {
            _mediaPlayerControl.start();
            // Each resume asks for focus again, so playback reclaims focus from any app that took
            // it while paused.
            if (_audioManager != null) {
                //焦点申请(申请转移焦点)
                int requestResult = _audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                Log.i("info", "=====申请音频焦点状态===" + requestResult);
            }
        }
        updatePausePlay();
        // isPlaying is read after the toggle, so the callback gets the new state.
        if (videoPlayState != null) videoPlayState.onVideoPlaying(_mediaPlayerControl.isPlaying());
    }

    public void setOnHideChangeListener(OnHideChangeListener onHideChangeListener) {
        _onHideChangeListener = onHideChangeListener;
    }

    public interface OnHideChangeListener {
        void onHideChange(boolean isHide);
    }

    public void setSeekBarShow(boolean isHide) {
        // true hides the seek row with GONE, so it takes no layout space. false shows it.
        linear_video_seek.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    public void setVideoPlayState(VideoPlayState videoPlayState) {
        this.videoPlayState = videoPlayState;
    }

    public interface VideoPlayState {
        void onVideoPlaying(boolean isPlaying);
    }
}
