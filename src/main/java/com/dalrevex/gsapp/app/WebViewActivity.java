/*
 * Hosts an H5 page in a bridged WebView under a native title bar that is configured from intent
 * extras. initBundleData copies the extras into this class's fields and the base-class flags, and
 * initTopView reads those flags, so the extras must be read before the views are built. Each H5
 * request through callBackFromH5 stores its bridge callback, and later payment, scan and location
 * results answer through that stored callback. Long-pressing an image opens a dialog whose choice
 * either saves the image or decodes QR codes from it. For QR codes, tappable markers are drawn
 * over the preview, and each marker opens a new instance of this activity.
 */
package com.dalrevex.gsapp.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;
import cn.bertsir.zbar.utils.QRUtils;

import com.dalrevex.amaputils.AMapHelper;
import com.dalrevex.cdpayutils.CDPayUtils;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppBaseWebViewActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.dialog.DialogConfigConstant;
import com.dalrevex.gsapp.jsbridge.BridgeWebView;
import com.dalrevex.gsapp.jsbridge.CallBackFunction;
import com.dalrevex.gsapp.network.AssembleRequestBody;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.BitmapUtils;
import com.dalrevex.gsapp.toolboxlibrary.FileUtils;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.JSONUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.ImageViewUtils;
import com.dalrevex.gsapp.wxapi.WxPayAndShare;

import java.util.List;

import org.json.JSONObject;

/**
 * Many fields used here (loadingView, leftCloseIv, CTX, onLongFileUrl, chooseSaveType, the
 * dialogs) are inherited from AppBaseWebViewActivity; this class only fills or reads them.
 */
public class WebViewActivity extends AppBaseWebViewActivity {

    private ImageView leftBackIv;
    private ImageView loadingGifIv;
    private ImageView rightAction1Iv;
    private ImageView rightAction2Iv;

    /**
     * URL taken from the intent; it is loaded by initWebView and loaded again in onActivityResult
     * after a token refresh.
     */
    private String showUrl;

    private boolean isHideLeftCloseIv = false;
    // 是否需要刷新
    private boolean isNeedReload = false;
    private String title = "";

    private boolean isHideLeftLayoutView = false;

    /**
     * Holds only the most recent bridge callback from callBackFromH5. The payment listeners read
     * this field when they fire rather than capturing it, so if H5 calls again before a payment
     * ends, the payment result goes to the newer callback.
     */
    private CallBackFunction mainAppCallBackFunction;
    private ImageView topTitleRightIv;

    private TextView topTitleRightTextTv;

    // 扫码
    private View showQrCodeLayout;
    /**
     * Container for the QR preview: its first child is kept, and every later child is a marker
     * added in onUrlDownloadFinish.
     */
    private RelativeLayout showQrCodeView;
    private ImageView showPicIv;

    private View backLayoutView;


    @Override
    public void initBundleData() {
        Intent bundleIntent = getIntent();
        // These keys fill base-class flags as well as this class's own fields, so the extras
        // decide both the title bar layout and the behaviour on close.
        isOnlyCloseActivity = IntentDataUtils.getBooleanData(bundleIntent, AppConfig.isOnlyCloseActivity);
        showUrl = IntentDataUtils.getStringData(bundleIntent, AppConfig.bundleUrlKey);

        title = IntentDataUtils.getStringData(bundleIntent, AppConfig.bundleTitle);
        // 是否隐藏关闭按钮
        isHideLeftCloseIv = IntentDataUtils.getBooleanData(bundleIntent, AppConfig.isHideLeftCloseIv);
        // 是否显示右上角的操作按钮（含刷新）
        isNeedReload = IntentDataUtils.getBooleanData(bundleIntent, AppConfig.isNeedReload);
        fromType = IntentDataUtils.getStringData(bundleIntent, AppConfig.fromType);
        // 是否隐藏左边的布局
        isHideLeftLayoutView = IntentDataUtils.getBooleanData(bundleIntent, AppConfig.isHideLeftLayoutViewKey);

        // 是否关闭所有的页面
        isCloseAll = IntentDataUtils.getBooleanData(bundleIntent, AppConfig.isCloseAll);

        // 是否隐藏标题栏
        isHideTitle = IntentDataUtils.getBooleanData(bundleIntent, AppConfig.isHideTitle);

        // Set unconditionally, whatever extras were passed.
        isNeedInitView = true;
        isNeedCompress = false;
    }

    @Override
    public void initView() {
        // The WebView is bound to showUrl, so initBundleData must already have run or the page URL
        // is empty.
        initWebView((BridgeWebView) findViewById(R.id.show_view), showUrl);
        initTopView();
        setWebViewOnLongClickListener();
    }

    private void initTopView() {
        showQrCodeLayout = findViewById(R.id.show_qr_code_layout);
        showPicIv = findViewById(R.id.show_pic_iv);
        showQrCodeView = findViewById(R.id.show_qr_code_view);

        loadingView = findViewById(R.id.loading_layout);
        loadingGifIv = findViewById(R.id.loading_gif_iv);

        appStatusBarView = findViewById(R.id.app_status_bar_view);
        leftBackIv = findViewById(R.id.top_title_left_back_iv);
        leftCloseIv = findViewById(R.id.top_title_left_close_iv);
        showTitleTv = findViewById(R.id.top_title_center_tv);
        allTopTitleLayout = findViewById(R.id.all_top_title_layout);

        topTitleRightIv = findViewById(R.id.top_title_right_iv);
        rightAction1Iv = findViewById(R.id.right_action1_iv);
        rightAction2Iv = findViewById(R.id.right_action2_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);

        fullVideo = findViewById(R.id.full_video);

        backLayoutView = findViewById(R.id.back_layout);

        // Visibility follows the extras read in initBundleData; nothing later changes these views.
        backLayoutView.setVisibility(isHideLeftLayoutView ? View.GONE : View.VISIBLE);
        leftCloseIv.setVisibility(isHideLeftCloseIv ? View.GONE : View.VISIBLE);
        // The title is applied only when StringUtils.isStringToNUll(title) is false; otherwise the
        // title view keeps whatever it already shows.
        if (!(StringUtils.isStringToNUll(title))) {
            showTitle(title, null);
        }
        allTopTitleLayout.setVisibility(View.VISIBLE);
        // The right icon appears only when isNeedReload is set. Tapping it opens the action
        // dialog, whose choices come back in onOtherClicked as SHOW_ACTION_DIALOG.
        topTitleRightIv.setVisibility(isNeedReload ? View.VISIBLE : View.GONE);
        topTitleRightIv.setImageResource(R.mipmap.bar_right_icon);
        leftBackIv.setOnClickListener(this);
        leftCloseIv.setOnClickListener(this);
        topTitleRightIv.setOnClickListener(this);

        // Sizes the placeholder view to the device status bar height, so the title bar sits below
        // the status bar.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        appStatusBarView.setVisibility(View.VISIBLE);

        // The share icon is converted to bytes once here and stored in the inherited
        // defaultShareByte field.
        defaultShareByte = BitmapUtils.imgResToByte(CTX, R.mipmap.share_app_icon);

        ImageViewUtils.getInstance().showGifFromAsset(CTX,"appLoading.gif",loadingGifIv);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click; the checks below only add behaviour for
        // this screen's own title bar buttons.
        super.onClick(view);

        if (view == topTitleRightIv) {
            showActionDialog(true);
        } else if (view == leftCloseIv) {
            finish();
        } else if (view == leftBackIv) {
            onBackClick();
        }
    }

    /**
     * 其他返回函数，用于H5想原生App返回相对应的信息
     *
     * @param data
     * @param callBackFunction
     */
    @Override
    public void callBackFromH5(String data, CallBackFunction callBackFunction) {
        LogUtil.showLog("callBackFromH5", data);
        // Stored before parsing, so even malformed JSON or an unknown type replaces the previous
        // callback.
        mainAppCallBackFunction = callBackFunction;

        try {
            JSONObject jsonObject = new JSONObject(data);
            String typeTag = JSONUtils.getValueFromJSONObject(jsonObject, "type");
            // Only "callCDPayment" is acted on; any other type is logged and left unanswered.
            if ("callCDPayment".equals(typeTag)) {
                // 唤起支付
                CDPayUtils.getInstance().initPaymentDataAndDoPay(this, data, new CDPayUtils.AppCustomPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        // 支付成功
                        String sendData = AssembleRequestBody.jsonPostData(
                                new MessageInfo("code", "1"),
                                new MessageInfo("msg", "success"));
                        mainAppCallBackFunction.onCallBack(sendData);
                    }

                    @Override
                    public void onPayFailed(int errorCode, String errorDes) {
                        // 支付失败
                        String sendData = AssembleRequestBody.jsonPostData(
                                new MessageInfo("code", errorCode),
                                new MessageInfo("msg", errorDes));
                        mainAppCallBackFunction.onCallBack(sendData);
                    }

                    @Override
                    public void onPayCanceled() {
                        // 支付取消
                        String sendData = AssembleRequestBody.jsonPostData(
                                new MessageInfo("code", "-1"),
                                new MessageInfo("msg", "cancel"));
                        mainAppCallBackFunction.onCallBack(sendData);
                    }
                });
            }
        } catch (Exception e) {
            // Parse or payment-setup errors are only logged, and H5 gets no reply.
            e.printStackTrace();
            LogUtil.showLog("异常 e", e.getMessage());
        }
    }

    /**
     * 回调扫码返回的结果信息
     *
     * @param result 返回的结果信息
     */
    @Override
    public void callBackScanResult(String result) {
        // The scan result goes to the stored callback when one exists, and is always also pushed
        // to navtiveCallback under tag "16".
        if (mainAppCallBackFunction != null) {
            mainAppCallBackFunction.onCallBack(result);
        }
        callH5JsFunCation("navtiveCallback", "16", result);
    }

    @Override
    public void onWebViewLongClickListener(WebView.HitTestResult hitTestResult) {
        // For image hits, getExtra carries the image address, which is either a normal URL or a
        // data: URI.
        String urlInfo = hitTestResult.getExtra();
        int type = hitTestResult.getType();
        // 根据链接判断是否长按是图片才显示保存到手机\扫描识别
        if (WebView.HitTestResult.IMAGE_TYPE == type || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
            onLongFileUrl = urlInfo;
            showChoosePicDialog(DialogConfigConstant.picLongActionArray, AppConfig.ON_LONG_URL_CODE);
        }
    }

    @Override
    public void onOtherClicked(int choiceType, int dialogType) {
        if (dialogType == AppConfig.ON_LONG_URL_CODE) {
            // chooseSaveType is handed to toFile or toSaveBase64Pic below; onUrlDownloadFinish
            // branches on the same values, where 0 means save and 1 means scan.
            chooseSaveType = choiceType;
            if (chooseSaveType == 1) {
                // 识别二维码
                showQrCodeLayout.setVisibility(View.VISIBLE);
                showQrCodeLayout.setOnClickListener(v -> {
                    showQrCodeLayout.setVisibility(View.GONE);
                });
                if (onLongFileUrl.startsWith("data:image/")) {
                    // BASE64
                    showPicIv.setImageBitmap(BitmapUtils.base64ToBitmap(onLongFileUrl));
                } else {
                    ImageViewUtils.getInstance().showUrlImg(CTX, onLongFileUrl, showPicIv);
                }
            }
            // "http" is matched anywhere in the string and is checked before the data: prefix. Any
            // address matching neither test triggers no save and no scan.
            if (onLongFileUrl.contains("http")) {
                toFile(onLongFileUrl, chooseSaveType);
            } else if (onLongFileUrl.startsWith("data:image/")) {
                // BASE64
                toSaveBase64Pic(onLongFileUrl, chooseSaveType);
            }

            if (verticalListDialog != null) {
                verticalListDialog.dismiss();

            }
        } else if (dialogType == AppConfig.SHOW_ACTION_DIALOG) {
            // 分享
            switch (choiceType) {
                // Choice 0 shows the loading view and reloads the page. Choice 1 shares to the
                // timeline and choice 2 to a chat session.
                case 0:
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    onReload();
                    break;
                case 1:
                case 2:
                    doWxShare(choiceType == 1 ? WxPayAndShare.WXSceneTimeline : WxPayAndShare.WXSceneSession);
                    // H5 is told "true" right after the share is started, not when the share
                    // completes.
                    callH5JsFunCation("navtiveCallback", "2", "true");
                    break;
                case 3:
                    // 取消
                    if (bottomActionDialog != null) {
                        bottomActionDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }

            // The dialog is dismissed after every choice, so case 3 needs no special handling.
            if (bottomActionDialog != null) {
                bottomActionDialog.dismiss();

            }
        } else {
            super.onOtherClicked(choiceType, dialogType);
        }
    }

    @Override
    public void onUrlDownloadFinish(int saveType, String savePath) {
        super.onUrlDownloadFinish(saveType, savePath);
        // saveType 0 shows a toast and asks the gallery to pick up the file. saveType 1 decodes QR
        // codes from the saved file.
        if (0 == saveType) {
            // 通知系统相册刷新
            showToast("已保存");
            FileUtils.refreshSystemImg(CTX, savePath);
        } else if (1 == saveType) {
            Bitmap bitmap = FileUtils.backFileToBitMap(savePath);
            if (bitmap != null) {
                List<ShowQrCodeInfo> showQrCodeInfos;
                try {
                    showQrCodeInfos = QRUtils.getInstance().backPicQrCodeInfo(bitmap);
                    //移除上一张图片的标记，只留下图片
                    showQrCodeView.removeViews(1, showQrCodeView.getChildCount() - 1);
                    if (showQrCodeInfos != null && showQrCodeInfos.size() > 0) {
                        float bitmapWidth = bitmap.getWidth();
                        //获取本地设备信息
                        float phoneWidth = PhoneWindowsUtils.getWindowsWidth(CTX);
                        // Maps bitmap pixels to screen pixels, treating the preview as filling the
                        // window width. Example: a 540-pixel-wide bitmap on a 1080-pixel screen
                        // gives a scale of 2.
                        float displayScale = phoneWidth / bitmapWidth;

                        for (final ShowQrCodeInfo showQrCodeInfo : showQrCodeInfos) {
                            // The marker is centred on the code. Example at scale 2: a code
                            // spanning x 100 to 200 has its centre at 150, which scales to 300;
                            // subtracting 30 gives a left margin of 270.
                            float xLocation = (showQrCodeInfo.getxStartLocation() + showQrCodeInfo.getxEndLocation()) * 0.5f * displayScale - 30;
                            float yLocation = (showQrCodeInfo.getyStartLocation() + showQrCodeInfo.getyEndLocation()) * 0.5f * displayScale - 30;
                            // The initial 20x20 size is overwritten to 60x60, and the 30
                            // subtracted above is half of that 60.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(20, 20);
                            lp.width = 60;
                            lp.height = 60;
                            lp.setMargins((int) xLocation, (int) yLocation, 0, 0);
                            ImageView imageView = new ImageView(CTX);
                            imageView.setLayoutParams(lp);
                            imageView.setImageResource(R.drawable.qr_cpde_hint_bg);
                            // Tapping a marker opens a new page for that code's decoded content
                            // and hides the overlay.
                            imageView.setOnClickListener((View v) -> {
                                jumpActivity(showQrCodeInfo.getQrCodeData());
                                showQrCodeLayout.setVisibility(View.GONE);
                            });
                            showQrCodeView.addView(imageView);
                        }
                    } else {
                        showToast("没有识别到二维码");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bitmap is recycled whether decoding succeeded or threw; the markers use only
                // the drawable, not this bitmap.
                bitmap.recycle();
            }
        }
    }

    /**
     * Opens another WebViewActivity, passing isOnlyCloseActivity as true.
     */
    private void jumpActivity(String jumpUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", jumpUrl);
        bundle.putBoolean(AppConfig.isOnlyCloseActivity, true);
        toJumpActivity(WebViewActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.showLog("resultCode", resultCode);
        // A RefreshUserToken result reloads showUrl with the loading view visible and sets
        // isBackNeedLoad. Any other result reports tag "6" with "false" to H5.
        if (resultCode == AppConfig.RefreshUserToken) {
            loadingView.setVisibility(View.VISIBLE);
            onLoadUrl(showUrl, true);
            isBackNeedLoad = true;
        } else {
            callH5JsFunCation("navtiveCallback", "6", "false");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.all_have_webview_layout;
    }

    /**
     * Reached only when GPS permission is granted. Code 0 sends the adcode to H5 under tag "15"
     * and the full location string to the stored callback. A nonzero code only shows its error
     * toast. A null result is ignored.
     */
    private void getUserLocation() {
        showToast("定位中,后稍后……");
        new AMapHelper().startLocation(CTX, appLocationInfo -> {
            if (appLocationInfo != null) {
                if (appLocationInfo.getCode() != 0) {
                    showToast(appLocationInfo.getErrorMsg());
                } else {
                    callH5JsFunCation("navtiveCallback", "15", appLocationInfo.getAdcode());
                    if (mainAppCallBackFunction != null) {
                        mainAppCallBackFunction.onCallBack(appLocationInfo.toString());
                    }
                }
            }
        });

    }

    @Override
    public void onGpsPermissionCallback(boolean isAllow) {
        super.onGpsPermissionCallback(isAllow);
        // When permission is denied, the stored callback receives an empty string, so H5 still
        // gets a reply.
        if (isAllow) {
            getUserLocation();
        } else {
            if (mainAppCallBackFunction != null) {
                mainAppCallBackFunction.onCallBack("");
            }
        }
    }

    @Override
    public void sysUrlCallBack(boolean isOpenSuccess) {
        super.sysUrlCallBack(isOpenSuccess);
        // Reports whether the external URL or scheme opened, as the string "true" or "false" under
        // tag "schema".
        callH5JsFunCation("navtiveCallback", "schema", "" + isOpenSuccess);
    }
}
