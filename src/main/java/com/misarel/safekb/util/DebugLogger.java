/*
 * Writes to android.util.Log only when SdkConfig.debugEnabled is true; the tag and level passed in
 * do not affect that decision.
 */
package com.misarel.safekb.util;

import android.util.Log;

public final class DebugLogger {
    private static boolean isLoggable(String tag, int level) {
        return SdkConfig.debugEnabled;
    }

    public static void logInfo(String tag, String msg) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg);
        }
    }
}
