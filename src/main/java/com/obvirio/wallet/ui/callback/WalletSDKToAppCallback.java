package com.obvirio.wallet.ui.callback;

import android.content.Context;

/**
 * The host app implements this, and the wallet UI calls it to open an in-app H5 page.
 */
public interface WalletSDKToAppCallback {

    /**
     * 跳转内部H5调用此方法
     * @param context 上下文 Activity
     * @param url       跳转链接
     * @param title     H5里面title
     */
    public void startWebView(Context context, String url, String title);

}
