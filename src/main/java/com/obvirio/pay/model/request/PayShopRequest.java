/*
 * Serializable per-shop entry of a split payment, copied field by field from a PaymentShop.
 */
package com.obvirio.pay.model.request;

import com.obvirio.pay.kit.PaymentShop;

import java.io.Serializable;

public class PayShopRequest implements Serializable {

    public String orderSn = "";
    public String shopId = "";
    public long sumAmount;
    public long appThirdPayAmount;
    public int isSupportWelfareFlag;

    /**
     * Values are copied once here, so later changes to the PaymentShop are not seen; a null
     * argument throws NullPointerException on the first getter.
     */
    public PayShopRequest(PaymentShop paymentShop) {
        this.orderSn = paymentShop.getOrderSn();
        this.shopId = paymentShop.getShopId();
        this.sumAmount = paymentShop.getSumAmount();
        this.appThirdPayAmount = paymentShop.getAppThirdPayAmount();
        this.isSupportWelfareFlag = paymentShop.getIsSupportWelfareFlag();
    }
}
