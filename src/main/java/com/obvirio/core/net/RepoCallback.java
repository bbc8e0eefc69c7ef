package com.obvirio.core.net;

/**
 * Result callback passed to HttpClient.post, typed by the expected response model.
 */
public interface RepoCallback<T> {
    /**
     * 错误回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onError(int code, String msg);

    /**
     * 成功
     *
     * @param data 返回给页面的数据
     */
    void onSuccess(T data);
}
