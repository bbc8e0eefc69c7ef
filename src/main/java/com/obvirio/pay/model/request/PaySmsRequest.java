/*
 * Base request plus the total amount sent when a payment SMS code is requested; defaults to zero.
 */
package com.obvirio.pay.model.request;

public class PaySmsRequest extends PayBaseRequest {

    public long totalAmount = 0;
}
