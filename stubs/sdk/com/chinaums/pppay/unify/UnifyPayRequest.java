/*
 * Stand-in for ChinaUMS UnifyPay's request (com.chinaums.pppay.unify), a vendor library that no
 * registry here serves: the channel and the pay data handed to the paying app.
 */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
