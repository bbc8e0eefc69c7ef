/*
 * Entry point of the pay kit. A single shared instance reads the base URL, tenant id and app id
 * from CDZGCoreKit, sends a cashier request built from a PaymentOrder, and opens PayDrawerActivity
 * with the response. startPay stores the caller's PayCallback here, where getPayCallback can read
 * it until release clears it. queryOrderResult separately posts a pay serial number and hands the
 * result JSON back as a string.
 */
package com.obvirio.pay.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.core.utils.AppUtil;
import com.obvirio.pay.callback.PayCallback;
import com.obvirio.pay.callback.PayOrderCallback;
import com.obvirio.pay.model.request.PayModelRequest;
import com.obvirio.pay.model.request.PayShopRequest;
import com.obvirio.pay.model.response.PayModelResponse;
import com.obvirio.pay.net.ApiRepo;
import com.obvirio.pay.net.RepoCallback;
import com.obvirio.pay.ui.PayDrawerActivity;
import com.obvirio.pay.view.dialog.LoadingDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pay.http.PayHttpUtils;

import pay.util.DeviceUtils;
import pay.util.GsonUtils;
import pay.util.PayLogUtils;
import pay.util.ToastUtils;

public class CDZGPayKit {

  private static final String TAG = "CDZGPayKit";

  /**
   * Created eagerly when the class loads, so getInstance returns the same object on every call.
   */
  private static final CDZGPayKit INSTANCE = new CDZGPayKit();

  /**
   * Holds the last callback passed to startPay; each call replaces it, even one that returns
   * early, and release sets it to null.
   */
  PayCallback payCallback;

  private CDZGPayKit() {
  }

  public static CDZGPayKit getInstance() {
    return INSTANCE;
  }

  /**
   * Read on each call rather than cached, so every request uses the core kit's current offline
   * URL; startPay treats an empty value as an uninitialized kit.
   */
  private String getBaseUrl() {
    return CDZGCoreKit.getInstance().getOfflineUrl();
  }

  private String getTenantId() {
    return CDZGCoreKit.getInstance().getTenantId();
  }

  /**
   * Builds a new ApiRepo on every call, bound to the base URL at that moment.
   */
  public ApiRepo getApiRepo() {
    return new ApiRepo(getBaseUrl());
  }

  public Context getContext() {
    return CDZGCoreKit.getInstance().getContext();
  }

  public PayCallback getPayCallback() {
    return payCallback;
  }

  /**
   * 查询订单结果
   *
   * @param paySn
   */
  public void queryOrderResult(String paySn, PayOrderCallback callback) {
    // The request body holds the tenant id, the fixed category "1" and the given serial; the
    // request is sent even when callback is null, and its result is then dropped.
    HashMap<String, Object> params = new HashMap<>();
    params.put("tenantId", getTenantId());
    params.put("payCategory", "1");
    params.put("paySn", paySn);

    PayHttpUtils.getInstance().postRequest(
        getBaseUrl() + "/integratePayModule/getPayResultPageInfo",
        params,
        false,
        false,
        new RepoCallback<JsonObject>() {

          // Errors reach the caller only as onFailed; the status code and message are not passed
          // on.
          @Override public void onError(int statusCode, String errorMessage) {
            if (callback != null) {
              callback.onFailed();
            }
          }

          @Override public void onSuccess(JsonObject data) {
            if (callback != null) {
              String json;
              // If serializing the response throws, the error is logged and "{}" is passed
              // instead, so the caller still gets onSuccess with an empty JSON object.
              try {
                json = GsonUtils.gson.toJson((Object) data);
              } catch (Exception e) {
                Log.e("GsonUtils", "toJson转换异常: " + e.getMessage());
                json = "{}";
              }
              callback.onSuccess(json);
            }
          }
        });

  }

  public void release() {
    payCallback = null;
  }

  /**
   * 启动支付操作
   *
   * @param activity 当前Activity
   * @param payOrder 支付订单实体
   * @param payCallback 支付结果回调接口
   */
  public void startPay(final Activity activity, final PaymentOrder payOrder,
      final PayCallback payCallback) {
    // Defaults to the dialog style.
    startPay(activity, payOrder, true, payCallback);
  }

  public void startPay(final Activity activity, final PaymentOrder payOrder,
      final boolean isDialogStyle, final PayCallback payCallback) {

    // Stored before any check, so a start that fails below still replaces the previous callback.
    this.payCallback = payCallback;

    // Each failed check here only logs and returns: no dialog is shown, no request is sent and the
    // callback is not called.
    if (TextUtils.isEmpty(getBaseUrl())) {
      PayLogUtils.logError(TAG, "CDZGPayKit 初始化失败");
      return;
    }

    if (payOrder == null) {
      PayLogUtils.logError(TAG, "订单信息为空");
      return;
    }

    if (payOrder.getSplitShopAmounts() == null || payOrder.getSplitShopAmounts().isEmpty()) {
      PayLogUtils.logError(TAG, "订单店铺信息为空");
      return;
    }

    // Tenant id and app id come from the core kit; the remaining identity, amount and signature
    // fields are copied from the order as they are.
    final PayModelRequest request = new PayModelRequest();
    request.tenantId = getTenantId();
    request.tenantAppId = CDZGCoreKit.getInstance().getAppId();

    request.tenantUid = payOrder.getTenantUid();
    request.uid = payOrder.getUid();
    request.token = payOrder.getToken();
    request.paySrc = payOrder.getPaySrc();
    request.mainOrderSn = payOrder.getMainOrderSn();
    request.sumAmount = payOrder.getSumAmount();
    request.orderTtl = payOrder.getOrderTtl();
    request.version = AppUtil.getAppVersion();
    request.sdkVersion = "1.1.2";
    request.deviceType = "Android";
    request.deviceId = DeviceUtils.getDeviceId();

    request.sign = payOrder.getSign();
    request.nonce = payOrder.getNonce();
    request.extData = payOrder.getExtData();

    // Each PaymentShop becomes one PayShopRequest, in the same order; the list was already checked
    // to be non-empty above.
    ArrayList<PayShopRequest> requests = new ArrayList<>();
    List<PaymentShop> paymentShopList = payOrder.getSplitShopAmounts();
    if (paymentShopList != null && !paymentShopList.isEmpty()) {
      for (int i = 0; i < payOrder.getSplitShopAmounts().size(); i++) {
        requests.add(new PayShopRequest(paymentShopList.get(i)));
      }
    }
    request.splitShopAmounts = requests;

    // Shown before the request starts and dismissed first thing in both the success and the error
    // callback.
    final LoadingDialog loadingDialog = new LoadingDialog(activity);
    loadingDialog.show();

    PayHttpUtils.getInstance().postRequest(
        getBaseUrl() + "/integratePayModule/loadOnlineCashier",
        request,
        true,
        false,
        new RepoCallback<PayModelResponse>() {
          @Override public void onSuccess(PayModelResponse paySlipDetail) {
            loadingDialog.dismiss();

            // A null response only logs: no screen opens and the callback is not called.
            if (paySlipDetail != null) {

              // The drawer gets the original request, the response, the style flag and the current
              // base URL.
              Intent intent =
                  PayDrawerActivity.newIntent(activity, request, paySlipDetail, isDialogStyle,
                      getBaseUrl());

              // 处理回调结果页面
              intent.putExtra("backUrl", payOrder.getBackUrl());

              activity.startActivity(intent);
            } else {
              PayLogUtils.logError(TAG, "支付抽屉信息为空");
            }
          }

          // The server's message is shown as a toast; the stored PayCallback is not called here.
          @Override public void onError(int statusCode, String errorMessage) {
            loadingDialog.dismiss();
            ToastUtils.showKitToast(errorMessage);
          }
        });
  }
}
