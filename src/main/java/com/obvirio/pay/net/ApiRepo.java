/*
 * Builds request objects for the payment module's signing, SMS and password endpoints and posts
 * them through PayHttpUtils. Each path is prefixed with the base URL given at construction. Every
 * public method creates a fresh request and fills tenantUid, plus paySrc where the method takes
 * it. It then passes the caller's RepoCallback straight through, so results and errors arrive
 * there. None of the public calls set the encrypt or decrypt flags.
 */
package com.obvirio.pay.net;

import com.obvirio.pay.model.request.PayBaseRequest;
import com.obvirio.pay.model.request.PaySignRequest;
import com.obvirio.pay.model.request.PaySmsRequest;
import com.obvirio.pay.model.response.PaySignResponse;
import com.google.gson.JsonObject;

import java.util.List;

import pay.http.PayHttpUtils;

public class ApiRepo {
    /**
     * Joined to each path by plain string concatenation, so a trailing slash here yields a double
     * slash before every path.
     */
    private String baseUrl;

    public ApiRepo(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Sends only the base fields; the callback receives the list of agreements.
     */
    public void getSignAgreement(String tenantUid, int paySrc, RepoCallback<List<PaySignResponse>> callback) {
        PayBaseRequest request = new PayBaseRequest();
        request.tenantUid = tenantUid;
        request.paySrc = paySrc;
        post("/integratePayModule/getSignAgreement", request, callback);
    }

    public void sendSignSms(String tenantUid, int paySrc, RepoCallback<String> callback) {
        PayBaseRequest request = new PayBaseRequest();
        request.tenantUid = tenantUid;
        request.paySrc = paySrc;
        post("/integratePayModule/sendSignSms", request, callback);
    }

    /**
     * PaySmsRequest carries the amount next to the base fields; the caller's value is passed
     * unchanged.
     */
    public void sendPaySms(String tenantUid, int paySrc, long totalAmount, RepoCallback<String> callback) {
        PaySmsRequest request = new PaySmsRequest();
        request.tenantUid = tenantUid;
        request.totalAmount = totalAmount;
        request.paySrc = paySrc;
        post("/integratePayModule/sendPaySms", request, callback);
    }

    /**
     * isAgreed keeps its default of true, so every apply call reports agreement.
     */
    public void applySign(String tenantUid, int paySrc, String verifyCode, RepoCallback<String> callback) {
        PaySignRequest request = new PaySignRequest();
        request.tenantUid = tenantUid;
        request.verifyCode = verifyCode;
        request.paySrc = paySrc;
        post("/integratePayModule/applySign", request, callback);
    }

    /**
     * Posts a JsonObject instead of the request so a password key can be added. Because toJson
     * leaves out paySrc, and this method never sets it, this call sends no source.
     */
    public void verifyPwd(String tenantUid, String password, RepoCallback<String> callback) {
        PayBaseRequest request = new PayBaseRequest();
        request.tenantUid = tenantUid;
        JsonObject jsonObject = request.toJson();
        jsonObject.addProperty("password", password);
        post("/integratePayModule/verifyPassword", jsonObject, callback);
    }

    /**
     * Shorthand with encrypt and decrypt both false.
     */
    private <T> void post(String url, Object req, RepoCallback<T> callback) {
        PayHttpUtils.getInstance().postRequest(baseUrl + url, req, false, false, callback);
    }

    /**
     * Lets a caller choose the encrypt and decrypt flags handed to PayHttpUtils.
     */
    private <T> void post(String url, Object req, boolean encrypt, boolean decrypt, RepoCallback<T> callback) {
        PayHttpUtils.getInstance().postRequest(baseUrl + url, req, encrypt, decrypt, callback);
    }
}
