/*
 * Serializable set of public fields describing a merged order to pay: tenant and user ids, the
 * main order number, per-shop split amounts, totals, device data and signing fields.
 */
package com.obvirio.pay.model.request;

import java.io.Serializable;
import java.util.List;

public class PayModelRequest implements Serializable {

    public String tenantId = "";
    public String tenantUid = "";
    public String uid = "";
    public String mainOrderSn = "";
    /**
     * Stays null until assigned, unlike the string fields, which default to empty.
     */
    public List<PayShopRequest> splitShopAmounts;
    public long sumAmount;
    public long orderTtl;
    public int paySrc = 1;
    public String token = "";
    public String version = "";
    public String sdkVersion = "";
    public String deviceType = "";
    public String deviceId = "";
    public String tenantAppId = "";
    public String sign = "";
    public String nonce = "";
    public String extData = "";

}
