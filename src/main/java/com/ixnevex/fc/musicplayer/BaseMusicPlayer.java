/*
 * Status codes handed to OnStatusChangeListener, and listener interfaces through which MusicPlayer
 * reports buffering, entry changes, progress and play state.
 */
package com.ixnevex.fc.musicplayer;

import com.ixnevex.fc.musicplayer.bean.Music;

/**
 * 音乐播放器的回调
 */
public interface BaseMusicPlayer {
    /** 1 playing, 2 paused, 4 stopped. */
    int STATUS_PLAYING = 1;
    int STATUS_PAUSED = 2;
    int STATUS_STOPPED = 4;

    interface OnBufferingListener {
        void onBufferingStart();

        void onBufferingEnd();
    }

    interface OnMusicChangeListener {
        /**
         * oldPos is -1 when nothing was loaded before; both values are indexes into the player's
         * list.
         */
        void onMusicChange(int oldPos, int newPos);
    }

    interface OnMusicClickListener {
        void onMusicClick(Music music, int position);
    }

    interface OnProgressListener {
        /** current and all in milliseconds, progress in percent. */
        void onProgress(long current, long all, int progress);
    }

    interface OnStatusChangeListener {
        void onStatusChange(int status);
    }
}
