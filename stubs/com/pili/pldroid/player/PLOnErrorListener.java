package com.pili.pldroid.player;

/**
 * Stand-in for PLDroidPlayer (a video renderer, not served here).
 */
public interface PLOnErrorListener {
    int ERROR_CODE_OPEN_FAILED = -2;

    boolean onError(int errorCode);
}
