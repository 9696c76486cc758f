package com.ixnevex.matrixnum.utils;

import android.util.Log;
import android.util.SparseIntArray;

/**
 * 曝光统计: how many cards of each plate have been shown.
 */
public class Track {
    private static final SparseIntArray shows = new SparseIntArray();

    public static void showItem(int plateId) {
        shows.put(plateId, shows.get(plateId) + 1);
        Log.d("Track", "plate " + plateId + " shown " + shows.get(plateId));
    }
}
