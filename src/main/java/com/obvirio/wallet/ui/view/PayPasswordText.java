package com.obvirio.wallet.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.view.PasswordText;

public class PayPasswordText extends PasswordText {

    public PayPasswordText(Context context) {
        super(context);
    }

    public PayPasswordText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayPasswordText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always returns the payment password layout, whichever constructor created the instance.
     */
    @Override public int getLayoutRes() {
        return R.layout.pay_layout_password;
    }

}
