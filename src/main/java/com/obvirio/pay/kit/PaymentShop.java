/*
 * Immutable per-shop split of an order, built through the nested Builder and turned by CDZGPayKit
 * into one shop entry of the cashier request. Unset strings default to "" and the amounts and the
 * flag default to 0.
 */
package com.obvirio.pay.kit;

public class PaymentShop {

    /**
     * 店铺订单号
     */
    private String orderSn = "";

    /**
     * 店铺id
     */
    private String shopId = "";

    /**
     * 分店交易总金额
     */
    private long sumAmount = 0;

    /**
     * 第三方支付金额(显示费用)-默认为零
     */
    private long appThirdPayAmount = 0;

    /**
     * 员工福利标志位
     */
    private int isSupportWelfareFlag = 0;

    public long getAppThirdPayAmount() {
        return appThirdPayAmount;
    }

    public int getIsSupportWelfareFlag() {
        return isSupportWelfareFlag;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getShopId() {
        return shopId;
    }

    public long getSumAmount() {
        return sumAmount;
    }

    /**
     * Overwrites the field initializers with the builder's values, so the defaults that take
     * effect are the builder's. A null passed to setOrderSn or setShopId replaces the "" default
     * with null.
     */
    private PaymentShop(Builder builder) {
        orderSn = builder.orderSn;
        shopId = builder.shopId;
        sumAmount = builder.sumAmount;
        appThirdPayAmount = builder.appThirdPayAmount;
        isSupportWelfareFlag = builder.isSupportWelfareFlag;
    }

    /**
     * Reusable: each build call makes a new PaymentShop from the current values, and every setter
     * returns this for chaining.
     */
    public static class Builder {
        private String orderSn = "";
        private String shopId = "";
        private long sumAmount = 0;
        private long appThirdPayAmount = 0;
        private int isSupportWelfareFlag = 0;

        public Builder() {
        }

        public PaymentShop build() {
            return new PaymentShop(this);
        }

        public Builder setAppThirdPayAmount(long appThirdPayAmount) {
            this.appThirdPayAmount = appThirdPayAmount;
            return this;
        }

        public Builder setIsSupportWelfareFlag(int isSupportWelfareFlag) {
            this.isSupportWelfareFlag = isSupportWelfareFlag;
            return this;
        }

        public Builder setOrderSn(String orderSn) {
            this.orderSn = orderSn;
            return this;
        }

        public Builder setShopId(String shopId) {
            this.shopId = shopId;
            return this;
        }

        public Builder setSumAmount(long sumAmount) {
            this.sumAmount = sumAmount;
            return this;
        }

    }
}
