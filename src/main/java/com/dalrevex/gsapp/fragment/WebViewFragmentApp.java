/*
 * Shows an H5 page for a bottom navigation tab, with the URL and title taken from the fragment
 * arguments. initView binds the views the web view base class works with, then starts the page
 * through initWebView unless the URL is blank. The loading layer is removed when the page finishes
 * loading, or at once when there is nothing to load. File picking from the page is routed to the
 * host activity's picture dialog.
 */
package com.dalrevex.gsapp.fragment;

import android.webkit.WebView;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppBaseWebViewFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;

/**
 * 底部导航中的H5页面
 */
public class WebViewFragmentApp extends AppBaseWebViewFragment {

    private String jumpUrl = "";
    private String title = "";
    private TextView topTitleCenterTv;

    @Override
    public void initBundleData() {
        Object url = IntentDataUtils.getBundleData(getArguments(), AppConfig.bundleUrlKey);
        Object name = IntentDataUtils.getBundleData(getArguments(), AppConfig.bundleTitle);
        jumpUrl = null == url ? "" : url.toString();
        title = null == name ? "" : name.toString();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_web_view_app;
    }

    @Override
    public void initView() {
        appStatusBarView = rootView.findViewById(R.id.app_status_bar_view);
        topTitleCenterTv = rootView.findViewById(R.id.top_title_center_tv);
        showH5WebView = rootView.findViewById(R.id.show_h5_web_view);
        fullVideo = rootView.findViewById(R.id.full_video);

        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText(title);

        // With no URL the web view is never initialised, leaving an empty page under the title.
        if (StringUtils.isStringToNUll(jumpUrl)) {
            hideLoadingView();
            return;
        }
        initWebView(jumpUrl);
    }

    @Override
    public void onUrlLoadFinished(WebView webview, String url) {
        super.onUrlLoadFinished(webview, url);
        hideLoadingView();
    }

    //H5选择文件：拍照或相册，结果经由宿主的showPicFromCamera回到本页面
    @Override
    public void h5OpenChooseFile(String fileType) {
        ((AppBaseActivity) CTX).showChoosePicDialog(null, AppConfig.HAVE_LIST_DIALOG);
    }
}
