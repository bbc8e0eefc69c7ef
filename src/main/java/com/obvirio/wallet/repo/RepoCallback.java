package com.obvirio.wallet.repo;

/**
 * 网络请求回调
 */
public interface RepoCallback<T> {
    /**
     * http 成功回调
     */
    void onSuccess(T t);

    /**
     * http 失败回调
     *
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    void onError(int errorCode, String msg);
}
