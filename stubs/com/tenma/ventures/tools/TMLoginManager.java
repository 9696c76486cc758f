package com.tenma.ventures.tools;

import android.content.Context;

import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's sign-in service (sign-in is a host service and can't be had here): keeps
 * the listeners, and login stores the member and tells them.
 */
public class TMLoginManager {
    private static final List<OnLoginListener> listeners = new ArrayList<>();

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    public static void registerLoginChangeListener(OnLoginListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    public static void login(Context context, TMUser user) {
        TMSharedPUtil.saveTMUser(context, user);
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogin();
        }
    }
}
