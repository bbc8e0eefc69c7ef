/*
 * A password field that, when built, passes the base class's updateAttribute a two-entry map, with
 * keyboardType set to 2 and maxlen set to 6, and the flag false.
 */
package com.obvirio.wallet.view;

import android.content.Context;
import android.util.AttributeSet;

import com.misarel.safekb.api.PwdEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 六位数字支付密码输入框（安全键盘的数字键盘）。
 */
public class SixPwdEditTextV2 extends PwdEditText {

    public SixPwdEditTextV2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Map<String, Object> sixDigits = new HashMap<>();
        sixDigits.put("keyboardType", 2);
        sixDigits.put("maxlen", 6);
        updateAttribute(sixDigits, false);
    }
}
