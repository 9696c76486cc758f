package com.pili.pldroid.player;

/**
 * Stand-in for PLDroidPlayer (a video renderer, not served here).
 */
public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void onInfo(int what, int extra);
}
