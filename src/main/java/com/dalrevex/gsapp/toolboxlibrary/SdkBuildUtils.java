/*
 * Each check compares the running SDK level with a release constant and is true on that release or
 * any newer one, e.g. isAndroidQ is true from API 29 up.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.os.Build;

/**
 * description: 系统版本判断
 */
public class SdkBuildUtils {

    public static boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroidTIRAMISU() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
