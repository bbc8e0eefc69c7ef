/*
 * Checks what FingerprintVerifyManager reports through FingerprintCallback. On the only SDK here
 * it takes the BiometricPrompt path, which runs first without fingerprint hardware and then with
 * one enrolled finger. FingerprintM is also driven directly with the same callback. The builder in
 * build wires a callback that appends each report to reports, so every test asserts the full
 * sequence. The fingerprintDevice helper must run before a test expects the enrolled path, and its
 * returned shadow is what feeds the sensor's answers.
 */
package com.dalrevex.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manager on API 35 (the only Robolectric SDK here), so the P path: what it reports of a device without fingerprint
 * hardware (Robolectric's default), and how the system prompt's outcomes reach the callback; and the M path below API 28.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintVerifyManagerTest {

    /**
     * Every callback call appended in order; the tests compare whole lists, so extra or missing
     * reports fail.
     */
    private final List<String> reports = new ArrayList<>();
    private Activity activity;
    private FingerprintVerifyManager manager;

    @Before
    public void build() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new FingerprintVerifyManager.Builder(activity).callback(new FingerprintCallback() {
            @Override
            public void onHwUnavailable() {
                reports.add("hw unavailable");
            }

            @Override
            public void onNoneEnrolled() {
                reports.add("none enrolled");
            }

            @Override
            public void onEnrolled() {
                reports.add("enrolled");
            }

            @Override
            public void onSucceeded() {
                reports.add("succeeded");
            }

            @Override
            public void onFailed() {
                reports.add("failed");
            }

            @Override
            public void onCancel() {
                reports.add("cancel");
            }
        }).build();
    }

    @Test
    public void withoutFingerprintHardwareItSaysSoAndShowsNoPrompt() {
        // Both the check and the authenticate call report "hw unavailable", which gives the two
        // entries asserted below.
        assertFalse(manager.isCanAuthenticate());
        manager.toAuthenticate();
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertEquals(Arrays.asList("hw unavailable", "hw unavailable"), reports);
    }

    @Test
    public void withAFingerprintEnrolledTheSystemPromptsOutcomesReachTheCallback() {
        // Robolectric has no Android key store, so the prompt runs without a crypto object.
        fingerprintDevice();
        // As before, the check and the authenticate call each report once, giving two "enrolled"
        // entries ahead of the outcomes.
        assertTrue(manager.isCanAuthenticate());
        manager.toAuthenticate();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // One failed attempt and then a success in the same session become "failed" and then
        // "succeeded".
        ShadowBiometricPrompt.failCurrentSessionOnce();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The prompt's outcomes are posted to the main looper, so it must be idled before reports
        // holds them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("enrolled", "enrolled", "failed", "succeeded"), reports);

        // Of the errors only cancelling and the temporary lockout are reported.
        int[] errors = {BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, BiometricPrompt.BIOMETRIC_ERROR_CANCELED,
                BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT,
                BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT};
        reports.clear();
        // Each error is answered in a new prompt session. The "enrolled" reports that each start
        // adds are removed afterwards.
        for (int error : errors) {
            manager.toAuthenticate();
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(error, "error " + error);
            shadowOf(Looper.getMainLooper()).idle();
        }
        reports.removeIf("enrolled"::equals);
        // USER_CANCELED and CANCELED each give "cancel" and LOCKOUT gives "failed"; TIMEOUT and
        // LOCKOUT_PERMANENT give nothing.
        assertEquals(Arrays.asList("cancel", "cancel", "failed"), reports);
    }

    @Test
    public void belowApi28TheSensorsAnswersReachTheCallbackThroughItsOwnDialog() {
        // What the manager picks on API 23 to 27; the system FingerprintManager is there on every level.
        FingerprintCallback callback = ReflectionHelpers.getField(manager, "fingerprintCallback");
        FingerprintM fingerprintM = FingerprintM.newInstance();
        // Before fingerprintDevice runs, the check fails and reports "hw unavailable".
        assertFalse(fingerprintM.canAuthenticate(activity, callback));
        ShadowFingerprintManager sensor = fingerprintDevice();
        assertTrue(fingerprintM.canAuthenticate(activity, callback));
        fingerprintM.authenticate(activity, callback);
        sensor.authenticationFails();
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("hw unavailable", "enrolled", "failed", "succeeded"), reports);

        // The dialog's cancel button stops the sensor: no request is left for a later touch to answer.
        reports.clear();
        fingerprintM.authenticate(activity, callback);
        // The cancel button inside FingerprintM's own dialog.
        ShadowDialog.getLatestDialog().findViewById(com.dalrevex.gsapp.R.id.tvCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The shadow throws IllegalStateException because no authentication is pending after the
        // cancel.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        assertEquals(Arrays.asList("cancel"), reports);

        // Called again from another screen after the first one is gone: the dialog shows on the new screen.
        activity.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        fingerprintM.authenticate(next, callback);
        // The dialog's base context is the new activity, so it is not tied to the finished one.
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Turns on the fingerprint feature, marks the hardware as detected and enrolls one finger. It
     * returns the shadow so tests can drive the sensor's answers.
     */
    private ShadowFingerprintManager fingerprintDevice() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }
}
