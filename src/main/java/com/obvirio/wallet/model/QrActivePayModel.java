/*
 * Carries the result of an active-scan payment: the response code and message, merchant, payment
 * serial number, creation time, and the total and discount amounts as longs. isPaySuccess is the
 * one value derived here, computed from the stored response code.
 */
package com.obvirio.wallet.model;

public class QrActivePayModel {
    private long txnAmt; //交易总金额
    private String respCode; //交易响应码
    private String merName; //商家名称
    private String payNo; //支付流水号
    private String respMsg; //交易响应信息
    /**
     * Defaults to 0 when unset, which reads the same as no discount.
     */
    private long offstAmt; //优惠总金额
    private String createTime; //创建时间

    public String getCreateTime() {
        return createTime;
    }

    public String getMerName() {
        return merName;
    }

    /**
     * 微信和支付宝使用的金额是分为单位，如果之后针对用户的显示还是需要用元转换
     *
     * @return 优惠总金额
     */
    public long getOffstAmt() {
        return offstAmt;
    }

    public String getPayNo() {
        return payNo;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    /**
     * 微信和支付宝使用的金额是分为单位，如果之后针对用户的显示还是需要用元转换
     *
     * @return 交易总金额
     */
    public long getTxnAmt() {
        return txnAmt;
    }

    /**
     * The literal is the receiver, so a null respCode yields false instead of throwing. Only the
     * exact string "00" counts as success; "0" or " 00" do not.
     */
    public boolean isPaySuccess() {
        return "00".equals(respCode);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setOffstAmt(long offstAmt) {
        this.offstAmt = offstAmt;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setTxnAmt(long txnAmt) {
        this.txnAmt = txnAmt;
    }
}
