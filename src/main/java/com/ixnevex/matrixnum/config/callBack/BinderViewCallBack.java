package com.ixnevex.matrixnum.config.callBack;

/**
 * Handed in by the screen that registers the card binders: it keeps each account's follow state
 * (1 followed, 0 not) and redraws when it changes.
 */
public interface BinderViewCallBack {
    int getState(int matrixId);

    void onRefreshView(int state);
}
