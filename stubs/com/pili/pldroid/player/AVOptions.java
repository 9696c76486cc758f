package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for PLDroidPlayer (a video renderer, not served here): player options by key.
 */
public class AVOptions {
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_ACCURATE_SEEK = "accurate-seek";

    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }
}
