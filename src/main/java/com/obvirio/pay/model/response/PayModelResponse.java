/*
 * Serializable description of the payment options for an order: in-app and third-party pay type
 * lists, SMS and password-lock state, notices, and settings for small no-password payments.
 */
package com.obvirio.pay.model.response;

import java.io.Serializable;
import java.util.List;

public class PayModelResponse implements Serializable {

    public Integer flag;
    public String remark;
    public List<PayTypeResponse> paymentList;
    public List<PayTypeResponse> payment3PartyList;

    public int isSendChinaumsSubTokenTokenMsg;
    public int isSendChinaumsSubPayMsg;
    public String maskedMobile;
    public String isShowSmsVerify;
    public String isPwdErrorLock;
    public String pwdErrorLockNotice;

    /**
     * These are boxed, so unlike the int and boolean fields they can be null when never set.
     */
    public Integer tryTimes;
    public Boolean pwdError;

    public String chinaumsSubTokenNotice;
    public String chinaumsSubPayNotice;
    public long onlineNoVerifyCodeMinAmount; // 线上无短信最小金额
    public boolean isNeedNoPasswordPay; // 是否开启小额免密
    public boolean hasPwd; // 是否有密码
}
