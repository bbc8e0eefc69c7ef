/*
 * Sends the wallet's payment-code (QR) requests. Each public method builds a body from BaseParam,
 * either passing it as is or turning it into a JsonObject and adding endpoint fields, then hands
 * it to one of two private helpers. Both helpers put the base URL kept from the constructor in
 * front of the path and call the HttpClient singleton; they differ only in the encrypt and decrypt
 * flags they pass. Results come back through the RepoCallback typed to the model each endpoint
 * returns, and the base URL is the only state the class holds.
 */
package com.obvirio.wallet.repo;

import com.obvirio.wallet.model.BaseParam;
import com.obvirio.wallet.model.PayRedPackageModel;
import com.obvirio.wallet.model.PaySuccessQueryModel;
import com.obvirio.wallet.model.QrActivePayModel;
import com.obvirio.wallet.model.QrActiveQueryModel;
import com.obvirio.wallet.model.QrInfoModel;
import com.obvirio.wallet.model.QrOrderQueryModel;
import com.obvirio.wallet.model.QrVerifyCheckModel;
import com.obvirio.wallet.model.SmsVerifyModel;
import pay.util.DeviceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import http.HttpClient;

/**
 * 网络请求：工行付款码
 */
public class OfflineRepo {
    /**
     * Base address joined to each endpoint path by plain string concatenation, so a base such as
     * .../api gives .../api/qrPay/sendSms; a null base would give a URL starting with the text
     * null.
     */
    private String offlineUrl;

    /**
     * @param offlineUrl 付款码请求api地址
     */
    public OfflineRepo(String offlineUrl) {
        this.offlineUrl = offlineUrl;
    }

    /**
     * 收单方式(SRC)扫合作商户二维码时商户上送的信息串的验证
     *
     * @param payeeInfoString 被扫方收款二维码信息串
     */
    public void qrPayIsVerifyPass(List<String> payeeInfoString,
            RepoCallback<List<QrVerifyCheckModel>> callback) {
        JsonObject jsonObject = new BaseParam().toJson();
        // Every payee string is copied in order into a qrCodeList array; an empty list sends an
        // empty array, and a null list throws in the loop before any request is made.
        JsonArray jsonArray = new JsonArray();
        for (String item : payeeInfoString) {
            jsonArray.add(item);
        }
        jsonObject.add("qrCodeList", jsonArray);

        post("/qrPay/isVerifyPass", jsonObject, callback);
    }

    /**
     * 收单方式(SRC)扫合作商户二维码支付请求
     *
     * @param txnAmt 交易金额
     * @param txnNo 商户系统交易流水号
     * @param payeeInfoString 被扫方收款二维码信息串
     * @param payPassword 支付密码
     */
    public void qrActivePay(String txnAmt, String txnNo, String payeeInfoString,
            String payPassword, RepoCallback<QrActivePayModel> callback) {
        JsonObject json = new BaseParam().toJson();
        // The device's local IP, as DeviceUtils reports it, is sent as sourceIP alongside the
        // amount, transaction number and payee string.
        json.addProperty("sourceIP", DeviceUtils.getLocalIp());
        json.addProperty("txnAmt", txnAmt);
        json.addProperty("txnNo", txnNo);
        json.addProperty("payeeInfoString", payeeInfoString);
        // The payment password travels in the body. That is why this call goes through
        // postEncrypt, which encrypts the request and decrypts the reply.
        json.addProperty("payPassword", payPassword);

        postEncrypt("/qrActivePay/qrPay", json, callback);
    }

    /**
     * 工行二维码支付结果查询
     */
    public void qrActiveQuery(String payeeInfoString,
            RepoCallback<QrActiveQueryModel> callback) {
        JsonObject json = new BaseParam().toJson();
        // The payee string parameter is sent under the key qrCode, not payeeInfoString.
        json.addProperty("qrCode", payeeInfoString);

        post("/qrActivePay/qrQuery", json, callback);
    }

    /**
     * 获取二维码配置的支持信息
     */
    public void scanConfigList(RepoCallback<List<String>> callback) {
        JsonObject json = new BaseParam().toJson();
        post("/qrActivePay/scanconfig/list", json, callback);
    }

    /**
     * 开通二维码交易短信推送
     */
    public void openQrSMS(RepoCallback<String> callback) {
        // openQrSMS and qrPayAgreement pass the BaseParam object itself rather than its toJson
        // form.
        post("/qrPay/openQrSMS", new BaseParam(), callback);
    }

    /**
     * 验证二维码交易开通短信码
     *
     * @param smsCode 短信验证码
     */
    public void validateSms(String smsCode, RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        // smsCode is added only when it is non-null and non-empty, so a call with an empty string
        // or null sends the base fields alone; saveUserQr below adds it without this check.
        if (smsCode != null && !smsCode.isEmpty()) {
            json.addProperty("smsCode", smsCode);
        }

        post("/qrPay/validateSms", json, callback);
    }

    /**
     * 短信验证后开通付款码
     *
     * @param smsCode 短信验证码
     */
    public void saveUserQr(String smsCode, RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        json.addProperty("smsCode", smsCode);
        post("/qrPay/saveUserQr", json, callback);
    }

    /**
     * 发送短信验证码到当前手机
     */
    public void sendSms(RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        // The body carries only the BaseParam fields; no phone number or other target is chosen
        // here.
        post("/qrPay/sendSms", json, callback);
    }

    /**
     * 开通 修改短信推送付款码
     *
     * @param qrCode 二维码标识
     * @param smsCode 短信验证码
     * @param payPassword 支付密码
     */
    public void qrPayVerify(String qrCode, String smsCode, String payPassword,
            RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        json.addProperty("qrCode", qrCode);
        if (smsCode != null && !smsCode.isEmpty()) {
            json.addProperty("smsCode", smsCode);
        }
        json.addProperty("payPassword", payPassword);

        // The payment password travels in the body, so this call is encrypted like qrActivePay.
        postEncrypt("/qrPay/qrVerify", json, callback);
    }

    /**
     * 获取当前用户的付款码信息
     */
    public void userQrInfo(RepoCallback<QrInfoModel> callback) {
        JsonObject json = new BaseParam().toJson();
        // payType is always the fixed string "1"; no caller input changes it.
        json.addProperty("payType", "1");
        postEncrypt("/qrPay/userQrInfo", json, callback);
    }

    /**
     * 查询二维码订单支付状态
     */
    public void qrOrderQuery(List<String> qrCodeList,
            RepoCallback<List<QrOrderQueryModel>> callback) {
        JsonObject jsonObject = new BaseParam().toJson();
        // Builds the same qrCodeList array shape as qrPayIsVerifyPass, with the same empty-list
        // and null-list behaviour.
        JsonArray jsonArray = new JsonArray();
        for (String item : qrCodeList) {
            jsonArray.add(item);
        }
        jsonObject.add("qrCodeList", jsonArray);

        post("/qrPay/qrOrderQuery", jsonObject, callback);
    }

    /**
     * 开通免密代扣协议
     */
    public void qrPayAgreement(RepoCallback<String> callback) {
        post("/qrPay/qrPayAgreement", new BaseParam(), callback);
    }

    /**
     * 判断订单支付状态
     */
    public void paySuccessQuery(String orderNo, String payCategory,
            RepoCallback<PaySuccessQueryModel> callback) {
        JsonObject json = new BaseParam().toJson();
        // The orderNo argument is sent under the key payNo, together with payCategory as given.
        json.addProperty("payNo", orderNo);
        json.addProperty("payCategory", payCategory);
        post("/pay/paySuccessQuery", json, callback);
    }

    /**
     * 订单使用代金券金额获取随机红包
     */
    public void discountDraw(String discountId, RepoCallback<PayRedPackageModel> callback) {
        JsonObject json = new BaseParam().toJson();
        json.addProperty("discountId", discountId);
        post("/discount/draw", json, callback);
    }

    /**
     * 判断是用支付密码还是短信验证码
     *
     * @param txnAmt 交易金额
     */
    public void isSmsVerify(String txnAmt, RepoCallback<SmsVerifyModel> callback) {
        JsonObject json = new BaseParam().toJson();
        // txnAmt stays a String here, as in qrActivePay, so the amount goes out exactly as the
        // caller formatted it.
        json.addProperty("txnAmt", txnAmt);
        post("/qrActivePay/isSmsVerify", json, callback);
    }

    /**
     * Unencrypted, with a plain reply. Most endpoints in this class use this.
     */
    private <T> void post(String method, Object params, RepoCallback<T> callback) {
        String url = offlineUrl + method;
        HttpClient.getInstance().post(url, params, false, false, callback);
    }

    /**
     * Encrypted, with an encrypted reply. Only qrActivePay, qrPayVerify and userQrInfo use this.
     */
    private <T> void postEncrypt(String method, Object params, RepoCallback<T> callback) {
        String url = offlineUrl + method;
        HttpClient.getInstance().post(url, params, true, true, callback);
    }
}
