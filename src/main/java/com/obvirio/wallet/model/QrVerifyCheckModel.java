/*
 * needVerifyPassword and needVerifySms turn the int flags into booleans for callers, while
 * pwdError is exposed as a plain boolean. toString prints every field, including the amount as
 * text.
 */
package com.obvirio.wallet.model;

/**
 * 条码支付验证结果信息
 * <br><br> 1.是否需要密码验证：0,1
 * <br> 2.密码是否错误：
 * <br> 3.是否需要短信验证：0,1
 * <br> 4.订单金额
 * <br> 5.二维码号
 * <br> 6.商家名字
 */
public class QrVerifyCheckModel {
    private int isVerifyPwd; // 是否需要验证密码 1:需要 0:不需要
    private int isVerifySms; // 是否需要短信验证 1：需要 0:不需要
    private boolean pwdError; // 密码是否错误
    private String qrCode; // 二维码编号
    private String orgNameMsg; // 机构信息
    /**
     * A string, for example "500" for 5 yuan; parse it before any arithmetic.
     */
    private String txnAmt; // 订单金额（单位：分）
    private String merName;//商家名字

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    /**
     * Text fields print quoted, and the int and boolean flags print bare.
     */
    @Override
    public String toString() {
        return "QrVerifyCheckModel{" +
                "isVerifyPwd=" + isVerifyPwd +
                ", isVerifySms=" + isVerifySms +
                ", pwdError=" + pwdError +
                ", qrCode='" + qrCode + '\'' +
                ", orgNameMsg='" + orgNameMsg + '\'' +
                ", txnAmt='" + txnAmt + '\'' +
                ", merName='" + merName + '\'' +
                '}';
    }

    public int getIsVerifyPwd() {
        return isVerifyPwd;
    }

    public int getIsVerifySms() {
        return isVerifySms;
    }

    public String getOrgNameMsg() {
        return orgNameMsg;
    }

    public String getQrCode() {
        return qrCode;
    }


    public String getTxnAmt() {
        return txnAmt;
    }

    public boolean isPwdError() {
        return pwdError;
    }

    /**
     * Only exactly 1 returns true; the default 0 and any other value, such as 2 or -1, mean no
     * password step.
     */
    public boolean needVerifyPassword() {
        return isVerifyPwd == 1;
    }

    /**
     * Same rule as needVerifyPassword: true only for 1, so an unset flag skips the SMS step.
     */
    public boolean needVerifySms() {
        return isVerifySms == 1;
    }

    public void setIsVerifyPwd(int isVerifyPwd) {
        this.isVerifyPwd = isVerifyPwd;
    }

    public void setIsVerifySms(int isVerifySms) {
        this.isVerifySms = isVerifySms;
    }

    public void setOrgNameMsg(String orgNameMsg) {
        this.orgNameMsg = orgNameMsg;
    }

    public void setPwdError(boolean pwdError) {
        this.pwdError = pwdError;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

}
