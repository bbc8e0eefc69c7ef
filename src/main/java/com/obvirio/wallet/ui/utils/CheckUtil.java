/*
 * Chainable form check. result starts true, the first failed check sets it false and shows its
 * message, and later failures stay silent. For example, two failing checkEmpty calls show only the
 * first message. result never resets, so use a new instance for each form.
 */
package com.obvirio.wallet.ui.utils;

import android.text.TextUtils;

import com.obvirio.wallet.utils.ToastUtil;

/**
 * 表单校验：依次检查，第一条不通过的提示其文案，之后的不再检查。
 */
public class CheckUtil {

    private boolean result = true;

    public CheckUtil checkEmpty(String value, String msg) {
        return checkBoolean(!TextUtils.isEmpty(value), msg);
    }

    public CheckUtil checkBoolean(boolean ok, String msg) {
        if (result && !ok) {
            result = false;
            ToastUtil.show(msg);
        }
        return this;
    }

    public boolean getResult() {
        return result;
    }
}
