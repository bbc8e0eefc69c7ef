/*
 * Payment query result for a main order: state, time, type and a boxed amount that can be null.
 */
package com.obvirio.pay.model.response;

public class PayQueryResponse {
    public String merOrderId;
    public String payState;
    public String payStateDesc;
    public String payTime;
    public String payType;
    public String mainOrderSn;
    public Long payAmount;
}
