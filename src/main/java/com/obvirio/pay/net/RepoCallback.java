/*
 * Receives either the result or an error code and message from an ApiRepo request.
 */
package com.obvirio.pay.net;

public interface RepoCallback<T> {
    void onSuccess(T result);

    void onError(int errCode, String errMsg);
}
