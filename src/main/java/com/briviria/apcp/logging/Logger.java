/*
 * Wraps android.util.Log with one static threshold: each method compares level with its own bound
 * and logs only when the level reaches it.
 */
package com.briviria.apcp.logging;

import android.util.Log;

/**
 * Logs under the "APCPromo" tag. Levels: 4 logs info and errors, 8 adds debug. Nothing is logged
 * until init has run.
 */
public final class Logger {
    private static final String TAG = "APCPromo";
    private static int level = 0;

    public static void init() {
        // Keeps a level that setLevel has already given.
        if (level == 0) {
            level = 4;
        }
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void debug(String message) {
        // Debug needs level 8 or higher, so level 4 drops it.
        if (level >= 8) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (level >= 4) {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        // Errors log at any positive level, e.g. 1, where info and debug stay silent.
        if (level > 0) {
            Log.e(TAG, message);
        }
    }
}
