/*
 * Wraps a single domain string from the service.
 */
package com.obvirio.pay.model.response;

public class PayUrlResponse {

    public String domain;
}
