package com.ixnevex.matrixnum.config;

import android.content.Context;
import android.graphics.Color;

import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

/**
 * 矩阵号配置
 */
public class ServerConfig {
    /** 1 shows the comment, share and like counters under each card. */
    public static int showStatistics = 1;

    /** The signed-in member's id, 0 when nobody is signed in. */
    public static int getUserId(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        return user == null ? 0 : user.getMember_id();
    }

    public static int getThemeColor(Context context) {
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
    }
}
