/*
 * Thin subclass of PasswordKeyboardDialog bound to a PasswordText. Every override forwards
 * unchanged to the superclass, and getPwd and getRawValue expose the superclass's getEncPwd and
 * getRawValueStr results under shorter names. The listener may be null.
 */
package com.obvirio.wallet.view;

import wallet.keypad.PasswordKeyboardDialog;

public class BBKeyboardDialog extends PasswordKeyboardDialog {
    public BBKeyboardDialog(PasswordText passwordText) {
        this(passwordText,null);
    }

    public BBKeyboardDialog(PasswordText passwordText, OnPasswordEnteredListener listener) {
        super(passwordText, listener);
    }

    @Override
    public void show(boolean fixedSecurity) {
        super.show(fixedSecurity);
    }

    @Override
    public void show() {
        super.show();
    }

    public String getPwd() {
        return getEncPwd();
    }

    public String getRawValue() {
        return getRawValueStr();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
