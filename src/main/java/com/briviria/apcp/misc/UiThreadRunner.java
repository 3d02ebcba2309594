/*
 * Posts the runnable to the main looper's queue, so it runs later on the UI thread, even when
 * called from that thread.
 */
package com.briviria.apcp.misc;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadRunner {

    public static void run(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
