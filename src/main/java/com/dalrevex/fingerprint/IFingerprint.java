package com.dalrevex.fingerprint;

import android.app.Activity;

/**
 * 指纹认证的实现（FingerprintM：6.0~8.1，FingerprintP：9.0及以上）
 */
public interface IFingerprint {

    /**
     * 检查是否可以指纹认证，结果通过onHwUnavailable/onNoneEnrolled/onEnrolled回调
     */
    boolean canAuthenticate(Activity activity, FingerprintCallback fingerprintCallback);

    /**
     * 开始指纹认证，结果通过onSucceeded/onFailed/onCancel回调
     */
    void authenticate(Activity activity, FingerprintCallback fingerprintCallback);
}
