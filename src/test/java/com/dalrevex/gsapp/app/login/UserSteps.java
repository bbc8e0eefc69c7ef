/*
 * Static steps the login tests build on: booting to the My tab, opening the screens it starts,
 * tapping and typing, waiting for toasts and dialogs, and reading preferences. They also fake what
 * lies outside the app: a fingerprint sensor, a WeChat auth reply and a login from another phone.
 * Screens move on only through next, which builds the activity from the intent a screen last
 * started, and back, which hands the child's result to the parent by hand. A test must call them
 * in that order to go from one screen to another.
 */
package com.dalrevex.gsapp.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.user.SettingActivity;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.wxapi.WXEntryActivity;
import com.dalrevex.gsapp.wxapi.WxPayAndShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the login and account screens, step by step. */
public final class UserSteps {

    /**
     * The account most tests log in as, by code or with this password.
     */
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "Gsapp@2024";

    private UserSteps() {
    }

    /** From the start to the My tab (index 4 of the bottom bar). */
    public static AppMainActivity myTab() throws Exception {
        // The wait below holds until the My tab's list has rows, so steps that tap into it do not
        // run on an empty list.
        AppMainActivity main = LaunchApp.bootToMain();
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(4).performClick();
        LaunchApp.await(20, () -> main.findViewById(R.id.my_login_tv) != null && main.findViewById(R.id.my_rv) != null
                && ((ViewGroup) main.findViewById(R.id.my_rv)).getChildCount() > 0);
        return main;
    }

    /** The My tab's login button, the login screen it opens. */
    public static ActivityController<LoginActivity> loginFrom(AppMainActivity main) {
        tap(main.findViewById(R.id.my_login_tv));
        return next(main, LoginActivity.class);
    }

    /** From the start, logged in by password on the login screen the My tab opens; the main screen refreshed. */
    public static AppMainActivity loggedIn() throws Exception {
        AppMainActivity main = myTab();
        // Same steps as the password test: tick the terms, switch to password mode, then submit.
        LoginActivity login = loginFrom(main).get();
        ((CheckBox) login.findViewById(R.id.login_account_cb)).setChecked(true);
        tap(login.findViewById(R.id.login_change_tv));
        type(login, R.id.et_phone, MOBILE);
        type(login, R.id.et_pwd, PASSWORD);
        tap(login.findViewById(R.id.login_btn));
        // Waits for the screen to finish, then hands its result to main so the My tab reloads as
        // logged in.
        LaunchApp.await(20, login::isFinishing);
        back(main, login);
        LaunchApp.await(20, () -> main.findViewById(R.id.my_top_cl).isShown());
        return main;
    }

    /** The My tab's local "设置" row. */
    public static ActivityController<SettingActivity> settingsFrom(AppMainActivity main)
            throws InterruptedException {
        // Finds the row by its visible text, since the list builds its rows at runtime.
        tapText(main.findViewById(R.id.my_rv), "设置");
        return next(main, SettingActivity.class);
    }

    /** Taps a view after the half second AppNoDoubleClick needs between two taps. */
    public static void tap(View view) {
        // Advancing the main looper clock by 600 ms also runs any main-thread work queued before
        // the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** Taps the clickable row holding this text (a list row, a dialog item). */
    public static void tapText(View root, String text) throws InterruptedException {
        // Gives the row up to five seconds to appear before the lookup below.
        LaunchApp.await(5, () -> find(root, text) != null);
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        // Climbs from the matched text to the nearest clickable ancestor. If none is clickable, it
        // stops at the top view and taps that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text has exactly
     * these characters, or null.
     */
    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The id must name an EditText on this screen: a missing id throws NullPointerException and
     * another view type throws ClassCastException.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen the given one started last, built from its intent. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the intent off the started-activity queue, so the same screen cannot be picked up
        // twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup carries the new screen through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The finished screen's result handed back to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        // Delivers the child's result code and result intent to the parent as an activity result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits (running the looper) until this toast is the latest one. */
    public static void awaitToast(String toast) throws InterruptedException {
        LaunchApp.await(20, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        // Checks the latest dialog both for its class and for still showing, so a dismissed one
        // does not count.
        LaunchApp.await(20, () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
    }

    public static PreferenceUtil prefs() {
        return PreferenceUtil.getInstance();
    }

    /** A device with the fingerprint sensor and one enrolled finger. */
    public static void fingerprintDevice() {
        // Declares the system feature and, on the fingerprint manager's shadow, hardware present
        // and one enrolled finger, as a real device would report.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    /** The WeChat app hands the login's auth code back: the SDK's intent to WXEntryActivity with the SendAuth.Resp. */
    public static void wechatReturns(String code) {
        // errCode 0 is the success reply, and the state is the value the login request expects
        // back.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "gsapp_wx_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // Content, SDK version and package are passed both as extras and to the SDK call that
        // fills the checksum extra, so all of them are built from the same values.
        String content = "weixin://sendresp?appid=" + WxPayAndShare.WECHAT_PAY_APPID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm"));
        // Building WXEntryActivity makes it handle the reply as it is created, the way the WeChat
        // app's intent would arrive.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /** The same account logs in on another phone (its own registration id), straight to the server. */
    public static void otherPhoneLogsIn(String serverUrl, String mobile, String password) throws Exception {
        // Hashes the password with the salt string appended, then writes each byte as two
        // lowercase hex digits, 32 characters in all; a byte of -1 becomes "ff".
        byte[] md5 = MessageDigest.getInstance("MD5").digest((password + "PASSWORD_SALT_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        String body = "{\"loginName\":\"" + mobile + "\",\"loginType\":\"0\",\"verification\":\"" + hex
                + "\",\"registrationId\":\"other-phone\"}";
        // Posts straight to the login endpoint with its own registration id, so the server records
        // a second device for this account.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/app/postLoginApp").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status. A normal answer must carry code "0", and
        // the whole body is the assertion message when it does not.
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("\"code\":\"0\""));
    }
}
