/*
 * Chrome client for BridgeWebView that funnels both the current and the legacy file chooser entry
 * points into one overridable openChooseFile. It also keeps the full-screen video callback so the
 * web view can leave full screen on demand. onShowCustomView stores that callback, and
 * closeCustomView, reached through BridgeWebView.closeVideoFullscreen, consumes it once.
 */
package com.dalrevex.gsapp.jsbridge;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * BridgeWebView的WebChromeClient：H5选择文件统一交给openChooseFile，记录视频全屏的回调供closeVideoFullscreen使用
 */
public class BridgeWebChromeClient extends WebChromeClient {

    private CustomViewCallback customViewCallback;

    /**
     * H5选择文件，需要自行继承；选择结果通过above5（5.0及以上）或below5回传，未继承时回传空结果
     *
     * @param webView    发起选择的WebView，旧版接口时为null
     * @param above5     5.0及以上的结果回调，旧版接口时为null
     * @param below5     旧版接口的结果回调，5.0及以上时为null
     * @param acceptType 可选的文件类型，多个时以逗号分隔，未指定时为 "*&#47;*"
     */
    public void openChooseFile(WebView webView, ValueCallback<Uri[]> above5, ValueCallback<Uri> below5, String acceptType) {
        // Answering null cancels the pick; a WebView chooser callback left unanswered stops later
        // file inputs from opening the chooser.
        if (above5 != null) {
            above5.onReceiveValue(null);
        }
        if (below5 != null) {
            below5.onReceiveValue(null);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String acceptType = "";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            StringBuilder types = new StringBuilder();
            for (String type : fileChooserParams.getAcceptTypes()) {
                if (type != null && type.length() > 0) {
                    if (types.length() > 0) {
                        types.append(",");
                    }
                    types.append(type);
                }
            }
            acceptType = types.toString();
        }
        openChooseFile(webView, filePathCallback, null, acceptType.length() == 0 ? "*/*" : acceptType);
        // Returning true tells the WebView that this client owns filePathCallback and will answer
        // it.
        return true;
    }

    /**
     * 5.0以下WebView调用的文件选择（非公开接口，按名称调用）
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openChooseFile(null, null, uploadMsg, acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        customViewCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
        customViewCallback = callback;
    }

    /**
     * 关闭全屏视图：先告知WebView，再交给onHideCustomView收起
     */
    void closeCustomView() {
        if (customViewCallback != null) {
            // The field is cleared before onCustomViewHidden is called, so a repeated close does
            // not notify the WebView twice.
            CustomViewCallback callback = customViewCallback;
            customViewCallback = null;
            callback.onCustomViewHidden();
        }
        onHideCustomView();
    }
}
