/*
 * Hosts a bridge WebView for in-app H5 pages and wires its page client, chrome client, a named
 * bridge handler, two JavaScript interface objects and a download listener in initWebView before
 * loading the first URL. Page events (finished URL, title, share JSON, cover download) feed a
 * share helper keyed by page URL, which doWxShare later reads back. File-chooser, geolocation and
 * camera/microphone requests from the page are parked in fields and completed later, when
 * base-class callbacks such as showPicFromCamera, onGpsPermissionCallback or afterPermissionOpen
 * arrive. JavaScript interface methods run off the UI thread and hop back with runOnUiThread; two
 * of them block on a FutureTask to return a value.
 */
package com.dalrevex.gsapp.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.wallet.ui.base.CDZGJsScript;
import com.dalrevex.gsapp.app.user.ShowVipInfoActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.bean.ShareInfo;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.jsbridge.BridgeWebChromeClient;
import com.dalrevex.gsapp.jsbridge.BridgeWebView;
import com.dalrevex.gsapp.jsbridge.BridgeWebViewClient;
import com.dalrevex.gsapp.jsbridge.CallBackFunction;
import com.dalrevex.gsapp.toolboxlibrary.AppFileDownload;
import com.dalrevex.gsapp.toolboxlibrary.AppSystemUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.FileUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PermissionUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.toolboxlibrary.UrlUtils;
import com.dalrevex.gsapp.toolboxlibrary.WebViewUtils;
import com.dalrevex.gsapp.wxapi.WxPayAndShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * web内嵌页面的基类，包含各web交互以及web基本处理，api常用于加载web页面或者作为定制h5页面加载
 */

public class AppBaseWebViewActivity extends AppBaseActivity {
    protected TextView showTitleTv;//顶部标题
    protected ImageView leftCloseIv;//左关闭按钮
    protected View appStatusBarView;
    protected View allTopTitleLayout;
    protected BridgeWebView bridgeWebView;//网页对象
    protected String fromType;//传递过来的标识 用来后续的逻辑处理
    /**
     * When true, onBackClick sets the RefreshUserToken result and finishes at once instead of
     * walking WebView history.
     */
    protected boolean isBackNeedLoad = false;//是否返回那边重新加载
    protected boolean isCloseAll = false;//是否应用也关闭
    protected boolean isHideTitle = false;//是否隐藏标题

    /**
     * Only onBackClick reads this; the hardware back key in onKeyDown still walks history.
     */
    public boolean isOnlyCloseActivity = false;//点击返回后直接销毁当前的activity
    private BridgeWebChromeClient bridgeWebChromeClient;
    private BridgeWebViewClient bridgeWebViewClient;
    /**
     * Only one of these two upload callbacks is answered per chooser request, in sendH5PicUrl,
     * which nulls each after use so it is never answered twice.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;//5.0上传文件接收对象
    private ValueCallback<Uri> mUploadMessage;//图片上传接受对象
    /**
     * Fallback image bytes used by doWxShare when the page's share info carries none.
     */
    public byte[] defaultShareByte = null;//默认分享图片
    protected View loadingView;
    /**
     * Geolocation callback and origin are kept from the prompt until onGpsPermissionCallback or
     * startLocation answers them.
     */
    private GeolocationPermissions.Callback geolocationPermissionsCallback;//定位权限回调
    private PermissionRequest webH5PermissionRequest;//h5申请权限对象
    /**
     * Raw resources of the last H5 permission request; afterPermissionOpen grants this whole
     * array.
     */
    private String[] webH5GetResources;
    /**
     * Android permissions mapped from webH5GetResources; rebuilt on each request and reused by
     * onRightClicked.
     */
    private List<String> webNeedPermissionList;
    private String geolocationPermissionsUrl = "";
    protected String onLongFileUrl = "";//当前长点击的url
    protected int chooseSaveType = -1;
    /**
     * Container that shows the page's fullscreen video view; customView is non-null only while
     * that fullscreen mode is active, and onKeyDown checks it.
     */
    protected FrameLayout fullVideo;
    protected View customView;
    /**
     * Passed as the file name to downFile in toFile.
     */
    private String onWebViewDownFileName="";//webview下载时候的文件名称
    /**
     * Created in initWebView and handed every result that reaches onThirdBack.
     */
    private CDZGJsScript cdzgJsScript;//钱包接口，其扫码结果需交回

    /**
     * 数据初始化
     */
    public void initWebView(BridgeWebView bridgeWebView, String loadUrl){
        // Without a WebView nothing is wired and no URL is loaded; the existing bridgeWebView
        // field is left as it was.
        if(null == bridgeWebView)
        {
            return;
        }

        // Must be assigned before initBridgeWebViewClient, because that client is constructed with
        // this field.
        this.bridgeWebView = bridgeWebView;

        // fromType has to be set before this call, since it decides whether the clipboard is
        // disabled for the guide page or enabled otherwise.
        if(AppConfig.FROM_TYPE_GUIDE.equals(fromType)){
            AppSystemUtils.getInstance().disableClipboard(CTX);
        }else{
            //允许使用剪贴板
            AppSystemUtils.getInstance().ableClipboard(CTX);
        }
        initBridgeWebViewClient();
        initBridgeWebChromeClient();
        bridgeWebView.setWebChromeClient(bridgeWebChromeClient);
        bridgeWebView.setWebViewClient(bridgeWebViewClient);
        // Drops any handler already registered under this name before binding callBackFromH5, so a
        // repeated initWebView leaves one binding.
        bridgeWebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        bridgeWebView.registerHandler(AppConfig.H5CallAppHandlerName, this::callBackFromH5);
        // H5Interface is reachable from page script under AppConfig.WebViewInterfaceName, and the
        // wallet object under "NativeObject".
        bridgeWebView.addJavascriptInterface(new H5Interface(), AppConfig.WebViewInterfaceName);
        //钱包接口添加
        cdzgJsScript = new CDZGJsScript(this, bridgeWebView);
        bridgeWebView.addJavascriptInterface(cdzgJsScript,"NativeObject");
        //注册下载监听
        bridgeWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                startNewApp(url));//下载链接交由startNewApp处理

        // First load goes through WebViewUtils.backShowUrl rather than the raw URL.
        onLoadUrl(loadUrl, false);
    }

    private void initBridgeWebViewClient() {
        bridgeWebViewClient = new BridgeWebViewClient(bridgeWebView) {

            @Override
            public void onCustomPageFinished(WebView view, String url) {
                LogUtil.showLog("bridgeWebViewClient onCustomPageFinished url", url);
                // Builds a share link without login parameters: text from the first "token=" on is
                // cut, then from "authCode=" on; e.g. /page?token=abc becomes /page? and then
                // /page.
                String uploadShareUrl = url;
                if(url.contains("token="))
                {
                    String[] getToken = url.split("token=");
                    uploadShareUrl = getToken[0];
                }
                //处理获取到需要分享的地址，给与分享的时候用，排除登录用到的 authCode
                if(uploadShareUrl.contains("authCode="))
                {
                    String[] getToken = uploadShareUrl.split("authCode=");
                    uploadShareUrl = getToken[0];
                }

                if(uploadShareUrl.endsWith("?"))
                {
                    // replace removes every "?" in the string, not only the trailing one that
                    // triggered this branch.
                    uploadShareUrl = uploadShareUrl.replace("?", "");
                }

                LogUtil.showLog("页面加载结束后 处理后分享地址", uploadShareUrl);

                // The loading view is hidden by whichever comes first, page finished here or title
                // received in the chrome client.
                if(null != loadingView && loadingView.getVisibility() != View.GONE)
                {
                    loadingView.setVisibility(View.GONE);
                }
                // The share helper links the real URL, which may still hold the token, to the
                // cleaned share URL.
                AppShareHelper.getInstance().changeShareLinkUrl(url, uploadShareUrl);
            }

            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {
                // The "http" prefix also matches https; other schemes and file links go to
                // startSysUrl, and returning true stops the WebView from loading them itself.
                if (!url.startsWith("http") || UrlUtils.checkUrlIsFile(url)) {//非http链接或文件链接交给系统处理
                    startSysUrl(url, true);
                    return true;
                }
                return false;
            }


        };
    }

    private void initBridgeWebChromeClient() {
        bridgeWebChromeClient = new BridgeWebChromeClient() {
            @Override
            public void openChooseFile(WebView webView, ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> uploadMsg, String fileType) {
                //h5上传文件图片
                LogUtil.showLog("openChooseFile fileType:", fileType);
                // Both callbacks are stored so sendH5PicUrl can answer whichever one the WebView
                // supplied.
                mUploadMessage = uploadMsg;
                mUploadCallbackAboveL = filePathCallback;
                // Checks run in this order, so an accept string naming both image and video opens
                // the picture dialog; the other branches set the base-class chooseFileType that
                // toSystemChooseFile uses.
                if (fileType.contains("image")) {
                    showChoosePicDialog(picArray, AppConfig.HAVE_LIST_DIALOG);
                } else if (fileType.contains(".aac") || fileType.contains(".mp3")) {
                    chooseFileType = "audio/*";//选择音乐
                    toSystemChooseFile();
                } else if (fileType.contains("video")) {
                    chooseFileType = "video/*";//选择视频
                    toSystemChooseFile();
                } else {
                    chooseFileType = "*/*";
                    toSystemChooseFile();
                }
            }


            // 网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.showLog("onReceivedTitle title", title);
                // Titles that start with http, such as a URL reported as the title, are not shown.
                if (!StringUtils.isStringToNUll(title) && !title.startsWith("http")) {
                    showTitle(title, view.getUrl());
                }
                //标题加载完成后隐藏loading图层
                if (null != loadingView && loadingView.getVisibility() != View.GONE) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHideCustomView() {
                // Nothing to undo unless onShowCustomView stored a view.
                if (customView == null) {
                    return;
                }
                if (fullVideo != null) {
                    fullVideo.removeView(customView);
                    fullVideo.setVisibility(View.GONE);
                }
                if (AppBaseWebViewActivity.this.allTopTitleLayout != null)
                {
                    AppBaseWebViewActivity.this.allTopTitleLayout.setVisibility(View.VISIBLE);
                }

                if (AppBaseWebViewActivity.this.appStatusBarView != null)
                {
                    AppBaseWebViewActivity.this.appStatusBarView.setVisibility(View.VISIBLE);
                }


                // Clearing customView makes onKeyDown fall back to history navigation again.
                customView = null;
                setWhiteBar();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LogUtil.showLog("onHideCustomView");
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Reverse of onHideCustomView: hide the title and status bars, put the video view
                // in fullVideo on top, and switch to landscape.
                customView = view;

                if (AppBaseWebViewActivity.this.allTopTitleLayout != null)
                {
                    AppBaseWebViewActivity.this.allTopTitleLayout.setVisibility(View.GONE);
                }
                if (AppBaseWebViewActivity.this.appStatusBarView != null)
                {
                    AppBaseWebViewActivity.this.appStatusBarView.setVisibility(View.GONE);
                }


                if (fullVideo != null) {
                    fullVideo.setVisibility(View.VISIBLE);
                    fullVideo.addView(customView);
                    fullVideo.bringToFront();
                }
                setDefaultBar();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                LogUtil.showLog("onShowCustomView");
            }

            /*WebChromeClient geolocationpermissionsshowprompt 中Callback的invoke方法是必须要调用的，
            否则定位API无法在页面上使用。invoke方法有两个boolean值入参，第一参数表示允许某域名使用定位权限,
            第二个参数表示对该域名是否持久授权。 */
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Callback and origin are stored before checkGpsPermission so
                // onGpsPermissionCallback can answer this prompt.
                geolocationPermissionsCallback = callback;
                geolocationPermissionsUrl = origin;
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                checkGpsPermission();
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }


            @Override
            public void onPermissionRequest(PermissionRequest request) {
                webH5PermissionRequest = request;

                // With a null resource array nothing happens and the request is left pending.
                webH5GetResources = request.getResources();

                if (null != webH5GetResources) {
                    webNeedPermissionList = new ArrayList<>();
                    // Only video and audio capture map to CAMERA and RECORD_AUDIO; any other
                    // resource adds nothing to the list.
                    for (int i = 0; i < webH5GetResources.length; i++) {
                        String getResourceString = webH5GetResources[i];
                        LogUtil.showLog("onPermissionRequest getResourceString:", getResourceString);
                        if (getResourceString.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                            webNeedPermissionList.add(android.Manifest.permission.CAMERA);
                        }
                        if (getResourceString.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                            webNeedPermissionList.add(android.Manifest.permission.RECORD_AUDIO);
                        }
                    }

                    // When checkPermissionIsOpen returns true the permission flow starts directly;
                    // otherwise the hint dialog comes first and its right button, via
                    // onRightClicked, starts the same flow.
                    if (PermissionUtils.checkPermissionIsOpen(CTX, webNeedPermissionList))
                    {
                        backPermissionUtils(AppConfig.H5_NEED_PERMISSION_CODE)
                                .checkUsePermission(CTX, ListUtils.listToArray(webNeedPermissionList));
                    } else {
                        //风险提示
                        showHintUser();
                    }
                }
            }

        };
    }

    private void showHintUser() {
        // The dialog's clicks come back tagged with H5_NEED_PERMISSION_CODE, which onRightClicked
        // matches.
        new AppHintDialog.Builder()
                .setTitle("温馨提示")
                .setBody("当您使用改功能时，需要调用相机或者麦克风权限，不授权上述权限，不影响APP其他功能使用。")
                .setLeftData("取消授权")
                .setRightData("同意授权")
                .setOnClickDialog(backInfoDialogListener(AppConfig.H5_NEED_PERMISSION_CODE))
                .build(CTX)
                .show();
    }


    @Override
    public void onRightClicked(int type) {
        super.onRightClicked(type);
        // Uses the list from the most recent H5 permission request.
        if (AppConfig.H5_NEED_PERMISSION_CODE == type) {
            backPermissionUtils(AppConfig.H5_NEED_PERMISSION_CODE)
                    .checkUsePermission(CTX, ListUtils.listToArray(webNeedPermissionList));
        }
    }

    @Override
    public void afterPermissionOpen(int type) {
        super.afterPermissionOpen(type);
        // Grants every resource the page asked for, not only the mapped camera and audio ones.
        if (AppConfig.H5_NEED_PERMISSION_CODE == type) {
            if (null != webH5PermissionRequest) {
                webH5PermissionRequest.grant(webH5GetResources);
            }
        }
    }

    @Override
    protected void onThirdBack(int requestCode, Intent data) {
        super.onThirdBack(requestCode, data);
        //钱包页面（如扫码）返回的结果交给钱包接口回传页面
        if (null != cdzgJsScript) {
            // RESULT_OK is passed for every result, since onThirdBack carries no result code.
            cdzgJsScript.handleActivityResult(requestCode, RESULT_OK, data);
        }
    }

    @Override
    public void onGpsPermissionCallback(boolean isOpen) {
        if (null != geolocationPermissionsCallback) {
            // The same flag is used both to allow the origin and to keep that decision.
            geolocationPermissionsCallback.invoke(geolocationPermissionsUrl, isOpen, isOpen);
        }
    }

    @Override
    public void showPicFromCamera(int type, String filePath) {
        super.showPicFromCamera(type, filePath);
        LogUtil.showLog("选择文件 file路径:", filePath);
        // An empty path still answers the page with null, so its file input is not left waiting.
        if (StringUtils.isStringToNUll(filePath)) {
            sendH5PicUrl(null);
        } else {
            Uri uri = Uri.fromFile(new File(filePath));
            sendH5PicUrl(uri);
        }
    }

    /**
     * 将url或者资源路径传递给htm 页面接口，需要自行继承
     */
    @Override
    public void sendH5PicUrl(Uri uri) {
        // The older single-Uri callback receives the Uri, which may be null.
        if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
        if (null != mUploadCallbackAboveL) {
            if (null != uri) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
            } else {
                // A missing Uri is passed as null rather than as an empty array.
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * 初始化顶部标题栏
     *
     * @param showTitle 显示内容
     */
    public void showTitle(String showTitle, String url) {
        if (null != showTitleTv) {
            if (!StringUtils.isStringToNUll(showTitle)) {
                // Titles over 8 characters are cut to 8 plus "..."; a 10-character title becomes
                // 11 characters.
                if (showTitle.length() > 8) {
                    showTitle = showTitle.substring(0, 8) + "...";
                }
                showTitleTv.setVisibility(View.VISIBLE);
                showTitleTv.setText(showTitle);
            } else {
                showTitleTv.setVisibility(View.GONE);
            }
        }
        //绑定每个分享标题
        AppShareHelper.getInstance().changeShareTitle(url, showTitle);
    }

    public void onBackClick() {
        if (isBackNeedLoad) {
            setResult(AppConfig.RefreshUserToken);
            this.finish();
        } else {
            // The back button navigates history only when isOnlyCloseActivity is false and there
            // is history; otherwise the activity ends.
            if (!isOnlyCloseActivity && null != bridgeWebView && bridgeWebView.canGoBack()) {
                bridgeWebView.goBack();
            } else {
                this.finish();
            }
        }
    }

    public void onLoadUrl(String loadUrl, boolean needReload) {
        LogUtil.showLog("onLoadUrl loadUrl:", loadUrl);
        LogUtil.showLog("onLoadUrl isReload:", needReload);
        if (null != bridgeWebView) {
            // On reload the page is first told through navtiveCallback with "6" and "true", then
            // the current page reloads and loadUrl is not used.
            if (needReload) {
                callH5JsFunCation("navtiveCallback", "6", "true");
                onReload();
            } else {
                bridgeWebView.loadUrl(WebViewUtils.backShowUrl(CTX, loadUrl));
            }
        }
    }

    public void onReload() {
        if (null != bridgeWebView) {
            bridgeWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != bridgeWebView) {
            // The handler is unregistered before the WebView is destroyed; the share map is
            // cleared for all pages, not just this one.
            bridgeWebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
            bridgeWebView.destroy();
        }
        AppShareHelper.getInstance().clearShareMap();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != bridgeWebView) {
            bridgeWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != bridgeWebView) {
            bridgeWebView.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != bridgeWebView) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first leaves fullscreen video, then steps through history, and only then
                // uses the default behaviour.
                if (customView != null) {
                    bridgeWebView.closeVideoFullscreen();
                    return true;
                } else if (bridgeWebView.canGoBack()) {
                    bridgeWebView.goBack();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        if (null != bridgeWebView) {
            // Cache, including disk files, history and view are cleared on every finish path,
            // including finishPage and onBackClick.
            bridgeWebView.clearCache(true);
            bridgeWebView.clearHistory();
            bridgeWebView.clearView();
        }
        super.finish();
    }


    /**
     * 保存图片 单张
     */
    public void toSaveBase64Pic(String base64, int requestCode) {
        // Decodes the base64 image to a new file and reports it through onUrlDownloadFinish under
        // the caller's code.
        String filePath = FileUtils.createPicUrl(CTX, "saveImg");
        FileUtils.base64ToFile(base64, filePath);
        onUrlDownloadFinish(requestCode, filePath);
    }

    /**
     * @param fileUrl 文件地址
     */
    public void toFile(String fileUrl, int requestCode) {
        // The downloader is created once; its progress message is chosen on that first call, and
        // share-cover downloads get an empty message.
        if (null == appFileDownload) {
            String needShowMessage = "";
            if (requestCode != AppConfig.DOWNLOAD_SHARE_FILE_CODE) {
                needShowMessage = "下载进度";
            }
            appFileDownload = new AppFileDownload(CTX, needShowMessage);
        }
        // The finish listener is replaced on each call, so only the latest requestCode is
        // reported.
        appFileDownload.setOnDownloadFinish(() -> onUrlDownloadFinish(requestCode, appFileDownload.getDownLoadFilePath()));
        appFileDownload.downFile(fileUrl, onWebViewDownFileName);
    }

    public void onUrlDownloadFinish(int type, String filePath) {
        // Only share-cover downloads are handled: the file is converted by BitmapTo32Kb and stored
        // as the share bytes of the current page URL.
        if (AppConfig.DOWNLOAD_SHARE_FILE_CODE == type) {
            String currentUrl = bridgeWebView.getUrl();
            AppShareHelper.getInstance().changeShareByte(currentUrl, FileUtils.BitmapTo32Kb(filePath));
        }
    }

    /**
     * 设置长点击监听事件
     */
    protected void setWebViewOnLongClickListener() {
        if (null != bridgeWebView) {
            bridgeWebView.setOnLongClickListener(v -> {
                WebView.HitTestResult result = bridgeWebView.getHitTestResult();
                onWebViewLongClickListener(result);
                // Returning false lets the WebView's own long-press handling continue after the
                // subclass hook.
                return false;
            });
        }
    }

    //web交互接口
    private class H5Interface {
	    /**
	     * 获取登录token，未登录或不是App自己的页面时返回空字符串
	     */
	    @JavascriptInterface
	    public String getLoginToken()
	    {
		    // A token is returned only when both checks pass; isLogin runs checkLogin on the UI
		    // thread.
		    if(isAppPage() && isLogin())
		    {
			    return backAppToken();
		    }
		    return "";
	    }

	    //当前页面是否为App自己的H5页面，WebView须在UI线程读取
	    private boolean isAppPage()
	    {
		    // Runs on the UI thread and blocks this bridge thread until the result is ready; any
		    // failure counts as not an App page.
		    FutureTask<Boolean> appPageTask = new FutureTask<>(() -> WebViewUtils.isAppUrl(bridgeWebView.getUrl()));
		    runOnUiThread(appPageTask);
		    try {
			    return appPageTask.get();
		    } catch (Exception e) {
			    return false;
		    }
	    }

	    @JavascriptInterface
        public boolean isLogin()
        {
            //checkLogin可能弹出协议或登录对话框，须在UI线程执行
            FutureTask<Boolean> checkLoginTask = new FutureTask<>(AppBaseWebViewActivity.this::checkLogin);
            runOnUiThread(checkLoginTask);
            try {
                return checkLoginTask.get();
            } catch (Exception e) {
                return false;
            }
        }

        //关闭页面
        @JavascriptInterface
        public void finishPage() {
            runOnUiThread(() -> finish());
        }

        @JavascriptInterface
        public void updateUserInfo(String JsonString) {
            AppBaseWebViewActivity.this.runOnUiThread(() -> UnionApplication.getInstance().setQzAppUserInfo(JsonString));
        }

        //设置标题
        @JavascriptInterface
        public void setTitle(String title) {
            runOnUiThread(() -> showTitle(title, null));
        }

        //设置分享信息
        @JavascriptInterface
        public void doShare(String json) {
            LogUtil.showLog("doShare data:", json);
            runOnUiThread(() -> {
                try {
                    // Parse and dialog run on the UI thread; a parse failure is swallowed and the
                    // page gets no feedback.
                    ShareInfo shareInfo = FastJsonUtils.jsonToBean(json, ShareInfo.class);
                    showActionDialog(true);
                    AppShareHelper.getInstance().addShareDataWithUrl(bridgeWebView.getUrl(), shareInfo);
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void setupShareData(String json) {
            LogUtil.showLog("setupShareData data:", json);
            runOnUiThread(() -> {
                try {
                    ShareInfo shareInfo = FastJsonUtils.jsonToBean(json, ShareInfo.class);
                    if (null != shareInfo) {
                        //同时也绑定中，便于后续的分享
                        AppShareHelper.getInstance().addShareDataWithUrl(bridgeWebView.getUrl(), shareInfo);
                        // The cover is downloaded with DOWNLOAD_SHARE_FILE_CODE, so
                        // onUrlDownloadFinish stores its bytes for this page.
                        if (!StringUtils.isStringToNUll(shareInfo.getShare_cover())) {
                            //下载分享封面图片
                            toFile(shareInfo.getShare_cover(), AppConfig.DOWNLOAD_SHARE_FILE_CODE);
                        }
                    }
                } catch (Exception e) {

                }
            });
        }

        @JavascriptInterface
        public void startLocation() {
            runOnUiThread(() ->
            {
                // Grants the pending geolocation prompt, keeping the grant, without waiting for
                // checkGpsPermission.
                if (null != geolocationPermissionsCallback) {
                    geolocationPermissionsCallback.invoke(geolocationPermissionsUrl, true, true);
                }
            });
        }

        @JavascriptInterface
        public void launchMiniProgram(String appID, String miniCode, int env) {
            runOnUiThread(() -> WxPayAndShare.getInstance(CTX).openWxMiniProgram(appID, miniCode, env));
        }

        @JavascriptInterface
        public void webViewConfig(String JsonString) {
            try {
                // Parsed on the bridge thread; a missing "closeShow" key throws, and the close
                // icon then stays as it was.
                JSONObject loadJson = new JSONObject(JsonString);
                final boolean isCloseStatue = loadJson.getBoolean("closeShow");
                runOnUiThread(() -> {
                    if (null != leftCloseIv) {
                        leftCloseIv.setVisibility(isCloseStatue ? View.VISIBLE : View.GONE);
                    }
                });
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void launchNative(String JsonString) {
            runOnUiThread(() -> {
                // Empty JSON does nothing; only a controllerClass containing "UnitCardVC" opens
                // ShowVipInfoActivity.
                if (StringUtils.isStringToNUll(JsonString)) {
                } else {
                    try {
                        JSONObject loadJson = new JSONObject(JsonString);
                        String controllerClass = loadJson.getString("controllerClass");
                        if (controllerClass.contains("UnitCardVC")) {
                            Intent viewCardIntent = new Intent(CTX, ShowVipInfoActivity.class);
                            appStartActivityForResult(viewCardIntent, AppConfig.RequestCode);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void logout() {
            // Unlike the other methods this runs directly on the bridge thread.
            UnionApplication.getInstance().reSetQzAppUserInfo();
        }

        @JavascriptInterface
        public void doRefresh() {
            runOnUiThread(() -> AppBaseWebViewActivity.this.onReload());
        }

        @JavascriptInterface
        public void scanCode() {
            runOnUiThread(() -> toCallScan());
        }

        @JavascriptInterface
        public void initAppThirdSDK() {
            LogUtil.showLog("H5Interface initAppThirdSDK", "initAppThirdSDK");
            // Run on the UI thread, as the other page-triggered actions are.
            runOnUiThread(() -> UnionApplication.getInstance().initBindWalletToUser());
        }

    }

    /**
     * H5通过桥接调用App时的回调，需要自行继承
     */
    public void callBackFromH5(String action, CallBackFunction function) {

    }

    /**
     * 提供web页面添加长点击的操作, 可以其他自行继承
     */
    public void onWebViewLongClickListener(WebView.HitTestResult resultType) {

    }

    /**
     * H5回调操作 js方法也可以自行继承
     * 直接回调H5方法
     */
    protected void callH5JsFunCation(String funKey, String... openState) {
        // Posted to the UI thread so page code can call it from any thread; the JavaScript result
        // is ignored.
        runOnUiThread(() -> {
            if (null != bridgeWebView) {
                bridgeWebView.quickCallJs(funKey, value -> {
                }, openState);
            }
        });
    }

    /**
     * 直接分享到微信
     */
    protected void doWxShare(int wxShareType) {
        try {
            String currentUrl = bridgeWebView.getUrl();
            // Nothing is shared when no share info is stored for the current URL.
            ShareInfo shareInfo = AppShareHelper.getInstance().queryUrlShareData(currentUrl);
            //未设置分享链接时默认使用当前的url
            if (null != shareInfo) {
                // Missing link, image bytes and title fall back to the current URL,
                // defaultShareByte and the shown title; any exception is logged and the share is
                // skipped.
                String shareUrl = StringUtils.backDefaultStr(shareInfo.getShare_link(), currentUrl);
                byte[] shareByte = shareInfo.getShareByte() == null ? defaultShareByte : shareInfo.getShareByte();
                String shareTitle = StringUtils.backDefaultStr(shareInfo.getShare_title(), showTitleTv.getText().toString());
                String shareDes = shareInfo.getShare_content();
                WxPayAndShare.getInstance(CTX).shareToWXSceneSession(shareUrl, shareByte, shareTitle, shareDes, wxShareType);
            }
        } catch (Exception e) {
            LogUtil.showLog("doWxShare 异常" + e.getMessage());
        }
    }


}
