package com.pili.pldroid.player;

/**
 * Stand-in for PLDroidPlayer (a video renderer, not served here): player options, which a player
 * that decodes nothing has no use for.
 */
public class AVOptions {
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_ACCURATE_SEEK = "accurate-seek";

    public void setInteger(String key, int value) {
    }
}
