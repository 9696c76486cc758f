/*
 * Serializable value object carrying one playback snapshot: track name and id, current position,
 * total length and whether it is playing. The properties are plain fields with no validation. An
 * unset snapshot reports null strings, zero times and not playing.
 */
package com.xw.floatlib.view;

import java.io.Serializable;

/**
 * 音乐的展示效果
 */

public class PlayerStateData implements Serializable {

    //正在播放的音频
    private String audioName;
    //正在播放的音频的ID
    private String musicId;
    //播放的时间
    private int progress;
    //最大时长
    private int maxLength;
    //播放的状态
    private boolean playerState;

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isPlayerState() {
        return playerState;
    }

    public void setPlayerState(boolean playerState) {
        this.playerState = playerState;
    }
}
