/*
 * Chooses a fingerprint implementation by SDK level once, in the constructor, and routes both the
 * availability check and authentication through it. Results are reported only through the shared
 * callback. Instances come from Builder. toAuthenticate calls isCanAuthenticate first and starts
 * authentication only when it returns true.
 */
package com.dalrevex.fingerprint;

import android.app.Activity;
import android.os.Build;

/**
 * 指纹认证入口：9.0及以上使用FingerprintP（系统BiometricPrompt），6.0~8.1使用FingerprintM，6.0以下不支持
 */
public class FingerprintVerifyManager {
    private final Activity activity;
    private final FingerprintCallback fingerprintCallback;
    private final IFingerprint fingerprint;

    private FingerprintVerifyManager(Builder builder) {
        this.activity = builder.activity;
        this.fingerprintCallback = builder.fingerprintCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            fingerprint = FingerprintP.newInstance();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprint = FingerprintM.newInstance();
        } else {
            // Below 6.0 there is no implementation, and isCanAuthenticate handles this null.
            fingerprint = null;
        }
    }

    /**
     * 检查是否可以指纹认证，结果通过回调的onHwUnavailable/onNoneEnrolled/onEnrolled返回
     */
    public boolean isCanAuthenticate() {
        // Without an implementation, the callback gets onHwUnavailable and false is returned, so
        // toAuthenticate never starts.
        if (fingerprint == null) {
            if (fingerprintCallback != null) {
                fingerprintCallback.onHwUnavailable();
            }
            return false;
        }
        return fingerprint.canAuthenticate(activity, fingerprintCallback);
    }

    /**
     * 可以指纹认证时开始认证，结果通过回调的onSucceeded/onFailed/onCancel返回
     */
    public void toAuthenticate() {
        if (isCanAuthenticate()) {
            fingerprint.authenticate(activity, fingerprintCallback);
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * May stay null. This class checks it for null only in the no-implementation path and
         * otherwise passes it on unchanged.
         */
        private FingerprintCallback fingerprintCallback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder callback(FingerprintCallback fingerprintCallback) {
            this.fingerprintCallback = fingerprintCallback;
            return this;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }
}
