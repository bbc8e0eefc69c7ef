/*
 * Reports whether the device maker is Xiaomi, ignoring letter case.
 */
package com.misarel.safekb.api;

import android.os.Build;

/**
 * 小米系统判断。
 */
public class MIUIUtils {

    public static boolean isXiaomiSys() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
