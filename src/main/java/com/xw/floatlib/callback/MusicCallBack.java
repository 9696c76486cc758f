/*
 * Declares two notifications: one passes a PlayerStateData snapshot, the other a boolean playing
 * state.
 */
package com.xw.floatlib.callback;

import com.xw.floatlib.view.PlayerStateData;

/**
 * 实现音乐服务和悬浮服务的交互
 */

public interface MusicCallBack {
    public void updateProgress(PlayerStateData playerStateData);
    public void MusicPlatState(boolean state);
}
