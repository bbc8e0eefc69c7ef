/*
 * Groups five amount-related strings of the larger wallet: bank code, personal recharge, pending
 * earnings, collection account and total earnings. WalletInfo holds one instance in
 * appUserWalletIndexResponse. Amounts stay as text with no unit or format enforced, so callers
 * parse them before arithmetic.
 */
package com.obvirio.wallet.model;

public class WalletAmount {
    /**
     * WalletInfo has its own bankCode; the two are set separately, and nothing here keeps them
     * equal.
     */
    private String bankCode; // 银行识别码
    private String individualRechargeAmount; // 个人充值金额
    private String pendAmount; // 待发收益
    private String totalAmount; // 归集账号金额
    private String totalWealAmount; // 累计收益

    public String getBankCode() {
        return bankCode;
    }

    public String getIndividualRechargeAmount() {
        return individualRechargeAmount;
    }

    public String getPendAmount() {
        return pendAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalWealAmount() {
        return totalWealAmount;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setIndividualRechargeAmount(String individualRechargeAmount) {
        this.individualRechargeAmount = individualRechargeAmount;
    }

    public void setPendAmount(String pendAmount) {
        this.pendAmount = pendAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalWealAmount(String totalWealAmount) {
        this.totalWealAmount = totalWealAmount;
    }

}
