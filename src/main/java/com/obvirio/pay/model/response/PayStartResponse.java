/*
 * Result of starting a payment: per-channel URLs, plus the pay type and paid indicator as ints.
 */
package com.obvirio.pay.model.response;

public class PayStartResponse {

    public String alipayUmsUrl;
    public String cloudUmsUrl;
    public String wxUmsUrl;
    public int payType;
    public int isPayed;
}
