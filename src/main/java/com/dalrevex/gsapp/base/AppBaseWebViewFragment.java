/*
 * Hosts a BridgeWebView and wires it to the native app. initWebView installs a chrome client for
 * file choosing and full-screen video, and a web client that hands non-http links to the activity.
 * It then binds the H5 message handler and loads the first URL. H5 messages arrive in
 * callBackFromH5, which dispatches on the JSON "type" field and replies through the latest
 * CallBackFunction. File uploads take two steps: openChooseFile stores the WebView's pending
 * callbacks and calls the h5OpenChooseFile hook, and sendH5PicUrl later answers and clears them.
 */
package com.dalrevex.gsapp.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.bean.ShareInfo;
import com.dalrevex.gsapp.jsbridge.BridgeWebChromeClient;
import com.dalrevex.gsapp.jsbridge.BridgeWebView;
import com.dalrevex.gsapp.jsbridge.BridgeWebViewClient;
import com.dalrevex.gsapp.jsbridge.CallBackFunction;
import com.dalrevex.gsapp.toolboxlibrary.AppInstallUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.JSONUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.toolboxlibrary.WebViewUtils;
import com.dalrevex.gsapp.wxapi.WxPayAndShare;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBaseWebViewFragment extends AppBaseFragment {
    protected BridgeWebView showH5WebView;
    /**
     * Pending file-chooser callbacks, one for the single-Uri form and one for the Uri-array form.
     * Both are set together in openChooseFile, and sendH5PicUrl answers each at most once and then
     * nulls it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Replaced on every H5 message, so each reply in callBackFromH5 goes to the caller of the
     * message being handled.
     */
    public CallBackFunction mainAppCallBackFunction;
    private String Tag = "BaseWebViewFragment";
    /**
     * Filled from the "shareData" JSON of a "share" message and kept until the next such message.
     */
    protected ShareInfo shareInfo;
    protected View appStatusBarView;
    /**
     * Container for full-screen video; while it is null the custom-view callbacks do nothing
     * beyond their super calls.
     */
    public FrameLayout fullVideo;
    public View customView;//视频

    public void initWebView(String url) {
        showH5WebView.setWebChromeClient(new BridgeWebChromeClient() {

            @Override
            public void openChooseFile(WebView webView,
                                       ValueCallback<Uri[]> uploadCallbackAboveL,
                                       ValueCallback<Uri> uploadMessage,
                                       String acceptType) {

                String fileType = acceptType;
                LogUtil.showLog("openChooseFile fileType:", fileType);
                // Both forms are kept so sendH5PicUrl can answer whichever one was supplied; the
                // hook only has to obtain the file.
                mUploadMessage = uploadMessage;
                mUploadCallbackAboveL = uploadCallbackAboveL;
                h5OpenChooseFile(fileType);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onHideCustomView() {
                if (customView == null || fullVideo == null) {
                    return;
                }

                // Reverses onShowCustomView: detaches the video view, hides the container and
                // drops the full-screen window flag, leaving the activity in portrait.
                fullVideo.removeView(customView);
                fullVideo.setVisibility(View.GONE);
                ((Activity) CTX).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ((Activity) CTX).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                super.onShowCustomView(view, requestedOrientation, callback);
            }

            // Only this two-argument form moves the video into fullVideo; the three-argument
            // override above just calls super.
            @Override
            public void onShowCustomView(View customView, CustomViewCallback callback) {
                super.onShowCustomView(customView, callback);

                if (null == fullVideo) return;
                AppBaseWebViewFragment.this.customView = customView;
                fullVideo.setVisibility(View.VISIBLE);
                fullVideo.addView(AppBaseWebViewFragment.this.customView);
                // Raises the container above its siblings so the video covers the page.
                AppBaseWebViewFragment.this.fullVideo.bringToFront();

                //横竖屏设置
                ((Activity) CTX).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ((Activity) CTX).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
            }
        });

        showH5WebView.setWebViewClient(new BridgeWebViewClient(showH5WebView) {

            @Override
            public void onCustomPageFinished(WebView webview, String url) {

                super.onCustomPageFinished(webview, url);
                onUrlLoadFinished(webview, url);

            }

            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {

                if (!url.startsWith("http")) {
                    ((AppBaseActivity) getContext()).startSysUrl(url, true);
                    return true;
                }
                return false;
            }
        });

        // Clears whatever is bound to the bridge name before binding callBackFromH5, so H5 calls
        // under AppConfig.H5CallAppHandlerName reach this fragment.
        showH5WebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        showH5WebView.registerHandler(AppConfig.H5CallAppHandlerName, this::callBackFromH5);

        // Loaded only after both clients and the handler are set, so the first page already has
        // the bridge and the URL interception.
        onLoadUrl(url, false);

    }

    /**
     * Hook run after each page finishes, via onCustomPageFinished; here it only logs.
     */
    public void onUrlLoadFinished(WebView webview, String url) {
        LogUtil.showLog("onUrlLoadFinished", "跳转地址:" + url);
    }


    //H5打开选择文件
    public void h5OpenChooseFile(String fileType) {

    }

    /**
     * Dispatches one H5 message by its "type". Only the token, login info, version and
     * unknown-type branches reply, and a message that throws in the catch below gets no reply.
     */
    public void callBackFromH5(String data, CallBackFunction function) {

        mainAppCallBackFunction = function;

        LogUtil.showLog("fragment callBackFromH5 发送data:", data);

        if (StringUtils.isStringToNUll(data)) return;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String typeName = JSONUtils.getValueFromJSONObject(jsonObject, "type");
            if ("showUrl".equals(typeName)) {
                Intent intent = new Intent();
                Iterator<String> iterator = jsonObject.keys();
                // Copies every top-level key into the intent. Booleans stay boolean; anything else
                // goes through getString, so 3 becomes "3" and a nested object becomes its JSON
                // text. "jumpUrl" lands under AppConfig.bundleUrlKey, which has the same name.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (jsonObject.get(key) instanceof Boolean) {
                        intent.putExtra(key, jsonObject.getBoolean(key));
                    } else {
                        intent.putExtra(key, jsonObject.getString(key));
                    }
                }
                JSONUtils.getValueFromJSONObject(jsonObject, "jumpUrl");
                // Put after the copy loop, so these two values override any same-named keys the
                // page sent.
                intent.putExtra(AppConfig.isNeedReload, true);
                intent.putExtra(AppConfig.isHideLeftCloseIv, false);
                intent.setClass(CTX, WebViewActivity.class);
                startActivityForResult(intent, AppConfig.RequestCode);
            } else if ("scanQRCode".equals(typeName)) {
                ((AppBaseActivity) CTX).toCallScan();
            } else if ("share".equals(typeName)) {
                String shareData = JSONUtils.getValueFromJSONObject(jsonObject, "shareData");
                shareInfo = FastJsonUtils.jsonToBean(shareData, ShareInfo.class);

            } else if ("LaunchMiniProgram".equals(typeName)) {
                try {
                    int miniProgramType = 1;
                    WxPayAndShare.getInstance(CTX).openWxMiniProgram(jsonObject.getString("miniProgramID"), jsonObject.getString("path"), miniProgramType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("getLoginToken".equals(typeName)) {
                //登录信息只给App自己的H5页面
                mainAppCallBackFunction.onCallBack(WebViewUtils.isAppUrl(showH5WebView.getUrl()) ? backAppToken() : "");
            } else if ("getLoginInfo".equals(typeName)) {

                // Replies only when a user is stored and the current page passes isAppUrl;
                // otherwise this message gets no answer.
                if (UnionApplication.getInstance().getAppUserInfo() != null && WebViewUtils.isAppUrl(showH5WebView.getUrl())) {
                    mainAppCallBackFunction.onCallBack(UnionApplication.getInstance().getAppUserInfo().backH5Info());
                }

            } else if ("setBarColor".equals(typeName)) {
                boolean isSet = JSONUtils.getBooleanValueFromJSONObject(jsonObject, "isSet");
                String appBarBgColor = JSONUtils.getValueFromJSONObject(jsonObject, "appBarBgColor");
                if (isSet) {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; anything
                    // else throws into the catch below, and the bar keeps its color.
                    appStatusBarView.setBackgroundColor(Color.parseColor(appBarBgColor));
                }
            } else if ("queryAppVersion".equals(typeName)) {
                String version = AppInstallUtils.getAppVersionName(CTX);
                mainAppCallBackFunction.onCallBack(version);

            } else if ("appUpdate".equals(typeName)) {
                ((AppMainActivity) CTX).getAppUpdate();

            } else if ("appGoBack".equals(typeName)) {
                int num = jsonObject.getInt("goBackNum");
                if (showH5WebView != null) {
                    // Steps back up to goBackNum times, checking canGoBack before each step; zero
                    // or a negative count does nothing, and a missing count throws into the catch.
                    for (int i = 0; i < num; i++) {
                        if (showH5WebView.canGoBack()) {
                            showH5WebView.goBack();
                        }
                    }
                }
            } else {
                // Any type not listed above gets this fixed JSON reply.
                mainAppCallBackFunction.onCallBack("{\"code\":\"-1\"}");
            }

        } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {//颜色为空或格式不对时不设置
            e.printStackTrace();
        }
    }

    //判断页面是否可以goBack
    @Override
    public boolean canGoBack() {
        if (showH5WebView != null) {
            return showH5WebView.canGoBack();
        }
        return false;
    }

    @Override
    public void goBack() {
        if (showH5WebView != null) {
            showH5WebView.goBack();
        }
    }

    @Override
    public void showPicFromCamera(int requestCode, String file) {
        super.showPicFromCamera(requestCode, file);
        LogUtil.showLog("file", file);
        // A null or empty path leaves uri null, and so does a failure building it (only logged);
        // sendH5PicUrl then passes null on as "no file".
        Uri uri = null;
        try {
            if (!StringUtils.isStringToNUll(file)) {
                uri = Uri.fromFile(new File(file));
            }

        } catch (Exception e) {
            LogUtil.showLog("BaseWebViewFragment showPicFromCamera", e.getMessage());
        }
        sendH5PicUrl(uri);
    }

    public void sendH5PicUrl(Uri uri) {
        // Each pending callback is answered once and then cleared, so a later call with no new
        // chooser request does nothing.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }


        if (mUploadCallbackAboveL != null) {
            if (uri != null) {
                // The array form gets a one-element array, or null when there is no file.
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }
    }

    public void onLoadUrl(String url, boolean isSyncUrl) {
        LogUtil.showLog(Tag + " onLoadUrl loadUrl:", url);
        if (showH5WebView != null) {
            // WebViewUtils.backShowUrl maps the URL before loading, and the cookie sync below uses
            // the same mapped URL.
            showH5WebView.loadUrl(WebViewUtils.backShowUrl(CTX, url));
            if (isSyncUrl) {
                WebViewUtils.syncLocalCookie(CTX, WebViewUtils.backShowUrl(CTX, url));
                // Forces a script reload after the cookie sync so the page is fetched again with
                // those cookies in place.
                showH5WebView.loadUrl("javascript:window.location.reload( true )");
            }
        }
    }

    public void onReload() {
        if (showH5WebView != null) {
            showH5WebView.reload();
        }

    }


}
