/*
 * Name and URL of one signing agreement; ApiRepo.getSignAgreement delivers a list of these.
 */
package com.obvirio.pay.model.response;

public class PaySignResponse {

    public String agreementName;
    public String agreementUrl;
}
