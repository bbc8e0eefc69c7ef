/*
 * Carries a wallet QR code's number, bound mobile, balance and enabled state, with a toString that
 * prints all four fields.
 */
package com.obvirio.wallet.model;

/**
 * 钱包二维码基本信息
 */
public class QrInfoModel {
    private String balance;// 钱包余额，单位分
    /**
     * An int rather than a boolean. It defaults to 0, so an unset value reads as disabled, and
     * values other than 0 and 1 are not rejected.
     */
    private int enablePay; // 二维码状态：1:启用,0：禁用
    private String mobile; // 钱包二维码绑定手机号
    private String qrNo; // 钱包二维码

    @Override
    public String toString() {
        return "QrInfoModel{" +
                "enablePay=" + enablePay +
                ", qrNo='" + qrNo + '\'' +
                ", mobile='" + mobile + '\'' +
                ", balance='" + balance + '\'' +
                '}';
    }

    public String getBalance() {
        return balance;
    }

    public int getEnablePay() {
        return enablePay;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQrNo() {
        return qrNo;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setEnablePay(int enablePay) {
        this.enablePay = enablePay;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setQrNo(String qrNo) {
        this.qrNo = qrNo;
    }

}
