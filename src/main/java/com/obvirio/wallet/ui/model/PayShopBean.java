/*
 * Per-shop slice of a payment order. It holds the sub-order number, shop id, amounts and a welfare
 * flag. toPaymentShop copies them into a PaymentShop, and PayOrderBean calls it once for each shop
 * in its split list.
 */
package com.obvirio.wallet.ui.model;

import com.obvirio.pay.kit.PaymentShop;

public class PayShopBean {
    private String orderSn;//子订单号
    private String shopId;//店铺ID
    private long sumAmount;//子订单金额
    private long appThirdPayAmount;//本平台需支付的金额
    private int isSupportWelfareFlag;//是否支持福利标识

    /**
     * Passes every field to PaymentShop.Builder unchanged, with nulls and zeros included. It
     * returns a new object on each call, so calling it twice gives two separate PaymentShop
     * instances.
     */
    public PaymentShop toPaymentShop() {
        PaymentShop.Builder builder = new PaymentShop.Builder();
        builder.setOrderSn(orderSn)
                .setShopId(shopId)
                .setSumAmount(sumAmount)
                .setAppThirdPayAmount(appThirdPayAmount)
                .setIsSupportWelfareFlag(isSupportWelfareFlag);
        return builder.build();
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public long getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(long sumAmount) {
        this.sumAmount = sumAmount;
    }

    public long getAppThirdPayAmount() {
        return appThirdPayAmount;
    }

    public void setAppThirdPayAmount(long appThirdPayAmount) {
        this.appThirdPayAmount = appThirdPayAmount;
    }

    public int getIsSupportWelfareFlag() {
        return isSupportWelfareFlag;
    }

    public void setIsSupportWelfareFlag(int isSupportWelfareFlag) {
        this.isSupportWelfareFlag = isSupportWelfareFlag;
    }
}
