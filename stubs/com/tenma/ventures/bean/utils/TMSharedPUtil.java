package com.tenma.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tenma.ventures.bean.TMUser;

/**
 * Stand-in for the host SDK's stored settings (the host app can't be had here): the signed-in
 * member, null until the sign-in stand-in stores one, and the theme colour as a colour string.
 */
public class TMSharedPUtil {
    private static final String PREFS = "tm_host";
    private static final String DEFAULT_THEME_COLOR = "#DD2324";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static TMUser getTMUser(Context context) {
        String json = prefs(context).getString("tm_user", null);
        return json == null ? null : new Gson().fromJson(json, TMUser.class);
    }

    public static void saveTMUser(Context context, TMUser user) {
        prefs(context).edit().putString("tm_user", user == null ? null : new Gson().toJson(user)).apply();
    }

    public static String getTMThemeColor(Context context) {
        return prefs(context).getString("tm_theme_color", DEFAULT_THEME_COLOR);
    }
}
