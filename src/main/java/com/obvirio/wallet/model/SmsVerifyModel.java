/*
 * Holds one flag whose default, false, reads as not sent until the response sets it.
 */
package com.obvirio.wallet.model;

/**
 * 查询短信验证码是否发送成功
 */
public class SmsVerifyModel {
    // 是否发送成功
    private boolean smsVerify;

    public boolean isSmsVerify() {
        return smsVerify;
    }

    public void setSmsVerify(boolean smsVerify) {
        this.smsVerify = smsVerify;
    }
}
