/*
 * Serializable bean for one track, passed as a list through the "music_list" Intent extra to
 * MusicActivity, which reads a title by index. It holds an id, display text, media paths, a play
 * flag, and progress with its max length. Every field is a plain get/set pair with no checks.
 */
package com.xw.floatlib;

import java.io.Serializable;

public class MusicData implements Serializable {

    /**
     * Defaults to not playing. Duration is kept as text, separate from the integer progress and
     * maxLength.
     */
    private boolean isPlaying = false;
    private String musicId;
    private String title;
    private String singer;
    private String duration;
    private String iamgePath;
    private String pathUrl;
    /**
     * Playback position and its upper bound. Nothing here keeps progress within maxLength.
     */
    private int progress;
    private int maxLength;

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

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIamgePath() {
        return iamgePath;
    }

    public void setIamgePath(String iamgePath) {
        this.iamgePath = iamgePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }
}
