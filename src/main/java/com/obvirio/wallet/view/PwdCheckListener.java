/*
 * Pass/fail password callback; PwdVerifyDialog's nested interface of the same name shadows it
 * there.
 */
package com.obvirio.wallet.view;

public interface PwdCheckListener {
    void onCheckFinish(String pwd, boolean result);
}
