/*
 * Public-field body for starting payment of a main order: chosen pay types, source, method, return
 * URL, client IP, SMS codes, payment password, device data and signing fields. Strings default to
 * empty, paySrc to 1 and payMethod to the string "1", while payTypes stays null until set.
 */
package com.obvirio.pay.model.request;

import java.util.List;

public class PayStartRequest {

    public String tenantId = "";
    public String tenantUid = "";
    public String uid = "";
    public String mainOrderSn = "";
    public List<Integer> payTypes;
    public int paySrc = 1;
    public String payMethod = "1";
    public String backurl = "";
    public String payClientIp = "";
    public String payRemark = "";
    public String chinaumsSubTokenSmsCode = "";
    public String  chinaumsSubPaySmsCode = "";
    public String  payPassword = "";
    public String version = "";
    public String sdkVersion = "";
    public String deviceType = "";
    public String deviceId = "";
    public String tenantAppId = "";
    public String sign = "";
    public String nonce = "";
}
