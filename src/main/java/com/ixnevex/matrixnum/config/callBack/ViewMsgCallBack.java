package com.ixnevex.matrixnum.config.callBack;

/**
 * Told when the "more" dialog's action has been taken.
 */
public interface ViewMsgCallBack {
    void onRefresh();
}
