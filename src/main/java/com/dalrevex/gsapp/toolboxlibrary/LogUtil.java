/*
 * Writes debug logs under one fixed tag only while the debug switch is on, and shows a short toast
 * only when both a context and a text are given.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * description: 日志与Toast工具类
 */
public class LogUtil {
    private static final String TAG = "gsapp";
    //日志开关
    private static boolean isLogDebug = false;

    public static void setLogDebug(boolean logDebug) {
        isLogDebug = logDebug;
    }

    public static void showLog(String msg) {
        if (isLogDebug) {
            // String.valueOf logs a null message as "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void showLog(String tag, Object msg) {
        if (isLogDebug) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void showToast(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
