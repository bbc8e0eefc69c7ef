/*
 * Adds an agreement flag, true by default, and the SMS verification code to the base request.
 */
package com.obvirio.pay.model.request;

public class PaySignRequest extends PayBaseRequest {

    public boolean isAgreed = true;
    public String verifyCode = "";
}
