/*
 * Mutable payment order carrying user, main order, per-shop split, signature and extension fields.
 * toPaymentOrder is its only logic. It copies every field into a PaymentOrder through its Builder
 * and converts each PayShopBean with toPaymentShop. The getters and setters only read and write
 * the fields.
 */
package com.obvirio.wallet.ui.model;

import com.obvirio.pay.kit.PaymentOrder;
import com.obvirio.pay.kit.PaymentShop;

import java.util.ArrayList;
import java.util.List;

public class PayOrderBean {
    /**
     * 用户信息
     */
    private String tenantId;//租户id
    private String uid;//用户id
    private String tenantUid;//租户用户id

    /**
     * 主订单信息
     */
    private String mainOrderSn;//合并计价订单号
    private String backUrl;//支付结果回调地址
    private int paySrc;//返回平台类型
    private String token;//令牌
    /**
     * Held as an int, while each shop's sumAmount is a long. It is passed to the builder
     * unchanged.
     */
    private int sumAmount;//订单金额
    private long orderTtl;//订单过期时间

    /**
     * 子订单数组信息
     */
    private List<PayShopBean> splitShopAmounts;

    /**
     * 安全校验信息
     */
    private String sign;//签名
    private String nonce;//签名随机串

    /**
     * 扩展参数
     */
    private String extData;//服务支持方自定义内容

    /**
     * Copies the fields as they are, with no validation or defaults. Nulls and zero amounts reach
     * the builder unchanged, and the object built from them is returned.
     */
    public PaymentOrder toPaymentOrder() {
        PaymentOrder.Builder builder = new PaymentOrder.Builder();
        builder.setTenantId(tenantId)
                .setUid(uid)
                .setTenantUid(tenantUid)
                .setMainOrderSn(mainOrderSn)
                .setBackUrl(backUrl)
                .setPaySrc(paySrc)
                .setToken(token)
                .setSumAmount(sumAmount)
                .setOrderTtl(orderTtl)
                .setSign(sign)
                .setExtData(extData)
                .setNonce(nonce);



        // A null or empty split list both end up as null on the builder, so the built order never
        // carries an empty shop list. For example, two shop beans give a two-element list in the
        // same order.
        List<PaymentShop> paymentShops = null;
        if (splitShopAmounts != null && !splitShopAmounts.isEmpty()) {
            paymentShops = new ArrayList<>();
            for (PayShopBean payShopBean : splitShopAmounts) {
                paymentShops.add(payShopBean.toPaymentShop());
            }
        }
        builder.setSplitShopAmounts(paymentShops);

        return builder.build();
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTenantUid() {
        return tenantUid;
    }

    public void setTenantUid(String tenantUid) {
        this.tenantUid = tenantUid;
    }

    public String getMainOrderSn() {
        return mainOrderSn;
    }

    public void setMainOrderSn(String mainOrderSn) {
        this.mainOrderSn = mainOrderSn;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public int getPaySrc() {
        return paySrc;
    }

    public void setPaySrc(int paySrc) {
        this.paySrc = paySrc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(int sumAmount) {
        this.sumAmount = sumAmount;
    }

    public long getOrderTtl() {
        return orderTtl;
    }

    public void setOrderTtl(long orderTtl) {
        this.orderTtl = orderTtl;
    }

    public List<PayShopBean> getSplitShopAmounts() {
        return splitShopAmounts;
    }

    public void setSplitShopAmounts(List<PayShopBean> splitShopAmounts) {
        this.splitShopAmounts = splitShopAmounts;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
