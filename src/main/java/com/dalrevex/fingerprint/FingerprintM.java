/*
 * Runs a fingerprint check with FingerprintManager. canAuthenticate reports hardware and
 * enrollment state through both the callback and its return value. authenticate starts a scan,
 * shows a FingerprintDialog, and sends scan results to the caller's FingerprintCallback. The
 * shared instance stores the latest activity, callback, cancellation signal and dialog in fields,
 * so each authenticate call replaces them and results from an earlier scan reach the newest
 * callback. Success closes the dialog, while failures and errors keep it open and show their
 * message in it.
 */
package com.dalrevex.fingerprint;

import android.app.Activity;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import javax.crypto.Cipher;

import com.dalrevex.fingerprint.utils.CipherHelper;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

/**
 * Fingerprint check through the system FingerprintManager (androidx FingerprintManagerCompat reports no
 * hardware), with its own FingerprintDialog for prompts and results.
 */
public class FingerprintM implements IFingerprint {
    private static FingerprintManager.CryptoObject cryptoObject;
    private Activity context;
    private static FingerprintM fingerprintM;
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;
    private FingerprintCallback fingerprintCallback;
    FingerprintDialog fingerprintDialog;

    /**
     * The instance and CryptoObject are shared by all callers. If cipher creation throws or gives
     * no cipher, cryptoObject stays null and is passed to authenticate as is.
     */
    public static FingerprintM newInstance() {
        if (fingerprintM == null) {
            //加锁,避免创建多个对象
            synchronized (FingerprintM.class) {
                if (fingerprintM == null) {
                    fingerprintM = new FingerprintM();
                    try {
                        Cipher cipher = new CipherHelper().createCipher();
                        cryptoObject = cipher == null ? null : new FingerprintManager.CryptoObject(cipher);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fingerprintM;
    }
    private FingerprintM() {
    }
    @Override
    public boolean canAuthenticate(Activity activity, FingerprintCallback fingerprintCallback) {
        // Checks hardware first, then enrollment, and fires exactly one callback method per call.
        // onHwUnavailable fires when the service is missing or reports no hardware, onNoneEnrolled
        // when no finger is enrolled, and onEnrolled otherwise.
        FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()){
            fingerprintCallback.onHwUnavailable();
            return false;
        }
        //判断是否注册指纹
        if (!fingerprintManager.hasEnrolledFingerprints()){
            fingerprintCallback.onNoneEnrolled();
            return false;
        }
        fingerprintCallback.onEnrolled();
        return true;
    }
    @Override
    public void authenticate(Activity activity, FingerprintCallback fingerprintCallback) {
        context = activity;
        this.fingerprintCallback=fingerprintCallback;
        fingerprintManager = activity.getSystemService(FingerprintManager.class);
        // A fresh signal is made for every scan so that cancelling stops only the current one. Its
        // listener reports onCancel and closes the dialog.
        cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(() -> {
            this.fingerprintCallback.onCancel();
            closeDialog();
        });
        fingerprintManager.authenticate(
                cryptoObject,
                cancellationSignal,
                0,
                authenticationCallback,
                null
        );
        // The dialog is built for the calling activity and reused while calls come from it. Its
        // listener reads the fields when clicked, so it cancels the latest scan and reaches the
        // latest callback.
        if (fingerprintDialog == null || fingerprintDialog.getOwnerActivity() != activity) {
            fingerprintDialog = new FingerprintDialog(activity);
            fingerprintDialog.setOwnerActivity(activity);
            fingerprintDialog.setActionListener(() -> {
                //停止指纹监听
                cancellationSignal.cancel();
                if (this.fingerprintCallback!=null){
                    this.fingerprintCallback.onCancel();
                }
                closeDialog();
            });
        }
        fingerprintDialog.show();
    }
    /**
     * Every method reads the fingerprintCallback field when it fires rather than capturing it, so
     * results go to whoever called authenticate last.
     */
    private FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // An error ends the scan, but the dialog stays open showing the system's error text.
            // The user then leaves through the cancel view.
            fingerprintCallback.onFailed();
            setDialogShowContent(errString.toString());
            LogUtil.showLog("authenticationCallback errMsgId", errMsgId + "");
            LogUtil.showLog("authenticationCallback errString", errString.toString());
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            // Help hints are only logged and do not change the dialog text.
            LogUtil.showLog("onAuthenticationHelp helpMsgId:" + helpMsgId);
            LogUtil.showLog("onAuthenticationHelp helpString:" + helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            fingerprintCallback.onSucceeded();
            closeDialog();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // An unrecognised finger does not end the scan. Each miss reports onFailed and shows
            // the failure text, and the user can try again.
            fingerprintCallback.onFailed();
            setDialogShowContent("指纹认证失败");
        }
    };
    /**
     * Null-guarded because results or a cancel can arrive before any dialog has been built.
     */
    private void closeDialog() {
        if (fingerprintDialog != null) {
            fingerprintDialog.dismiss();
        }
    }
    private void setDialogShowContent(String content) {
        if (fingerprintDialog != null) {
            fingerprintDialog.setTitle(content);
        }
    }

}
