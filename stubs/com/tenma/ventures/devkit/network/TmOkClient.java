package com.tenma.ventures.devkit.network;

/**
 * Stand-in for the host SDK's HTTP client switch (the host app can't be had here): its client
 * is not used here, so the switch does nothing.
 */
public class TmOkClient {
    public static void debugEnable(boolean enable) {
    }
}
