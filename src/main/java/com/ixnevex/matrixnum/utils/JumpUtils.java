package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.content.Intent;

import com.ixnevex.matrixnum.bean.Matrixlist;

/**
 * 跳转
 */
public class JumpUtils {
    /**
     * Opens the card's details: the host app's details screen, asked for by the action
     * "(package).matrixnum.details" with the card's matrix_id, type and plate_id.
     */
    public static void Jump2Details(Context context, Matrixlist matrixlist) {
        Intent intent = new Intent(context.getPackageName() + ".matrixnum.details");
        intent.putExtra("matrix_id", matrixlist.matrix_id);
        intent.putExtra("type", matrixlist.type);
        intent.putExtra("plate_id", matrixlist.plate_id);
        context.startActivity(intent);
    }
}
