/*
 * Holds an order query result for a QR payment: the code and its description, order id, QR number,
 * merchant and three long amounts. isPaySuccess derives success from the code alone, and toString
 * prints every field.
 */
package com.obvirio.wallet.model;

public class QrOrderQueryModel {
    private String code; //交易码
    /**
     * Stored independently of origTxnAmt and offstAmt; no relation such as origTxnAmt minus
     * offstAmt is computed or checked here.
     */
    private long txnAmt; //交易金额
    /**
     * Defaults to 0 when unset, the same as txnAmt and offstAmt.
     */
    private long origTxnAmt; //交易金额
    private String orderId; //支付订单号
    private String codeDesc; //交易描述
    private long offstAmt; //优惠金额
    private String qrNo; //二维码号
    private String merName; //商家名称

    @Override
    public String toString() {
        return "QrOrderQueryModel{" +
                "qrNo='" + qrNo + '\'' +
                ", merName='" + merName + '\'' +
                ", txnAmt=" + txnAmt +
                ", code='" + code + '\'' +
                ", codeDesc='" + codeDesc + '\'' +
                ", origTxnAmt=" + origTxnAmt +
                ", orderId='" + orderId + '\'' +
                ", offstAmt=" + offstAmt +
                '}';
    }

    public String getCode() {
        return code;
    }

    public String getCodeDesc() {
        return codeDesc;
    }

    public String getMerName() {
        return merName;
    }

    public long getOffstAmt() {
        return offstAmt;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getOrigTxnAmt() {
        return origTxnAmt;
    }

    public String getQrNo() {
        return qrNo;
    }

    public long getTxnAmt() {
        return txnAmt;
    }

    /**
     * Null-safe because the literal is the receiver. Only the exact code "00" returns true, and
     * codeDesc is never consulted.
     */
    public boolean isPaySuccess() {
        return "00".equals(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeDesc(String codeDesc) {
        this.codeDesc = codeDesc;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setOffstAmt(long offstAmt) {
        this.offstAmt = offstAmt;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrigTxnAmt(long origTxnAmt) {
        this.origTxnAmt = origTxnAmt;
    }

    public void setQrNo(String qrNo) {
        this.qrNo = qrNo;
    }

    public void setTxnAmt(long txnAmt) {
        this.txnAmt = txnAmt;
    }
}
