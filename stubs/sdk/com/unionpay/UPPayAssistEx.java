/*
 * Stand-in for the UnionPay payment control (com.unionpay.UPPayAssistEx), a vendor library that no
 * registry here serves. It is a billing service, so it never reports a payment as made: startPay
 * opens the stand-in's own screen for a result (request code 10, as the control does), and that
 * screen answers "cancel" in the extra pay_result.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    /** Returns 0 when the payment screen was opened, -1 when the context cannot receive its result. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Intent intent = new Intent(context, PayActivity.class).putExtra("tn", tn).putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
