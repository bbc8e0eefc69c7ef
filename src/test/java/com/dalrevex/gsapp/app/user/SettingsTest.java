/*
 * Drives the Settings screen and the screens it opens under Robolectric, against a local HTTP
 * server whose url is put in the "gsapp.host" system property before each test and cleared after.
 * Each test reaches Settings through the shared UserSteps helpers, either logged in or from the My
 * tab without a login. It then taps views and checks three things: what the screens show, what
 * lands in shared preferences and the app's user object, and what the server stored. The private
 * helpers pop started-activity intents or read the server directly, so they must be called right
 * after the tap whose effect they check.
 */
package com.dalrevex.gsapp.app.user;

import static com.dalrevex.gsapp.app.login.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.app.login.LoginActivity;
import com.dalrevex.gsapp.app.login.RegisterForgetActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.dialog.VerticalListDialog;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.network.HttpCacheUtil;
import com.obvirio.core.kit.CDZGCoreKit;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

/** Settings, profile, account security and the login prompt, reached from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps server-side user data from leaking between tests.
        server = StandInServer.start();
        System.setProperty("gsapp.host", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gsapp.host");
    }

    private static void tapAndToast(View view, String toast) throws InterruptedException {
        // Clearing old toasts first means the awaited toast must come from this tap, not from an
        // earlier step.
        ShadowToast.reset();
        tap(view);
        awaitToast(toast);
    }

    /** The H5 page the screen opened (WebViewActivity) and its url. */
    private static String pageOpened(Activity screen, String title) {
        // getNextStartedActivity consumes the intent, so each call checks the page opened by the
        // most recent tap and a second call would see the next start instead.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra(AppConfig.bundleTitle));
        return page.getStringExtra(AppConfig.bundleUrlKey);
    }

    private String serverUser() throws Exception {
        // Reads the server's own view of the user: the raw response body of queryUserInfo, sent
        // with the token saved in preferences (empty if none is saved).
        HttpURLConnection get = (HttpURLConnection) new URL(server.url() + "/app/queryUserInfo").openConnection();
        get.setRequestProperty("token", prefs().getString(AppConfig.tokenSaveKey, ""));
        return new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static boolean checked(Activity screen, int id) {
        // Works for any CompoundButton, such as the switches behind the push and fingerprint rows.
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void profileEditsTheNicknameAndTheSex() throws Exception {
        SettingActivity settings = settingsFrom(loggedIn()).get();
        tap(settings.findViewById(R.id.view_info));
        MyUserInfoActivity profile = next(settings, MyUserInfoActivity.class).get();
        assertEquals("小甘", text(profile, R.id.user_nickname_tv));
        assertEquals("张三", text(profile, R.id.user_real_name_tv));
        assertEquals("男", text(profile, R.id.user_sex_tv));

        tap(profile.findViewById(R.id.user_nickname_view));
        UpdateInfoActivity update = next(profile, UpdateInfoActivity.class).get();
        assertEquals("修改昵称", text(update, R.id.top_title_center_tv));
        assertEquals("小甘", text(update, R.id.update_et));
        type(update, R.id.update_et, "甘小二");
        tap(update.findViewById(R.id.top_title_right_text_tv));
        // Saving the nickname goes through the server, so the screen finishes some time after the
        // tap; waiting up to 20 here avoids reading the result code too early.
        LaunchApp.await(20, update::isFinishing);
        assertEquals(AppConfig.UPDATE_BACK_CODE, shadowOf(update).getResultCode());
        // The profile text is only expected to change once back(profile, update) has run.
        back(profile, update);
        assertEquals("甘小二", text(profile, R.id.user_nickname_tv));
        assertEquals("甘小二", UnionApplication.getInstance().getAppUserInfo().getNickname());

        tap(profile.findViewById(R.id.user_sex_view));
        awaitDialog(VerticalListDialog.class);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        // The sex change is asynchronous, so this polls the label until it reads 女.
        LaunchApp.await(20, () -> "女".equals(text(profile, R.id.user_sex_tv)));
        // the server keeps both (queryUserInfo with the saved token)
        String user = serverUser();
        // Passing the body as the message prints what the server returned if the check fails; the
        // sex picked as 女 is expected to be stored as "2".
        assertTrue(user, user.contains("\"nickname\":\"甘小二\"") && user.contains("\"sex\":\"2\""));
    }

    @Test
    public void clearCacheCheckUpdateAndTheAgreementPages() throws Exception {
        SettingActivity settings = settingsFrom(myTab()).get();
        // Precondition: some cache exists on entry, otherwise the later "0 B" checks would prove
        // nothing.
        assertFalse("0 B".equals(text(settings, R.id.tv_cache)));
        tap(settings.findViewById(R.id.view_cache));
        assertEquals("0 B", text(settings, R.id.tv_cache));
        // Checks the cache utility too, not only the label, so the files are really gone.
        assertEquals("0 B", HttpCacheUtil.getHttpCacheUtil().cacheSize(settings));

        tapAndToast(settings.findViewById(R.id.view_check), "已是最新版本");

        tap(settings.findViewById(R.id.tv_privacy));
        assertEquals(AppH5Config.App_ZC_XX, pageOpened(settings, "用户协议"));
        tap(settings.findViewById(R.id.tv_ysxx));
        assertEquals(AppH5Config.App_YS_XX, pageOpened(settings, "隐私协议"));
    }

    @Test
    public void pushToggleStopsAndResumesPush() throws Exception {
        SettingActivity settings = settingsFrom(loggedIn()).get();
        // The push row is expected to be visible for this logged-in user.
        assertTrue(settings.findViewById(R.id.set_jpush_rl).isShown());
        assertTrue(checked(settings, R.id.jpush_right_switch_compat));
        // The tap goes to the label next to the switch; the switch state is then checked to follow
        // it.
        tap(settings.findViewById(R.id.jpush_right_switch_compat_tv));
        assertTrue(JPushInterface.isPushStopped(settings));
        // The default passed to getBoolean is the opposite of the expected value, so a missing key
        // fails the check; the same holds for each preference check below.
        assertFalse(prefs().getBoolean(AppConfig.appJPushOpenKey, true));
        assertFalse(checked(settings, R.id.jpush_right_switch_compat));
        tap(settings.findViewById(R.id.jpush_right_switch_compat_tv));
        assertFalse(JPushInterface.isPushStopped(settings));
        assertTrue(prefs().getBoolean(AppConfig.appJPushOpenKey, false));
        assertTrue(checked(settings, R.id.jpush_right_switch_compat));
    }

    @Test
    public void fingerprintToggleNeedsAFingerprintBothWays() throws Exception {
        AppMainActivity main = loggedIn();
        // The fingerprint device is set up before Settings opens, since the fingerprint row is
        // checked as shown as soon as the screen opens.
        fingerprintDevice();
        SettingActivity settings = settingsFrom(main).get();
        assertTrue(settings.findViewById(R.id.set_finger_print_tv).isShown());
        assertFalse(checked(settings, R.id.right_switch_compat));

        tap(settings.findViewById(R.id.right_switch_compat_tv));
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The biometric success callback arrives asynchronously, so this waits for the switch
        // rather than reading it at once.
        LaunchApp.await(5, () -> checked(settings, R.id.right_switch_compat));
        assertTrue(prefs().getBoolean(AppConfig.fingerprintVerifyKey, false));

        // off: asked first, then the finger again
        tap(settings.findViewById(R.id.right_switch_compat_tv));
        awaitDialog(AppHintDialog.class);
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(R.id.rightButton));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        LaunchApp.await(5, () -> !checked(settings, R.id.right_switch_compat));
        assertFalse(prefs().getBoolean(AppConfig.fingerprintVerifyKey, true));
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        SettingActivity settings = settingsFrom(loggedIn()).get();
        // Precondition: the core kit holds a tenant uid before logout, so the empty value checked
        // at the end shows that logout cleared it.
        assertFalse(CDZGCoreKit.getInstance().getBaseCoreTenantUid().isEmpty());
        tap(settings.findViewById(R.id.exit_btn));
        awaitDialog(AppHintDialog.class);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rightButton));
        // Confirming on the dialog finishes Settings at once, without any waiting.
        assertTrue(settings.isFinishing());
        assertEquals("", prefs().getString(AppConfig.tokenSaveKey, ""));
        assertEquals("", prefs().getString(AppConfig.SAVE_QA_USER_INFO, ""));
        assertNull(UnionApplication.getInstance().getAppUserInfo());
        assertEquals("", CDZGCoreKit.getInstance().getBaseCoreTenantUid());
    }

    @Test
    public void accountSecurityChangesThePasswordAndOpensItsPages() throws Exception {
        SettingActivity settings = settingsFrom(loggedIn()).get();
        tap(settings.findViewById(R.id.view_account));
        UserAccountSecureActivity secure = next(settings, UserAccountSecureActivity.class).get();

        tap(secure.findViewById(R.id.my_info_head_cl));
        RegisterForgetActivity change = next(secure, RegisterForgetActivity.class).get();
        assertEquals("修改密码", text(change, R.id.top_title_center_tv));
        // The change-password screen is pre-filled with the logged-in MOBILE number.
        assertEquals(MOBILE, text(change, R.id.et_phone));
        tapAndToast(change.findViewById(R.id.get_code_tv), "获取短信成功，请查收！");
        // The code typed in is the one the server issued for MOBILE after the get-code tap above.
        type(change, R.id.et_code, server.app.appSmsCode(MOBILE, "3"));
        type(change, R.id.et_pwd, "Changed@2025");
        tapAndToast(change.findViewById(R.id.submit_btn), "密码设置成功");
        assertTrue(change.isFinishing());

        tap(secure.findViewById(R.id.my_info_nc_cl));
        assertEquals(AppH5Config.CHANGE_MOBILE, pageOpened(secure, "更换手机号"));
        tap(secure.findViewById(R.id.my_in_ra_cl));
        assertEquals(AppH5Config.CANCELLATION_URL, pageOpened(secure, "账户注销"));

        // Logged out meanwhile (elsewhere): the back button still leaves the screen.
        UnionApplication.getInstance().reSetQzAppUserInfo();
        tap(secure.findViewById(R.id.back_layout));
        assertTrue(secure.isFinishing());
    }

    @Test
    public void accountSecurityBindsAndUnbindsWeChat() throws Exception {
        SettingActivity settings = settingsFrom(loggedIn()).get();
        tap(settings.findViewById(R.id.view_account));
        ActivityController<UserAccountSecureActivity> screen = next(settings, UserAccountSecureActivity.class);
        UserAccountSecureActivity secure = screen.get();
        // Lets the screen load the current binding state before its label is checked.
        LaunchApp.settle(1);
        assertEquals("绑定微信", text(secure, R.id.my_bind_wx_tv));

        // With no WeChat client installed the tap only toasts; the bind itself is driven below.
        tapAndToast(secure.findViewById(R.id.my_wx_bind_cl), "您还未安装微信客户端");
        // Pausing, setting the WeChat reply and then resuming mimics returning from WeChat; the
        // bind runs on resume with the auth code issued by the server for that openid.
        screen.pause();
        wechatReturns(server.app.wechatAuthCode("wx-openid-2"));
        // The toast reset must come before resume, or an earlier toast could satisfy the wait for
        // 绑定成功.
        ShadowToast.reset();
        screen.resume();
        awaitToast("绑定成功");
        assertEquals("解除微信绑定", text(secure, R.id.my_bind_wx_tv));

        // A second tap on the same row unbinds, because the row's label now reads 解除微信绑定.
        tapAndToast(secure.findViewById(R.id.my_wx_bind_cl), "解绑成功");
        assertEquals("绑定微信", text(secure, R.id.my_bind_wx_tv));
    }

    @Test
    public void theLoginPromptShowsAgainAfterBack() throws Exception {
        SettingActivity settings = settingsFrom(myTab()).get();
        tap(settings.findViewById(R.id.view_info));
        awaitDialog(AppHintDialog.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您尚未登录，请前往登录！", ((TextView) prompt.findViewById(R.id.body_textview)).getText().toString());
        // the prompt is not cancelable: Back leaves it up (its flag cannot go stale), 取消 closes it
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        tap(prompt.findViewById(R.id.leftButton));
        assertFalse(prompt.isShowing());
        // the next step that needs a login asks again, and 登录 opens the login screen
        tap(settings.findViewById(R.id.view_info));
        // The same Dialog object shows again, so Settings reuses one prompt instance rather than
        // building a new one each time.
        assertTrue(prompt.isShowing());
        tap(prompt.findViewById(R.id.rightButton));
        LoginActivity login = next(settings, LoginActivity.class).get();
        // back from the login screen without logging in: asked again
        tap(login.findViewById(R.id.back_layout));
        assertTrue(login.isFinishing());
        // Returning from login without logging in leaves the user empty, so the next tap on the
        // info row raises the prompt again.
        back(settings, login);
        tap(settings.findViewById(R.id.view_info));
        assertTrue(prompt.isShowing());
    }
}
