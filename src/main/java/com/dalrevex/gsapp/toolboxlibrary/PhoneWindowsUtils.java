/*
 * Reads screen sizes in pixels from the context's resources: the status bar height from the system
 * dimension resource, and the display width and height from DisplayMetrics.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;

/**
 * description: 屏幕尺寸工具类（单位 px）
 */
public class PhoneWindowsUtils {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier yields 0 when the system has no such dimension, so 0 is returned instead
        // of reading resource 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getWindowsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowsHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
