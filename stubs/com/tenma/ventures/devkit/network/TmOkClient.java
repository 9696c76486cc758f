package com.tenma.ventures.devkit.network;

/**
 * Stand-in for the host SDK's HTTP client switch (the host app can't be had here): only the flag.
 */
public class TmOkClient {
    private static boolean debug;

    public static void debugEnable(boolean enable) {
        debug = enable;
    }
}
