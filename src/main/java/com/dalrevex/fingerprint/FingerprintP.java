/*
 * Runs a fingerprint check through the system BiometricPrompt. canAuthenticate reports hardware
 * and enrollment through an optional callback and a boolean. authenticate builds a prompt with a
 * fixed title and cancel button and maps its outcomes onto the caller's FingerprintCallback. The
 * shared instance keeps the latest callback in a field that the prompt callbacks and the
 * cancel-button listener read when they fire, so a newer authenticate call redirects results from
 * an earlier prompt. Every use of the callback is null-checked, so passing null only suppresses
 * notifications.
 */
package com.dalrevex.fingerprint;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import android.hardware.fingerprint.FingerprintManager;

import com.dalrevex.fingerprint.utils.CipherHelper;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

/**
 * Uses the system BiometricPrompt and getMainExecutor, both API 28+. Hardware and enrollment
 * checks go through the system FingerprintManager (androidx FingerprintManagerCompat reports no hardware).
 */
public class FingerprintP implements IFingerprint {
    private static BiometricPrompt.CryptoObject cryptoObject;
    private static FingerprintP fingerprintP;
    private CancellationSignal cancellationSignal;
    private FingerprintCallback fingerprintCallback;
    private String showTitle="提示";
    private String cancelText="取消";

    public static FingerprintP newInstance() {
        if (fingerprintP == null) {
            //加锁,避免创建多个对象
            synchronized (FingerprintP.class) {
                if (fingerprintP == null) {
                    fingerprintP = new FingerprintP();
                    try {
                        // If CipherHelper throws, the stack trace is printed and cryptoObject
                        // stays null. authenticate then uses the overload without a crypto object.
                        cryptoObject = new BiometricPrompt.CryptoObject(new CipherHelper().createCipher());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fingerprintP;
    }
    private FingerprintP() {
    }
    @Override
    public boolean canAuthenticate(Activity activity, FingerprintCallback fingerprintCallback) {
        FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
        // Same order as the manager-based variant: hardware, then enrollment, with at most one
        // callback method per call and none when the callback is null.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()){
            if (fingerprintCallback!=null){
                fingerprintCallback.onHwUnavailable();
            }
            return false;
        }
        //判断是否注册指纹
        if (!fingerprintManager.hasEnrolledFingerprints()){
            if (fingerprintCallback!=null){
                fingerprintCallback.onNoneEnrolled();
            }
            return false;
        }
        if (fingerprintCallback!=null){
            fingerprintCallback.onEnrolled();
        }
        return true;
    }
    @Override
    public void authenticate(Activity context, FingerprintCallback fingerprintCallback) {
        this.fingerprintCallback=fingerprintCallback;
        // A new prompt is built on every call. Its cancel button's listener runs on the activity's
        // main executor.
        BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(context)
                .setTitle(showTitle)
                .setNegativeButton(cancelText, context.getMainExecutor(), onClickListener)
                .build();
        cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(() -> {
        });
        // Both checks pick the authenticate overload. For example, after cipher creation threw,
        // cryptoObject is null and the prompt runs without crypto.
        if (cryptoObject != null && cryptoObject.getCipher() != null) {
            biometricPrompt.authenticate(cryptoObject, cancellationSignal, context.getMainExecutor(), authenticationCallback);
        } else {
            // 没有可用的加密对象（密钥库不可用）时不带加密对象认证
            biometricPrompt.authenticate(cancellationSignal, context.getMainExecutor(), authenticationCallback);
        }
    }

    private BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            LogUtil.showLog("authenticationCallback errorCode", errorCode + "");
            LogUtil.showLog("authenticationCallback errString", errString.toString());
            // Errors map as follows: system or user cancel becomes onCancel, lockout becomes
            // onFailed, and any other code, such as a timeout, is only logged without notifying
            // the callback.
            if (fingerprintCallback!=null&&(errorCode==BiometricPrompt.BIOMETRIC_ERROR_CANCELED||errorCode==BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED)){
                fingerprintCallback.onCancel();
            }else if (errorCode==BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT&&fingerprintCallback!=null){
                fingerprintCallback.onFailed();
            }
        }
        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
            LogUtil.showLog("onAuthenticationHelp helpCode:" + helpCode);
            LogUtil.showLog("onAuthenticationHelp helpString:" + helpString);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (fingerprintCallback!=null){
                fingerprintCallback.onSucceeded();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A finger that does not match reports onFailed while the prompt stays up and keeps
            // listening.
            super.onAuthenticationFailed();
            if (fingerprintCallback!=null){
                fingerprintCallback.onFailed();
            }
        }
    };

    /**
     * 系统指纹弹窗“取消”按钮点击响应方法
     */
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The prompt's cancel button reports onCancel.
            if (fingerprintCallback!=null){
                fingerprintCallback.onCancel();
            }
        }
    };


}
