/*
 * Sets status bar appearance by adding system UI flags to the decor view.
 */
package com.obvirio.wallet.ui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 浅色状态栏上使用深色图标
     */
    public static void setStatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The flag is ORed in, so flags that are already set are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下方
     */
    public static void setImmersiveStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // A transparent colour together with the layout flags lets content draw under the status
        // bar; the layout must leave room for it.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
