/*
 * Logs everything under one fixed tag. The model argument is joined to the message with no
 * separator, so e("A", "b") logs "Ab".
 */
package com.obvirio.core.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "CDZGCoreKit";

    private static final boolean isDebug = false;

    public static void e(String model, String msg) {
        Log.e(TAG, model + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String model, String msg) {
        // isDebug is a constant false, so debug messages are always dropped.
        if (!isDebug) {
            return;
        }
        Log.d(TAG, model + msg);
    }

    public static void d(String msg) {
        if (!isDebug) {
            return;
        }
        Log.d(TAG, msg);
    }
}
