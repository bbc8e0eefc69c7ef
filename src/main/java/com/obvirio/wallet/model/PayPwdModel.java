/*
 * Pairs a mobile string with a hasPassword flag that stays false until setHasPassword is called.
 */
package com.obvirio.wallet.model;

public class PayPwdModel {

    private String mobile;
    private boolean hasPassword;

    public String getMobile() {
        return mobile;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
