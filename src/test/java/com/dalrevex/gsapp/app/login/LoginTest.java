/*
 * Drives the login flows end to end under Robolectric, against a local HTTP server started afresh
 * for each test. Each test boots the app to the My tab, opens the login screen and works through
 * taps, typed fields, toasts and dialogs until the server answers. One-time codes are read back
 * from the server object. Outcomes are checked in saved preferences, in the result code the screen
 * hands back and, in the first test, in the refreshed My tab. Shared steps come from UserSteps,
 * while tick, sendCode and tapLogin wrap the steps repeated here.
 */
package com.dalrevex.gsapp.app.login;

import static com.dalrevex.gsapp.app.login.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.dialog.ShowCodeDialog;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.obvirio.core.kit.CDZGCoreKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Login, its status 1 (bind phone) and 2 (device change), register and forgotten password, from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Replaced in every setUp, so no preset users or issued codes carry over from one test to the
     * next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started before any test boots the app, and its URL goes into the gsapp.host property
        // read by the code under test.
        server = StandInServer.start();
        System.setProperty("gsapp.host", server.url());
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property together leaves no host pointing at a
        // closed port for the next test.
        server.stop();
        System.clearProperty("gsapp.host");
    }

    /**
     * Ticks the terms checkbox. Until it is ticked, a login tap only draws the agreement toast
     * (see the first test).
     */
    private static void tick(LoginActivity login) {
        ((CheckBox) login.findViewById(R.id.login_account_cb)).setChecked(true);
    }

    /**
     * Resets toasts before tapping, so awaitToast cannot match a success toast left over from an
     * earlier step.
     */
    private static void sendCode(LoginActivity login, String mobile) throws InterruptedException {
        type(login, R.id.et_phone, mobile);
        ShadowToast.reset();
        tap(login.findViewById(R.id.get_code_tv));
        awaitToast("获取短信成功，请查收！");
    }

    /**
     * Same reset-then-wait pattern for the login button, with the expected toast passed in,
     * because success and each refusal show different text.
     */
    private static void tapLogin(LoginActivity login, String toast) throws InterruptedException {
        ShadowToast.reset();
        tap(login.findViewById(R.id.login_btn));
        awaitToast(toast);
    }

    @Test
    public void smsCodeLogsInSavesTheUserAndRefreshesTheMyTab() throws Exception {
        // Preset gives the mobile an account and returns its auid, which the later asserts compare
        // against preferences and the core kit.
        String auid = server.app.presetAppUser(MOBILE, PASSWORD);
        AppMainActivity main = myTab();
        LoginActivity login = loginFrom(main).get();
        sendCode(login, MOBILE);
        // The code button turns into a countdown label made of digits and "s", such as "59s", and
        // stays disabled while it runs.
        LaunchApp.await(5, () -> text(login, R.id.get_code_tv).matches("\\d+s"));
        assertFalse(login.findViewById(R.id.get_code_tv).isEnabled());

        // Picks a code that cannot be the real one: "111111" if the server issued "000000",
        // otherwise "000000".
        type(login, R.id.et_code, "000000".equals(server.app.appSmsCode(MOBILE, "99")) ? "111111" : "000000");
        // This tap comes before tick, so it must stop at the agreement toast and never reach the
        // server.
        tapLogin(login, "请先勾选我已阅读并同意《服务条款》和《隐私声明》");
        tick(login);
        tapLogin(login, "验证码错误或已失效");
        assertFalse(login.isFinishing());
        // A refused code saves no token; the empty default makes an absent key and an empty value
        // look the same.
        assertEquals("", prefs().getString(AppConfig.tokenSaveKey, ""));

        type(login, R.id.et_code, server.app.appSmsCode(MOBILE, "99"));
        tapLogin(login, "登录成功！");
        assertTrue(login.isFinishing());
        // RefreshUserToken is the result code the My tab receives through back.
        assertEquals(AppConfig.RefreshUserToken, shadowOf(login).getResultCode());
        assertFalse(prefs().getString(AppConfig.tokenSaveKey, "").isEmpty());
        assertEquals(MOBILE, prefs().getString(AppConfig.accountSaveKey, ""));
        assertEquals(auid, prefs().getString(AppConfig.auidSaveKey, ""));
        assertTrue(prefs().getString(AppConfig.SAVE_QA_USER_INFO, "").contains("张三"));
        // Login also hands the auid to the core kit as its tenant uid.
        assertEquals(auid, CDZGCoreKit.getInstance().getBaseCoreTenantUid());

        // The main screen only reloads once the login result is fed to it. The wait then requires
        // both the name from the saved user and a visible top block.
        back(main, login);
        LaunchApp.await(20, () -> "张三".equals(text(main, R.id.my_name_tv)) && main.findViewById(R.id.my_top_cl).isShown());
        assertFalse(main.findViewById(R.id.my_login_tv).isShown());
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        LoginActivity login = loginFrom(myTab()).get();
        tick(login);
        // Switches the form to password mode, which shows the password row checked next.
        tap(login.findViewById(R.id.login_change_tv));
        assertTrue(login.findViewById(R.id.login_pwd_ll).isShown());
        type(login, R.id.et_phone, MOBILE);
        type(login, R.id.et_pwd, "Wrong@2024");
        tapLogin(login, "账号或密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.et_pwd, PASSWORD);
        tapLogin(login, "登录成功！");
        assertEquals(AppConfig.RefreshUserToken, shadowOf(login).getResultCode());
        assertFalse(prefs().getString(AppConfig.tokenSaveKey, "").isEmpty());

        // An answer without the user cannot be saved: the screen says so and stays.
        LoginActivity again = loginFrom(myTab()).get();
        // Skips the network and calls the success callback directly with the postLoginApp key and
        // a body that has a token but no user.
        again.doAfterRequestSuccess(AllRequestApplication.postLoginApp, "{\"token\":\"t-1\"}");
        assertEquals(NetworkConfig.NET_JSON_FAIL, ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void fingerprintLoginSendsTheSavedAuid() throws Exception {
        String auid = server.app.presetAppUser(MOBILE, PASSWORD);
        // Preferences are written before myTab, so the login screen finds them when it is created.
        prefs().saveBoolean(AppConfig.fingerprintVerifyKey, true);
        prefs().saveString(AppConfig.auidSaveKey, auid);
        prefs().saveString(AppConfig.accountSaveKey, MOBILE);
        AppMainActivity main = myTab();
        // Fingerprint hardware is set up before the login screen opens; this device setup and the
        // saved flag together bring up the fingerprint column instead of the account form.
        fingerprintDevice();
        LoginActivity login = loginFrom(main).get();
        assertTrue(login.findViewById(R.id.login_fingerprint_col).isShown());
        assertFalse(login.findViewById(R.id.login_account_col).isShown());

        tap(login.findViewById(R.id.login_fingerprint_verification_iv));
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // Reset before authenticating, so only the toast raised by the biometric callback can
        // satisfy the wait.
        ShadowToast.reset();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        awaitToast("登录成功！");
        assertEquals(AppConfig.RefreshUserToken, shadowOf(login).getResultCode());
        assertEquals(auid, prefs().getString(AppConfig.auidSaveKey, ""));
        assertFalse(prefs().getString(AppConfig.tokenSaveKey, "").isEmpty());
        // the same user: fingerprint login stays on
        assertTrue(prefs().getBoolean(AppConfig.fingerprintVerifyKey, false));
    }

    @Test
    public void anotherUsersLoginClearsTheFingerprintFlag() throws Exception {
        // The saved auid and account belong to a second mobile, while the login below uses MOBILE.
        String other = server.app.presetAppUser("13900000001", PASSWORD);
        fingerprintDevice();
        prefs().saveBoolean(AppConfig.fingerprintVerifyKey, true);
        prefs().saveString(AppConfig.auidSaveKey, other);
        prefs().saveString(AppConfig.accountSaveKey, "13900000001");
        LoginActivity login = loginFrom(myTab()).get();
        // Leaves the fingerprint column for the account form so another user can log in.
        tap(login.findViewById(R.id.login_other_tv));
        assertTrue(login.findViewById(R.id.login_account_col).isShown());
        tick(login);
        sendCode(login, MOBILE);
        type(login, R.id.et_code, server.app.appSmsCode(MOBILE, "99"));
        tapLogin(login, "登录成功！");
        assertEquals(MOBILE, prefs().getString(AppConfig.accountSaveKey, ""));
        // The default is true, so this passes only if the flag was actually written as false.
        assertFalse(prefs().getBoolean(AppConfig.fingerprintVerifyKey, true));
    }

    @Test
    public void weChatLoginOfANewOpenidBindsAPhone() throws Exception {
        ActivityController<LoginActivity> screen = loginFrom(myTab());
        LoginActivity login = screen.get();
        tick(login);
        // The WeChat button first asks for confirmation in an AppHintDialog; its right button goes
        // ahead.
        tap(login.findViewById(R.id.wxChat));
        awaitDialog(AppHintDialog.class);
        ShadowToast.reset();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rightButton));
        // Robolectric's device has no WeChat app: the SDK says so and the request goes no further
        awaitToast("您还未安装微信客户端");

        // Pausing and resuming around the reply mimics the user leaving for WeChat and coming
        // back. The login screen reacts on resume.
        screen.pause();
        wechatReturns(server.app.wechatAuthCode("wx-openid-1"));
        screen.resume();
        // Peeks instead of taking the intent, so next below can still take it.
        LaunchApp.await(20, () -> shadowOf(login).peekNextStartedActivity() != null);
        // A new openid gets no token saved yet: the user goes to BindPhoneActivity, which receives
        // the openid and a token in its intent.
        assertEquals("", prefs().getString(AppConfig.tokenSaveKey, ""));
        BindPhoneActivity bind = next(login, BindPhoneActivity.class).get();
        assertEquals("wx-openid-1", bind.getIntent().getStringExtra("openId"));
        assertFalse(bind.getIntent().getStringExtra("token").isEmpty());

        type(bind, R.id.et_phone, "13900139000");
        ShadowToast.reset();
        tap(bind.findViewById(R.id.get_code_tv));
        awaitToast("获取短信成功，请查收！");
        // Each flow reads its code with its own second argument: "5" here, "99" for login, "1"
        // register, "2" forgotten password, "4" device change.
        type(bind, R.id.et_code, server.app.appSmsCode("13900139000", "5"));
        ShadowToast.reset();
        tap(bind.findViewById(R.id.bind_btn));
        awaitToast("登录成功！");
        assertEquals(AppConfig.RefreshUserToken, shadowOf(bind).getResultCode());
        assertEquals("13900139000", prefs().getString(AppConfig.accountSaveKey, ""));
        // The bind screen's result goes to the login screen, which passes the same
        // RefreshUserToken on and finishes.
        back(login, bind);
        assertTrue(login.isFinishing());
        assertEquals(AppConfig.RefreshUserToken, shadowOf(login).getResultCode());
    }

    @Test
    public void aLoginFromAnotherDeviceIsConfirmedByCode() throws Exception {
        // A login from a different registration id comes first, so this device's code login is
        // answered with a ShowCodeDialog instead of a token.
        otherPhoneLogsIn(server.url(), MOBILE, PASSWORD);
        LoginActivity login = loginFrom(myTab()).get();
        tick(login);
        sendCode(login, MOBILE);
        type(login, R.id.et_code, server.app.appSmsCode(MOBILE, "99"));
        tap(login.findViewById(R.id.login_btn));
        awaitDialog(ShowCodeDialog.class);
        ShowCodeDialog dialog = (ShowCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals("", prefs().getString(AppConfig.tokenSaveKey, ""));

        ShadowToast.reset();
        tap(dialog.findViewById(R.id.show_code_send_tv));
        awaitToast("获取短信成功，请查收！");
        assertFalse(dialog.findViewById(R.id.show_code_send_tv).isEnabled());
        String code = server.app.appSmsCode(MOBILE, "4");
        // A three-digit code draws a different toast from the wrong six-digit code below, and the
        // dialog stays open after both.
        type(dialog, R.id.show_code_et, "123");
        ShadowToast.reset();
        tap(dialog.findViewById(R.id.show_code_confirm_tv));
        awaitToast("请输入正确的手机验证码");
        type(dialog, R.id.show_code_et, "000000".equals(code) ? "111111" : "000000");
        ShadowToast.reset();
        tap(dialog.findViewById(R.id.show_code_confirm_tv));
        awaitToast("验证码错误或已失效");
        assertTrue(dialog.isShowing());

        // Only the code issued after the dialog's own send closes it and saves the token.
        type(dialog, R.id.show_code_et, code);
        ShadowToast.reset();
        tap(dialog.findViewById(R.id.show_code_confirm_tv));
        awaitToast("登录成功！");
        assertFalse(dialog.isShowing());
        assertEquals(AppConfig.RefreshUserToken, shadowOf(login).getResultCode());
        assertFalse(prefs().getString(AppConfig.tokenSaveKey, "").isEmpty());
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        LoginActivity login = loginFrom(myTab()).get();
        // Register and forgotten password open the same RegisterForgetActivity, told apart by the
        // title checked next.
        tap(login.findViewById(R.id.login_register));
        RegisterForgetActivity register = next(login, RegisterForgetActivity.class).get();
        assertEquals("注册", text(register, R.id.top_title_center_tv));
        type(register, R.id.et_phone, "13700137000");
        ShadowToast.reset();
        tap(register.findViewById(R.id.get_code_tv));
        awaitToast("获取短信成功，请查收！");
        type(register, R.id.et_code, server.app.appSmsCode("13700137000", "1"));
        type(register, R.id.et_pwd, "Newuser@2024");
        ShadowToast.reset();
        tap(register.findViewById(R.id.submit_btn));
        awaitToast("注册成功！");
        // Registering saves the new mobile as the account, and the login screen then passes the
        // result on and finishes.
        assertEquals("13700137000", prefs().getString(AppConfig.accountSaveKey, ""));
        back(login, register);
        assertEquals(AppConfig.RefreshUserToken, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = loginFrom(myTab()).get();
        tap(login.findViewById(R.id.login_forget));
        RegisterForgetActivity forget = next(login, RegisterForgetActivity.class).get();
        assertEquals("忘记密码", text(forget, R.id.top_title_center_tv));
        type(forget, R.id.et_phone, MOBILE);
        ShadowToast.reset();
        tap(forget.findViewById(R.id.get_code_tv));
        awaitToast("获取短信成功，请查收！");
        type(forget, R.id.et_code, server.app.appSmsCode(MOBILE, "2"));
        type(forget, R.id.et_pwd, "Forgot@2025");
        ShadowToast.reset();
        tap(forget.findViewById(R.id.submit_btn));
        awaitToast("密码设置成功");
        // Unlike register, this screen finishes with the password set but nobody logged in, so the
        // login below is done by hand.
        assertTrue(forget.isFinishing());

        // the new password logs in
        back(login, forget);
        tick(login);
        tap(login.findViewById(R.id.login_change_tv));
        type(login, R.id.et_phone, MOBILE);
        type(login, R.id.et_pwd, "Forgot@2025");
        tapLogin(login, "登录成功！");
    }
}
