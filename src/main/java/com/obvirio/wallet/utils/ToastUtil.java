package com.obvirio.wallet.utils;

import android.os.Handler;
import android.os.Looper;

import pay.util.ToastUtils;

/**
 * 吐司：在主线程上用 SDK 的上下文显示，空文本不显示。
 */
public class ToastUtil {

    public static void show(String msg) {
        // Requests can fail on the caller's thread (a timer, for example), so the toast is posted.
        new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showKitToast(msg));
    }
}
