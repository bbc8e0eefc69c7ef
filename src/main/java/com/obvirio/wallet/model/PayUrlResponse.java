/*
 * Holds the online and offline payment request domains as public, directly assigned fields.
 */
package com.obvirio.wallet.model;

public class PayUrlResponse {
    public String domain; //在线支付请求域名
    public String offlineDomain; //离线支付请求域名
}
