/*
 * Callbacks for pay success, failure with status and message, or cancellation.
 */
package com.obvirio.pay.callback;

public interface PayCallback {
    void onPaySuccess();

    void onPayFailed(int statusCode, String message);

    void onPayCanceled();
}
