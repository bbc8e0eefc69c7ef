/*
 * Tenant id and main order number for a payment query, both empty strings by default.
 */
package com.obvirio.pay.model.request;

public class PayQueryRequest {

    public  String tenantId = "";
    public String mainOrderSn = "";

}
