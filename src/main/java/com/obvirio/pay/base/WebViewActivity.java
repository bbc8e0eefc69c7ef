/*
 * Shows a web page inside the shared shell. start packs url, title and canChangeTitle into the
 * Intent. initView reads the title and flag and sets up the WebView, and initData then loads the
 * url. Page titles replace the bar title only when allowed, and back moves through web history
 * before closing the screen.
 */
package com.obvirio.pay.base;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvirio.pay.R;

import java.util.Objects;

public class WebViewActivity extends BaseActivity<BaseViewModel> {

    private WebView webView;
    private boolean canChangeTitle = true;

    /**
     * url must not be null, because initData rejects a missing url.
     */
    public static void start(Context context, String url, String title, boolean canChangeTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("canChangeTitle", canChangeTitle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_pay_activity_webview;
    }

    @Override
    public void initView() {
        setTitleBar(getIntent().getStringExtra("title"));

        // If the extra is missing, the default of true lets page titles replace the bar title.
        canChangeTitle = getIntent().getBooleanExtra("canChangeTitle", true);

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // When this is false, the title given to start stays on the bar.
                if (canChangeTitle)
                    setTitleBar(title);
            }
        });
    }

    @Override
    public void initData() {
        // requireNonNull throws before any load if the url extra is absent.
        webView.loadUrl(Objects.requireNonNull(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the WebView has no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
