/*
 * Click listener base that forwards a click to onAppViewClick only when at least 500 ms of
 * elapsedRealtime have passed since the last forwarded one.
 */
package com.dalrevex.gsapp.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次有效点击不足 500ms 的点击被丢弃
 */
public abstract class AppNoDoubleClick implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // Dropped clicks do not reset the timer: taps at 1000, 1300 and 1600 ms run the first and
        // the third.
        if (lastClickTime == 0 || currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onAppViewClick(v);
        }
    }

    public abstract void onAppViewClick(View v);
}
