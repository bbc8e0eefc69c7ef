/*
 * Shows a web page under the shared title bar and registers the bridge as "NativeObject". The
 * title bar starts empty and then follows each title the page reports. BaseActivity runs initView
 * before initData, so the WebView is set up before the bridge is created on it. Back steps through
 * the page history first, and activity results are passed to the bridge so scan results reach the
 * page.
 */
package com.obvirio.wallet.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvirio.wallet.ui.R;

import java.util.Objects;

public class WebViewActivity extends BaseActivity<BaseViewModel> {

    private WebView webView;
    private CDZGJsScript jsScript;

    /**
     * A url extra is required: initData's requireNonNull throws if it is absent.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_webview;
    }

    @Override
    public void initView() {
        setTitleBar("");
        // 初始化View

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 启用内置缩放
        webSettings.setBuiltInZoomControls(true);
        // 不显示缩放按钮
        webSettings.setDisplayZoomControls(false);

        // 允许访问本地文件
        webSettings.setAllowFileAccess(true);
        // 开启数据库存储功能
        webSettings.setDatabaseEnabled(true);
        // 开启 DOM 存储功能
        webSettings.setDomStorageEnabled(true);
        // 设置标题
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each reported title calls setTitleBar again, which also sets the back listener
                // again.
                WebViewActivity.this.setTitleBar(title);
            }
        });

    }

    @Override
    public void initData() {
        // 初始化数据
        jsScript = new CDZGJsScript(this, webView);
        // 注册JS接口
        webView.addJavascriptInterface(jsScript, "NativeObject");
        // 设置WebViewClient拦截URL跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // URLs with these prefixes are handed to other apps through ACTION_VIEW; for
                // example tel:123 opens a dialer instead of loading in the WebView.
                if (url.startsWith("alipay") || url.startsWith("weixin") || url.startsWith("com") ||
                            url.startsWith("cgb") || url.startsWith("tel")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 没有安装对应的应用，留在当前页面
                    }
                    // True in both cases, so the WebView never tries to load these URLs itself,
                    // even when no app handles them.
                    return true;
                }
                // All other URLs use the default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // 加载URL
        webView.loadUrl(Objects.requireNonNull(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        // 如果WebView能返回，则返回上一步
        if (webView != null && webView.canGoBack()) {
            // Covers both the system back and the title bar back button, since setTitleBar routes
            // it here.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jsScript != null) {
            // Passes results on so the bridge can deliver scanned codes to the page.
            jsScript.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
