package com.dalrevex.gsapp.toolboxlibrary;

import android.graphics.Color;

/**
 * description: 颜色工具类
 */
public class ColorUtils {

    //解析 #RRGGBB，失败时返回默认颜色
    public static int backColor(String color, int defaultColor) {
        if (StringUtils.isStringToNUll(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
