package com.dalrevex.fingerprint;

/**
 * 指纹检查与认证的结果回调
 */
public interface FingerprintCallback {

    /**
     * 硬件不存在或不可用
     */
    void onHwUnavailable();

    /**
     * 指纹模块可用，但是未录入指纹
     */
    void onNoneEnrolled();

    /**
     * 指纹模块可用，并且录入了指纹
     */
    void onEnrolled();

    /**
     * 指纹认证通过
     */
    void onSucceeded();

    /**
     * 指纹认证失败
     */
    void onFailed();

    /**
     * 用户取消指纹认证
     */
    void onCancel();
}
