/*
 * Merchant order id and status string from a third-party payment query.
 */
package com.obvirio.pay.model.response;

public class PayThirdQueryResponse {

    public String merOrderId;
    public String status;
}
