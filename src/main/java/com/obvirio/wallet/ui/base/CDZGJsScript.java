/*
 * Bridges a page in a WebView to native wallet features: page scripts call the
 * @JavascriptInterface methods, and answers go back by loading javascript: URLs that call
 * functions on a page-side appJs object. Bridge methods are called off the UI thread, so most of
 * them post their work to the WebView before touching views or starting activities. The host
 * activity must forward onActivityResult to handleActivityResult for scan results to reach the
 * page. Map and payment requests arrive as JSON strings that are parsed into beans on the UI
 * thread and passed to the navigation helper or the pay kit, whose outcome is reported back to the
 * page.
 */
package com.obvirio.wallet.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvirio.core.utils.DataUtil;
import com.obvirio.pay.callback.PayCallback;
import com.obvirio.pay.kit.CDZGPayKit;
import com.obvirio.pay.kit.PaymentOrder;
import com.obvirio.wallet.ui.bill.TradeBillActivity;
import com.obvirio.wallet.ui.common.ScanActivity;
import com.obvirio.wallet.ui.model.AddressBean;
import com.obvirio.wallet.ui.model.PayOrderBean;
import com.obvirio.wallet.ui.pay.PaySettingActivity;
import com.obvirio.wallet.ui.utils.NavigationUtil;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.ui.utils.WalletUtil;
import com.obvirio.core.utils.AppUtil;
import com.obvirio.core.utils.GsonUtils;
import com.obvirio.core.utils.LogUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class CDZGJsScript {

    /**
     * Used as the prefix in the payment and token log lines.
     */
    private final static String TAG = "CDZGJsScript-HttpUtils";
    /**
     * Lets handleActivityResult pick out the scan result from other results the host activity
     * receives.
     */
    private final static int CODE_REQUEST_SCAN = 10001;
    private Activity context;
    private WebView webView;

    public CDZGJsScript(Activity context, WebView webView) {
        this.context = context;
        this.webView = webView;
        // 修改UserAgent，添加cdzgph特征标记
        String userAgent = webView.getSettings().getUserAgentString();
        // Appended on each construction, so building two bridges on one WebView adds the marker
        // twice.
        webView.getSettings().setUserAgentString(userAgent + " cdzgph");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan with a non-empty "result" extra is passed on; cancelled scans and
        // other request codes are ignored.
        if (requestCode == CODE_REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                // 回调结果，扫码内容转义为JS字符串字面量
                webView.post(() -> {
                    // JSONObject.quote wraps the text in double quotes and escapes quotes and
                    // backslashes, so a scan of a"b arrives as the string literal "a\"b" and stays
                    // one argument.
                    webView.loadUrl("javascript:appJs.cdzgsetScanCode(" + JSONObject.quote(result) + ")");
                });
            }
        }
    }

    /**
     * 设置WebAppJs appType
     */
    @JavascriptInterface
    public void cdzggetapptype() {
        webView.post(() -> {
            // The reply is a call into the page rather than a return value, as with the other
            // getters here.
            webView.loadUrl("javascript:appJs.cdzgsetapptype('cdzg-android-gs')");
        });
    }

    /**
     * 进入支付设置方法
     */
    @JavascriptInterface
    public void cdzgpaysetting() {
        // 进入支付设置
        webView.post(() -> {
            // Posting moves the activity start from the bridge thread onto the UI thread.
            Intent intent = new Intent(context, PaySettingActivity.class);
            context.startActivity(intent);
        });
    }

    /**
     * 打开我的支付记录
     */
    @JavascriptInterface
    public void cdzgmypayrecord() {
        // 进入我的支付记录
        webView.post(() -> {
            Intent intent = new Intent(context, TradeBillActivity.class);
            context.startActivity(intent);
        });
    }

    /**
     * 打开钱包
     */
    @JavascriptInterface
    public void cdzgopenwallet() {
        // 打开钱包
        webView.post(() -> {
            WalletUtil.checkWalletStatus(context);
        });
    }

    /**
     * 打开钱包
     */
    @JavascriptInterface
    public void cdzgjumpwalletindex() {
        // 打开钱包
        webView.post(() -> {
            WalletUtil.checkWalletStatus(context);
        });
    }

    /**
     * 开启钱包
     */
    @JavascriptInterface
    public void cdzgactivatewallet() {
        // 进入钱包
        webView.post(() -> {
            // All three wallet entry points run the same status check.
            WalletUtil.checkWalletStatus(context);
        });
    }

    /**
     * 开通收款码
     */
    @JavascriptInterface
    public void cdzgopenpaycode() {
        webView.post(() -> {
            WalletUtil.checkPayQrCodeStatus(context);
        });
    }

    /**
     * 打开地图导航
     */
    @JavascriptInterface
    public void cdzgopenMap(String json) {
        // The raw JSON is captured and only parsed later, on the UI thread, in handleMap.
        webView.post(() -> {
            handleMap(json);
        });
    }

    /**
     * 支付接口
     */
    @JavascriptInterface
    public void cdzgtoStartStorePay(String jsonStr) {
        webView.post(() -> {
            handleStorePay(jsonStr);
        });
    }

    @JavascriptInterface
    public void cdzggetSDKVersion() {
        webView.post(() -> {
            String sdkVersion = AppUtil.getSdkVersion();
            webView.loadUrl("javascript:appJs.cdzgSetSDKVersion('" + sdkVersion + "')");
        });
    }

    @JavascriptInterface
    public void cdzgOpenWeb(String jsonStr) {
        try {
            // Parsed on the bridge thread before posting; bad JSON or a missing "url" key throws,
            // is logged, and opens nothing.
            String url = new JSONObject(jsonStr).getString("url");
            webView.post(() -> {
                PageHelper.getInstance().startWebView(context, url, "");
            });
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    @JavascriptInterface
    public void cdzgOpenNativePage(String jsonStr) {
        LogUtil.d("cdzgOpenNativePage: " + jsonStr);
        try {
            new JSONObject(jsonStr).getString("url");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Not annotated, so the page cannot call it; native code calls it to ask the page to refresh.
     */
    public void cdzgrefreshwallet() {
        webView.post(() -> {
            webView.loadUrl("javascript:appJs.cdzgrefreshwallet()");
        });
    }

    @JavascriptInterface
    public void cdzggetScanCode() {
        webView.post(() -> {
            // 进入扫码页面
            Intent intent = new Intent(context, ScanActivity.class);
            intent.putExtra("isBack", true);
            // Started for result with CODE_REQUEST_SCAN, so the scan comes back through
            // handleActivityResult, unlike cdzgjumpScanCode, which only opens the scanner.
            context.startActivityForResult(intent, CODE_REQUEST_SCAN);
        });
    }

    /**
     * 跳转扫码页面
     */
    @JavascriptInterface
    public void cdzgjumpScanCode() {
        webView.post(() -> {
            // 进入扫码页面
            Intent intent = new Intent(context, ScanActivity.class);
            context.startActivity(intent);
        });
    }

    @JavascriptInterface
    public void cdzggeTokenInfo() {
        webView.post(() -> {
            String value = DataUtil.getTokenInfo();
            // Quoted the same way as the scan result, so the stored value reaches the page as one
            // string argument.
            webView.loadUrl("javascript:appJs.cdzgseTokenInfo(" + JSONObject.quote(value) + ")");
        });
    }

    @JavascriptInterface
    public void cdzgsaveTokenInfo(String param) {
        webView.post(() -> {
            try {
                // Cleared first, so a param without "tokeninfo", a null parse, or any exception
                // leaves an empty token rather than the old one; for example {"other":1} ends with
                // an empty token.
                DataUtil.setTokenInfo("");
                JsonObject jsonObject = GsonUtils.fromJson(param, JsonObject.class);
                if (jsonObject != null && jsonObject.has("tokeninfo")) {
                    // A tokeninfo value that Gson cannot turn into a string throws here, which is
                    // caught and logged, and the token stays empty.
                    DataUtil.setTokenInfo(jsonObject.get("tokeninfo").getAsString());
                }
            } catch (Exception e) {
                LogUtil.d(TAG + "-------cdzgsaveTokenInfo---error=" + e.getMessage());
            }

        });
    }

    /**
     * 获取本地缓存，key:value形式
     */
    @JavascriptInterface
    public void cdzggetLocalData() {
        webView.post(() -> {
            String value = DataUtil.getLocalData();
            webView.loadUrl("javascript:appJs.cdzgsetLocalData(" + JSONObject.quote(value) + ")");
        });
    }

    /**
     * 保存本地数据缓存
     */
    @JavascriptInterface
    public void cdzgsaveLocalData(String param) {
        webView.post(() -> {
            // The string is stored as given, with no parsing.
            DataUtil.setLocalData(param);
        });
    }

    /**
     * 跳转地图导航
     */
    private void handleMap(String jsonStr) {
        try {
            AddressBean addressBean = GsonUtils.fromJson(jsonStr, AddressBean.class);
            // A null bean skips navigation, and any exception from parsing or navigation is only
            // logged.
            if (addressBean != null) {
                NavigationUtil.goToGaodeMap(context, addressBean.latitude, addressBean.longitude, addressBean.address);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Converts the request into the pay kit's order and starts payment from the host activity.
     * Success calls cdzgpayResultInform('true'), failure calls cdzgpayResultInform('false') with
     * the code and message only logged, and cancel calls cdzgpayResultCancel('true').
     */
    private void handleStorePay(String jsonStr) {
        try {
            PayOrderBean payOrderBean = GsonUtils.fromJson(jsonStr, PayOrderBean.class);
            if (payOrderBean == null) {
                return;
            }
            PaymentOrder paymentOrder = payOrderBean.toPaymentOrder();
            CDZGPayKit.getInstance().startPay(context, paymentOrder, true, new PayCallback() {
                @Override
                public void onPaySuccess() {
                    LogUtil.d(TAG, "onPaySuccess");
                    // Posting keeps loadUrl on the WebView's thread, whichever thread the kit
                    // calls back on.
                    webView.post(() -> {
                        webView.loadUrl("javascript:appJs.cdzgpayResultInform('true')");
                    });
                }

                @Override
                public void onPayFailed(int code, String message) {
                    LogUtil.d(TAG, "onPayFailed-->" + code + " " + message);
                    webView.post(() -> {
                        webView.loadUrl("javascript:appJs.cdzgpayResultInform('false')");
                    });
                }

                @Override
                public void onPayCanceled() {
                    LogUtil.d(TAG, "onPayCanceled");
                    webView.post(() -> {
                        webView.loadUrl("javascript:appJs.cdzgpayResultCancel('true')");
                    });
                }
            });
        } catch (Exception e) {
            // If parsing, conversion or startPay throws, the error is logged and the page gets no
            // result call.
            LogUtil.e(e.getMessage());
        }
    }
}
