/*
 * Hooks page loading for a BridgeWebView. After each finished page it asks the view to inject the
 * bridge script and then runs the subclass hook. Before each URL loads, it lets the subclass hook
 * claim that URL.
 */
package com.dalrevex.gsapp.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * BridgeWebView的WebViewClient：页面加载结束时注入桥接JS，地址拦截交给onCustomShouldOverrideUrlLoading
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * May be null, in which case pages still load but nothing is injected.
     */
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true from the hook consumes the URL; otherwise the platform's default decision
        // applies.
        if (onCustomShouldOverrideUrlLoading(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            // Injection runs before onCustomPageFinished, so a subclass hook can already call into
            // the bridge.
            webView.injectBridgeJs();
        }
        onCustomPageFinished(view, url);
    }

    /**
     * 页面加载结束（桥接JS已注入），需要自行继承
     */
    public void onCustomPageFinished(WebView view, String url) {

    }

    /**
     * 自定义地址拦截，返回true表示已处理，WebView不再加载该地址，需要自行继承
     */
    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }
}
