/*
 * Subclass that passes straight through, so the pay module can use the wallet's six-digit password
 * field under its own package.
 */
package com.obvirio.pay.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 六位数字支付密码输入框，同钱包的输入框。
 */
public class SixPwdEditTextV2 extends com.obvirio.wallet.view.SixPwdEditTextV2 {

    public SixPwdEditTextV2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
