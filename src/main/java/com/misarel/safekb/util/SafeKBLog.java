/*
 * Sends messages through DebugLogger under the fixed tag "SafeKB", so they appear only when debug
 * logging is enabled.
 */
package com.misarel.safekb.util;

public final class SafeKBLog {

    public static void logError(String msg) {
        DebugLogger.logError("SafeKB", msg);
    }

    public static void logInfo(String msg) {
        DebugLogger.logInfo("SafeKB", msg);
    }

    public static void logError(String msg, Throwable throwable) {
        DebugLogger.logError("SafeKB", msg);
    }
}
