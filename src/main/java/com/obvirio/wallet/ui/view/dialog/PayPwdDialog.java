/*
 * Offers PwdVerifyDialog under this package name without adding any behaviour.
 */
package com.obvirio.wallet.ui.view.dialog;

import android.content.Context;

import com.obvirio.wallet.view.PwdVerifyDialog;

public class PayPwdDialog extends PwdVerifyDialog {
    public PayPwdDialog(Context context) {
        super(context);
    }
}
