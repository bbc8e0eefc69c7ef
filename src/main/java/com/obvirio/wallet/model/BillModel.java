/*
 * Bill record with nineteen string fields and one boolean flag, each read and written through a
 * plain getter and setter with no checks. It implements Serializable without a declared
 * serialVersionUID, so the runtime derives one from the class shape. Adding, removing or retyping
 * a field changes that value, and a serialized instance then no longer reads back into the changed
 * class.
 */
package com.obvirio.wallet.model;

import java.io.Serializable;

public class BillModel implements Serializable {

    /**
     * afterAmount, chargeAmt and giftAmount are strings, so any sum or comparison needs parsing
     * first; for example, comparing "10.5" and "9" as text puts "10.5" first.
     */
    private String afterAmount;
    private String bankCardNo;
    private String bankName;
    private String chargeAmt;
    /**
     * chargeDate, createTime and settleTime are kept as raw text; no format is checked.
     */
    private String chargeDate;
    private String chargeType;
    private String createTime;
    /**
     * flowType, chargeType and payTypeDesc are free strings; no fixed set of values is enforced.
     */
    private String flowType;
    private String giftAmount;
    private String giftId;
    private String merchantAccountName;
    private String orderContent;
    /**
     * payNo and orderNo are separate identifiers; nothing here links one to the other.
     */
    private String orderNo;
    /**
     * payDetail, remark and orderContent are opaque text carried as is.
     */
    private String payDetail;
    private String payNo;
    private String payTypeDesc;
    private String remark;
    private String settleTime;
    private String shopName;
    /**
     * Defaults to false when no value is set; the getter adds the is prefix before the full field
     * name, giving isIfExistsRefund.
     */
    private boolean ifExistsRefund;

    public String getAfterAmount() {
        return afterAmount;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getChargeAmt() {
        return chargeAmt;
    }

    public String getChargeDate() {
        return chargeDate;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFlowType() {
        return flowType;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getMerchantAccountName() {
        return merchantAccountName;
    }

    public String getOrderContent() {
        return orderContent;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayDetail() {
        return payDetail;
    }

    public String getPayNo() {
        return payNo;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public String getRemark() {
        return remark;
    }

    public String getSettleTime() {
        return settleTime;
    }

    public String getShopName() {
        return shopName;
    }

    public boolean isIfExistsRefund() {
        return ifExistsRefund;
    }

    /**
     * Setters overwrite unconditionally, accepting null or empty text.
     */
    public void setAfterAmount(String afterAmount) {
        this.afterAmount = afterAmount;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setChargeAmt(String chargeAmt) {
        this.chargeAmt = chargeAmt;
    }

    public void setChargeDate(String chargeDate) {
        this.chargeDate = chargeDate;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setIfExistsRefund(boolean ifExistsRefund) {
        this.ifExistsRefund = ifExistsRefund;
    }

    public void setMerchantAccountName(String merchantAccountName) {
        this.merchantAccountName = merchantAccountName;
    }

    public void setOrderContent(String orderContent) {
        this.orderContent = orderContent;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayDetail(String payDetail) {
        this.payDetail = payDetail;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSettleTime(String settleTime) {
        this.settleTime = settleTime;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
