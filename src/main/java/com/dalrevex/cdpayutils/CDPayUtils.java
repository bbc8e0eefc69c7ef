/*
 * Connects the app to a payment kit and a wallet SDK. initConfig picks tenant and app credentials
 * by environment name and starts the wallet SDK with them. initPaymentDataAndDoPay turns an order
 * JSON string into a PaymentOrder with one PaymentShop per split sub-order and starts payment. It
 * then passes the kit's success, failure or cancel result to an app-supplied AppCustomPayCallback.
 * One lazily created instance keeps the environment string from the most recent initConfig call.
 */
package com.dalrevex.cdpayutils;

import android.app.Activity;
import android.content.Context;

import com.obvirio.pay.callback.PayCallback;
import com.obvirio.pay.kit.CDZGPayKit;
import com.obvirio.pay.kit.PaymentOrder;
import com.obvirio.pay.kit.PaymentShop;
import com.obvirio.wallet.CDEWalletSDKUtil;
import com.dalrevex.gsapp.toolboxlibrary.JSONUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDPayUtils {
    /**
     * Starts empty and is written only by initConfig.
     */
    private String SDKRunEnv = "";
    public final static String SDKRunEnvProd="prod";
    public final static String SDKRunEnvTest="test";
    private final String TEST_TENANT_ID = "1000100";
    private final String TEST_APP_ID = "YOUR_APP_ID";
    private final String PROD_TENANT_ID = "1000100";
    private final String PROD_APP_ID = "YOUR_APP_ID";
    private static volatile CDPayUtils singleton;

    /**
     * Double-checked locking. The volatile field lets the outer null check skip the lock once the
     * instance exists. The inner check stops two threads that both saw null from each building an
     * instance.
     */
    public static CDPayUtils getInstance() {
        if (singleton == null) {
            synchronized (CDPayUtils.class) {
                if (singleton == null) {
                    singleton = new CDPayUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private CDPayUtils() {
    }

    //初始化配置
    public void initConfig(Context context, String SDKRunEnv) {
        this.SDKRunEnv = SDKRunEnv;
        String tenantId = "";
        String appId = "";
        // Only "test" and "prod" select credentials; any other value leaves both locals empty and
        // still passes them and SDKRunEnv to the SDK.
        if (SDKRunEnvTest.equals(SDKRunEnv)) {
            tenantId = TEST_TENANT_ID;
            appId = TEST_APP_ID;
        } else if (SDKRunEnvProd.equals(SDKRunEnv)) {
            tenantId = PROD_TENANT_ID;
            appId = PROD_APP_ID;
        }
        // The SDK gets the raw environment string alongside the chosen ids, so an unrecognised
        // name reaches it together with empty ids.
        CDEWalletSDKUtil.getInstance().initCDEWalletSDK(context,tenantId,appId,SDKRunEnv);
    }

    /**
     * 初始化支付数据并开始支付
     */
    public void initPaymentDataAndDoPay(Activity activity, String orderData, AppCustomPayCallback payCallback) throws JSONException{
        // A malformed orderData string makes the JSONObject constructor throw JSONException to the
        // caller before startPay runs, so no callback fires in that case.
        LogUtil.showLog("initPaymentDataAndDoPay 订单数据:" + orderData);
        JSONObject jsonObject = new JSONObject(orderData);
        List<PaymentShop> list = new ArrayList<>();
        //判断是否有拆单
        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "orderList");
        // With an empty orderList the loop is skipped, and the order carries an empty split list.
        // Two entries, for example, give two PaymentShop objects in array order.
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json=jsonArray.getJSONObject(i);
                String orderSn = JSONUtils.getValueFromJSONObject(json, "orderSn");
                String shopId = JSONUtils.getValueFromJSONObject(json, "shopId");
                // Sub-order amounts are read as long, while the main order's sumAmount below is
                // read as int and passed to setSumAmount as such.
                long sumAmount = JSONUtils.getLongValueFromJSONObject(json, "sumAmount");
                long appThirdPayAmount = JSONUtils.getLongValueFromJSONObject(json, "appThirdPayAmount");
                int isSupportWelfareFlag = JSONUtils.getIntValueFromJSONObject(json, "isSupportWelfareFlag");
                PaymentShop paymentShop = new PaymentShop.Builder()
                        .setOrderSn(orderSn)
                        .setShopId(shopId)
                        .setSumAmount(sumAmount)
                        .setAppThirdPayAmount(appThirdPayAmount)
                        .setIsSupportWelfareFlag(isSupportWelfareFlag)
                        .build();
                list.add(paymentShop);
            }
        }
        // The top-level fields are read the same way whether or not the order is split. The value
        // used for a missing key is whatever the JSONUtils getters return.
        String uid = JSONUtils.getValueFromJSONObject(jsonObject, "uid");
        String tenantUid = JSONUtils.getValueFromJSONObject(jsonObject, "tenantUid");
        String mainOrderSn = JSONUtils.getValueFromJSONObject(jsonObject, "mainOrderSn");
        int paySrc = JSONUtils.getIntValueFromJSONObject(jsonObject, "paySrc");
        String backUrl = JSONUtils.getValueFromJSONObject(jsonObject, "backUrl");
        String sdkToken =JSONUtils.getValueFromJSONObject(jsonObject, "sdkToken");
        int sumAmount = JSONUtils.getIntValueFromJSONObject(jsonObject, "sumAmount");
        // The JSON key orderTimeout feeds setOrderTtl.
        long orderTTL = JSONUtils.getLongValueFromJSONObject(jsonObject, "orderTimeout");
        String sign = JSONUtils.getValueFromJSONObject(jsonObject, "sign");
        String nonce = JSONUtils.getValueFromJSONObject(jsonObject, "nonce");
        String extData = JSONUtils.getValueFromJSONObject(jsonObject, "extData");
        PaymentOrder paymentOrder = new PaymentOrder.Builder()
                .setUid(uid)
                .setTenantUid(tenantUid)
                .setMainOrderSn(mainOrderSn)
                .setBackUrl(backUrl)
                .setPaySrc(paySrc)
                .setToken(sdkToken)
                .setSumAmount(sumAmount)
                .setOrderTtl(orderTTL)
                .setSplitShopAmounts(list)
                .setSign(sign)
                .setNonce(nonce)
                .setExtData(extData)
                .build();
        // Each of the kit's three outcomes is logged first and then forwarded to payCallback. A
        // null payCallback still lets payment run, with outcomes only logged.
        CDZGPayKit.getInstance().startPay(activity, paymentOrder, true, new PayCallback() {
            @Override
            public void onPaySuccess() {
                LogUtil.showLog("initPaymentDataAndDoPay", "onPaySuccess");
                if (payCallback!=null){
                    payCallback.onPaySuccess();
                }
            }
            @Override
            public void onPayFailed(int code, String message) {
                LogUtil.showLog("initPaymentDataAndDoPay", "onPayFailed-->"+code+" "+message);
                if (payCallback!=null){
                    payCallback.onPayFailed(code, message);
                }
            }

            @Override
            public void onPayCanceled() {
                LogUtil.showLog("initPaymentDataAndDoPay", "onPayCanceled-->");
                if (payCallback!=null){
                    payCallback.onPayCanceled();
                }
            }
        });
    }
    /**
     * Mirrors the kit's PayCallback one method to one method, so the caller sees exactly the
     * outcomes the kit reports.
     */
    public interface AppCustomPayCallback {
        void onPaySuccess();
        void onPayFailed(int code, String message);
        void onPayCanceled();
    }

}
