/*
 * Opens H5 pages through the host app's callback once init has registered one; until then, the
 * wallet's own WebViewActivity is used.
 */
package com.obvirio.wallet.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obvirio.wallet.ui.base.WebViewActivity;
import com.obvirio.wallet.ui.callback.WalletSDKToAppCallback;

/**
 * 打开 H5 页面：交给宿主 App 注册的回调；没有注册时用钱包自己的 WebViewActivity。
 */
public class PageHelper {

    private static final PageHelper INSTANCE = new PageHelper();

    private WalletSDKToAppCallback callback;

    public static PageHelper getInstance() {
        return INSTANCE;
    }

    public void init(WalletSDKToAppCallback callback) {
        // A later init replaces the callback, and passing null goes back to WebViewActivity.
        this.callback = callback;
    }

    public void startWebView(Context context, String url, String title) {
        // An empty or null url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (callback == null) {
            WebViewActivity.start(context, url, title);
        } else {
            callback.startWebView(context, url, title);
        }
    }
}
