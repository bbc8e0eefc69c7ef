/*
 * Receives an order result query's data as a string, or a bare failure.
 */
package com.obvirio.pay.callback;

public interface PayOrderCallback {

    void onSuccess(String data);

    void onFailed();
}
