/*
 * Immutable order description handed to CDZGPayKit.startPay. Values are set on the nested Builder
 * and copied once into a new PaymentOrder by build, which exposes them only through getters. Unset
 * strings and the shop list stay null, and numeric fields stay 0. build does no checks; startPay
 * is what rejects a null or empty shop list.
 */
package com.obvirio.pay.kit;

import java.util.List;

public class PaymentOrder {

    /**
     * 租户id
     */
    private String tenantId;
    /**
     * 用户id
     */
    private String uid;
    /**
     * 支付结果回跳url
     */
    private String backUrl;
    /**
     * 集成方用户id
     */
    private String tenantUid;
    /**
     * 外部订单号
     */
    private String mainOrderSn;
    /**
     * 支付来源
     */
    private int paySrc;
    /**
     * token,授权码记录
     */
    private String token;
    /**
     * 交易总金额
     */
    private int sumAmount;
    /**
     * 订单ttl，支付超时时间
     */
    private long orderTtl;
    /**
     * 数据签名
     */
    private String sign;
    /**
     * 随机数
     */
    private String nonce;
    /**
     * 额外参数
     */
    private String extData;
    /**
     * 各店订单金额信息
     */
    private List<PaymentShop> splitShopAmounts;

    public String getBackUrl() {
        return backUrl;
    }

    public String getExtData() {
        return extData;
    }

    public String getMainOrderSn() {
        return mainOrderSn;
    }

    public String getNonce() {
        return nonce;
    }

    /**
     * Passed unchanged into the cashier request as orderTtl.
     */
    public long getOrderTtl() {
        return orderTtl;
    }

    public int getPaySrc() {
        return paySrc;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Returns the stored list itself, not a copy, so callers can change the order's shops through
     * it.
     */
    public List<PaymentShop> getSplitShopAmounts() {
        return splitShopAmounts;
    }

    public int getSumAmount() {
        return sumAmount;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantUid() {
        return tenantUid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Copies every builder field; the shop list is the same object the builder holds, so changing
     * that list after build changes this order too.
     */
    private PaymentOrder(Builder builder) {
        tenantId = builder.tenantId;
        uid = builder.uid;
        tenantUid = builder.tenantUid;
        mainOrderSn = builder.mainOrderSn;
        backUrl = builder.backUrl;
        paySrc = builder.paySrc;
        token = builder.token;
        sumAmount = builder.sumAmount;
        orderTtl = builder.orderTtl;
        splitShopAmounts = builder.splitShopAmounts;
        sign = builder.sign;
        nonce = builder.nonce;
        extData = builder.extData;
    }

    /**
     * Mutable and reusable: each setter returns this for chaining, and each build call creates a
     * separate PaymentOrder from the values set so far. For example, build, then
     * setSumAmount(200), then build again gives two orders whose amounts differ while every other
     * field matches.
     */
    public static class Builder {

        private String tenantId;
        private String uid;
        private String tenantUid;
        private String mainOrderSn;
        private String backUrl;
        private int paySrc;
        private String token;
        private int sumAmount;
        private long orderTtl;
        private List<PaymentShop> splitShopAmounts;
        private String sign;
        private String nonce;
        private String extData;

        public Builder() {
        }

        /**
         * No validation here: a builder with nothing set yields an order with null strings, a null
         * shop list and zero amounts, which startPay stops at its shop list check.
         */
        public PaymentOrder build() {
            return new PaymentOrder(this);
        }

        public Builder setBackUrl(String backUrl) {
            this.backUrl = backUrl;
            return this;
        }

        public Builder setExtData(String extData) {
            this.extData = extData;
            return this;
        }

        public Builder setMainOrderSn(String mainOrderSn) {
            this.mainOrderSn = mainOrderSn;
            return this;
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public Builder setOrderTtl(long orderTtl) {
            this.orderTtl = orderTtl;
            return this;
        }

        public Builder setPaySrc(int paySrc) {
            this.paySrc = paySrc;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Stores the reference as given; null is accepted here and only rejected later by
         * startPay.
         */
        public Builder setSplitShopAmounts(List<PaymentShop> splitShopAmounts) {
            this.splitShopAmounts = splitShopAmounts;
            return this;
        }

        public Builder setSumAmount(int sumAmount) {
            this.sumAmount = sumAmount;
            return this;
        }

        public Builder setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public Builder setTenantUid(String tenantUid) {
            this.tenantUid = tenantUid;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }
    }

}
