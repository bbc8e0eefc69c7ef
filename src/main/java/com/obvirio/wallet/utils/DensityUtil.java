/*
 * Converts dp to whole pixels by screen density. At density 2.5, 10 dp gives 25 px.
 */
package com.obvirio.wallet.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
