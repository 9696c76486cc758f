package com.ixnevex.tvlive2;

import android.content.Context;
import android.graphics.Color;

import com.tenma.ventures.bean.utils.TMSharedPUtil;

/**
 * 服务器配置
 */
public class ServerConfig {
    /**
     * 服务器地址, without a trailing "/": paths and image paths are appended to it. It comes from
     * the setting tvlive2.server (a system property), so a run points it at its own server.
     */
    public static String VERSION_URL = System.getProperty("tvlive2.server", "http://127.0.0.1:18089");

    /**
     * 主题颜色, the host's theme colour setting.
     */
    public static int getThemeColor(Context context) {
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
    }
}
