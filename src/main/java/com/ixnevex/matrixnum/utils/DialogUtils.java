/*
 * A shared instance that builds a one-action list dialog with a cancel button. The action's text
 * follows the follow state, and choosing it closes the dialog and then calls back.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;

/**
 * 更多弹框
 */
public class DialogUtils {
    private static final DialogUtils instance = new DialogUtils();

    public static DialogUtils getInstance() {
        return instance;
    }

    /**
     * The card's "more" dialog. Its action follows state (1 followed: 取消关注, otherwise 关注);
     * taking it calls back onRefresh.
     */
    public void showDialog(Context context, int matrixId, int userId, int type, int plateId, int typeSelf,
                           int status, int state, ViewMsgCallBack callBack) {
        // Only state 1 counts as followed; any other value, 0 included, offers 关注.
        String action = state == 1 ? "取消关注" : "关注";
        new AlertDialog.Builder(context)
                .setItems(new String[]{action}, (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog is dismissed first, so onRefresh runs after it has gone; 取消
                    // closes the dialog without any callback.
                    callBack.onRefresh();
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
