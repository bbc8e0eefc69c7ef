/*
 * Measures one action with two static calls and reports it to StrictMode when it took over 500 ms.
 * startTiming must come before logIfSlow.
 */
package com.misarel.safekb.util;

import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;

public class SlowCallTimer {
    public static long startTime = Long.MAX_VALUE;

    public static void startTiming() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * For example, a start at 10000 ms and a call at 10750 ms give 750, which is noted. Without
     * startTiming, the result is hugely negative, so nothing is noted.
     */
    public static void logIfSlow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // the field briefly holds the elapsed time before being reset
        startTime = SystemClock.elapsedRealtime() - startTime;
        if (startTime > 500) {
            StrictMode.noteSlowCall("Slow action, time=" + startTime);
        }
        // Resetting to Long.MAX_VALUE means a second logIfSlow without a new startTiming notes
        // nothing.
        startTime = Long.MAX_VALUE;
    }
}
