/*
 * Sends payment-password requests: create, modify, check whether one exists, reset by SMS, and
 * verify. Each public method starts from BaseParam, converts it to a JsonObject when it has fields
 * to add, and calls the private post helper. That helper puts the base URL from the constructor in
 * front of the path and calls the HttpClient singleton. Results arrive through the RepoCallback
 * for each endpoint's model.
 */
package com.obvirio.wallet.repo;

import com.obvirio.wallet.model.BaseParam;
import com.obvirio.wallet.model.PayPwdModel;
import com.google.gson.JsonObject;

import http.HttpClient;

/**
 * 网络请求：支付密码
 */
public class PayRepo {
    /**
     * Base address joined by plain concatenation to each /userinfo/payment path.
     */
    private String accountUrl;

    /**
     * @param accountUrl 支付密码请求api地址
     */
    public PayRepo(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    /**
     * 修改支付密码
     * @param currentPassword 当前支付密码
     * @param password 新密码
     * @param verifyPassword 确认密码
     */
    public void modifyPwd(String currentPassword, String password, String verifyPassword,
            RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        // The new password goes under password1 and its confirmation under password2, the same
        // keys setPwd and resetPwd use; the two values are not compared here and are sent as
        // given.
        json.addProperty("password1", password);
        json.addProperty("password2", verifyPassword);
        json.addProperty("currentPassword", currentPassword);

        post("/userinfo/payment/modify", json, callback);
    }

    /**
     * 设置支付密码
     * @param password 密码
     * @param verifyPassword 确认密码
     */
    public void setPwd(String password, String verifyPassword, RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        json.addProperty("password1", password);
        json.addProperty("password2", verifyPassword);

        post("/userinfo/payment/create", json, callback);
    }

    /**
     * 是否设置过支付密码
     */
    public void hasPwd(RepoCallback<PayPwdModel> callback) {
        // hasPwd passes the BaseParam object itself, not its JsonObject form.
        post("/userinfo/payment/has", new BaseParam(), callback);
    }

    /**
     * 获取重置支付密码的短信验证码
     */
    public void resetPwdSms(RepoCallback<String> callback) {
        post("/userinfo/payment/reset/sms", new BaseParam(), callback);
    }

    /**
     * 重置支付密码
     *
     * @param password 密码
     * @param verifyPassword 确认密码
     * @param realName 真实姓名
     * @param idCard 身份证号
     * @param verifyCode 短信验证码
     */
    public void resetPwd(String password, String verifyPassword, String realName, String idCard,
            String verifyCode, RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        // The identity fields and the SMS code travel together with the new password pair;
        // resetPwdSms is the method here that requests that code.
        json.addProperty("password1", password);
        json.addProperty("password2", verifyPassword);
        json.addProperty("realName", realName);
        json.addProperty("idCard", idCard);
        json.addProperty("verifyCode", verifyCode);

        post("/userinfo/payment/reset", json, callback);
    }

    /**
     * 验证密码
     *
     * @param password 密码
     */
    public void verifyPwd(String password, RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        // A single password key is used here, unlike the password1/password2 pair of the other
        // methods.
        json.addProperty("password", password);

        post("/userinfo/payment/verify", json, callback);
    }

    /**
     * Every request in this class goes through this path, unencrypted, with a plain reply.
     */
    private <T> void post(String method, Object params, RepoCallback<T> callback) {
        String url = accountUrl + method;
        HttpClient.getInstance().post(url, params, false, false, callback);
    }

    private <T> void postEncrypt(String method, Object params, RepoCallback<T> callback) {
        String url = accountUrl + method;
        HttpClient.getInstance().post(url, params, false, false, callback);
    }
}
