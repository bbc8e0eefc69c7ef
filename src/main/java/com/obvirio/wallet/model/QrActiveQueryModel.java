/*
 * Unlike QrActivePayModel, the transaction amount is a String in fen here, while the password-free
 * limit is a long. Callers must therefore parse txnAmt before comparing it with
 * noPayPasswordLimitAmt.
 */
package com.obvirio.wallet.model;

/**
 * 微信、支付宝主扫返回的数据
 */
public class QrActiveQueryModel {
    /**
     * Defaults to false, so an unset response reads as password-free payment not enabled.
     */
    private boolean enableMicropayment; // 开通微信支付宝免密支付 true:开通 false:没有开通
    private String merName; // 银联与商家subMchId对应的商家名称（某些暂时还不存在的商家就显示为“商家编号：xxxxxxx”）
    /**
     * Defaults to 0 when absent; no unit is stated for it, unlike txnAmt.
     */
    private long noPayPasswordLimitAmt; // 开通微信支付宝免密支付金额
    private String orderNo; // 订单号（可能为空）
    private String payeeInfoString; // 收款方信息
    private String shopName; // 银联与商家对应的商家名称（某些暂时还不存在的商家就显示为“商家编号：xxxxxxx”）
    /**
     * Kept as text, for example "1250" for 12.50 yuan; there is no numeric getter, so parse it
     * before any arithmetic.
     */
    private String txnAmt; // 交易金额，单位分
    private String txnNo; // 交易码

    public String getMerName() {
        return merName;
    }

    public long getNoPayPasswordLimitAmt() {
        return noPayPasswordLimitAmt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayeeInfoString() {
        return payeeInfoString;
    }

    public String getShopName() {
        return shopName;
    }


    public String getTxnAmt() {
        return txnAmt;
    }

    public String getTxnNo() {
        return txnNo;
    }

    public boolean isEnableMicropayment() {
        return enableMicropayment;
    }

    public void setEnableMicropayment(boolean enableMicropayment) {
        this.enableMicropayment = enableMicropayment;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setNoPayPasswordLimitAmt(long noPayPasswordLimitAmt) {
        this.noPayPasswordLimitAmt = noPayPasswordLimitAmt;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayeeInfoString(String payeeInfoString) {
        this.payeeInfoString = payeeInfoString;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public void setTxnNo(String txnNo) {
        this.txnNo = txnNo;
    }
}
