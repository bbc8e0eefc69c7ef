/*
 * Tenant id and an appPayRequest string for a third-party payment status query, both empty by
 * default.
 */
package com.obvirio.pay.model.request;

public class PayThirdQueryRequest {

    public  String tenantId = "";
    public String appPayRequest = "";
}
