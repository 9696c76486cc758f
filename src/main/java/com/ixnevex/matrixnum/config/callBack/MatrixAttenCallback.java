package com.ixnevex.matrixnum.config.callBack;

/**
 * Handed in by the screen that registers AttentionGridBinder: told when the followed accounts
 * change.
 */
public interface MatrixAttenCallback {
    void update();
}
