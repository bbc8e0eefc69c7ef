/*
 * Stand-in for ChinaUMS UnifyPay's plugin (com.chinaums.pppay.unify), a vendor library that no
 * registry here serves. The real plugin hands the pay data to the paying app (Alipay), which is a
 * device app and is not rebuilt: the stand-in pays nothing. The payment stays open; the cashier asks
 * the server for its state when it resumes.
 */
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {

    private static UnifyPayPlugin instance;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
    }
}
