package com.pili.pldroid.player;

/**
 * Stand-in for PLDroidPlayer (a video renderer, not served here): the player's states.
 */
public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR
}
