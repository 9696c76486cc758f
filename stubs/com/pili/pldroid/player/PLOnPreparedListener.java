package com.pili.pldroid.player;

/**
 * Stand-in for PLDroidPlayer (a video renderer, not served here).
 */
public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
