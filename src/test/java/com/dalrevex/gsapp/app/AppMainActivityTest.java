/*
 * Drives the main screen under Robolectric against the server that the host rule provides. Each
 * test boots or launches the app through LaunchApp and AppJobs, taps bottom tabs by index and
 * answers dialogs. It then asserts on the fragment shown, the activity started, the latest toast
 * or the counts the server recorded. Login is done directly on the server and then handed to the
 * main screen as an activity result with AppConfig.RefreshUserToken; only after that result do the
 * tabs act for the member.
 */
package com.dalrevex.gsapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.login.LoginActivity;
import com.dalrevex.gsapp.app.map.ServiceMapActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.dialog.AgreementDialog;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.dialog.IntegralDialog;
import com.dalrevex.gsapp.fragment.AppHomeFragment;
import com.dalrevex.gsapp.fragment.AppLocalFragment;
import com.dalrevex.gsapp.fragment.AppMyFragment;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen (AppMainActivity) and its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own Host, and
     * the statistics asserted below are read from that test's host.server.
     */
    @Rule
    public final AppJobs.Host host = new AppJobs.Host();

    @Test
    public void fiveTabsOfWhichMatrixHomeAndMyShowTheirFragments() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        ViewGroup bar = main.findViewById(R.id.main_bottom_layout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each bottom item is a ViewGroup whose second child (index 1) is the label TextView.
            // Labels are joined with a trailing space, which is why the expected string ends in a
            // space.
            names.append(((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText()).append(' ');
        }
        assertEquals("矩阵 阵地 首页 普惠 我的 ", names.toString());
        // Tab indexes follow the label order checked above: 0 is the first label, 2 the middle one
        // and 4 the last.
        AppJobs.tab(main, 0);
        assertTrue(AppJobs.shown(main) instanceof AppLocalFragment);
        AppJobs.tab(main, 4);
        assertTrue(AppJobs.shown(main) instanceof AppMyFragment);
        AppJobs.tab(main, 2);
        assertTrue(AppJobs.shown(main) instanceof AppHomeFragment);
        // Lets the statistics requests sent on the tab switches reach the server before they are
        // counted; one hit each is expected for the MATRIX and MY keys.
        LaunchApp.settle(1);
        assertEquals(1, host.server.app.appStatistics("MATRIX"));
        assertEquals(1, host.server.app.appStatistics("MY"));
    }

    @Test
    public void mapAndShopAskForTheAgreementAndLoginFirstThenOpen() throws Exception {
        GuideActivity guide = AppJobs.launch();
        // Cancelling on the splash leaves the agreement unaccepted, so tab 1 below asks for it
        // again before anything else happens.
        AppJobs.tap(AppJobs.dialog(AgreementDialog.class).findViewById(R.id.tv_cancel)); // declined at the start
        AppMainActivity main = AppJobs.main(guide);

        AppJobs.tab(main, 1);
        AgreementDialog agreement = AppJobs.dialog(AgreementDialog.class);
        ((CheckBox) agreement.findViewById(R.id.cb)).setChecked(true);
        // The box is ticked first because the splash test shows that confirming without the tick
        // only raises a toast and keeps the dialog open.
        AppJobs.tap(agreement.findViewById(R.id.tv_confirm));
        AppHintDialog notLoggedIn = AppJobs.dialog(AppHintDialog.class);
        assertEquals("您尚未登录，请前往登录！", ((TextView) notLoggedIn.findViewById(R.id.body_textview)).getText().toString());
        // The right button of the not-logged-in hint starts LoginActivity instead of the tab's own
        // screen.
        AppJobs.tap(notLoggedIn.findViewById(R.id.rightButton));
        Intent login = AppJobs.started(main, LoginActivity.class);

        // The server-side login replaces driving the login screen, so the main screen only learns
        // of the new user through the result delivered on the next line.
        AppJobs.login(host.server, AppJobs.MEMBER, AppJobs.MEMBER_PASSWORD); // what LoginActivity does
        // After this result code arrives, tab 1 opens the map screen and tab 3 opens the shop page
        // directly, with no further prompts.
        shadowOf(main).receiveResult(login, AppConfig.RefreshUserToken, null);
        AppJobs.tab(main, 1);
        AppJobs.started(main, ServiceMapActivity.class);
        AppJobs.tab(main, 3);
        Intent shop = AppJobs.started(main, WebViewActivity.class);
        assertEquals("普惠商城", shop.getStringExtra("title"));
        // The shop link is the server's base URL plus /h5/shop with an appId query, so only that
        // prefix is checked.
        assertTrue(shop.getStringExtra("jumpUrl").startsWith(host.server.url() + "/h5/shop?appId="));
        assertTrue(AppJobs.shown(main) instanceof AppHomeFragment); // the tab stays
    }

    @Test
    public void loginResultRefreshesTheShownTabAndTheOthersWhenShown() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        // Tabs 4 and 2 are opened while still logged out so that both already exist when the login
        // result arrives; tab 1 then raises the login hint.
        AppJobs.tab(main, 4);
        AppJobs.tab(main, 2);
        AppJobs.tab(main, 1);
        AppJobs.tap(AppJobs.dialog(AppHintDialog.class).findViewById(R.id.rightButton));
        Intent login = AppJobs.started(main, LoginActivity.class);
        AppJobs.login(host.server, AppJobs.MEMBER, AppJobs.MEMBER_PASSWORD);
        shadowOf(main).receiveResult(login, AppConfig.RefreshUserToken, null);
        AppJobs.dialog(IntegralDialog.class); // the home tab reloaded as the user: today's sign-in
        AppJobs.tab(main, 4);
        // The my tab shows the member's name only after it is shown again and its reload
        // completes, so the test polls instead of asserting at once.
        LaunchApp.await(10, () -> "张三".contentEquals(((TextView) main.findViewById(R.id.my_name_tv)).getText()));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same ACTION_DOWN event is sent twice with no clock advance in between, so the second
        // press falls inside the two-second window and finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInStartRefreshesTheUserAndThePhoneModel() throws Exception {
        AppJobs.login(host.server, AppJobs.MEMBER, AppJobs.MEMBER_PASSWORD);
        UnionApplication.getInstance().setQzAppUserInfo("{\"realName\":\"旧名字\"}"); // an old copy
        // A saved push device name and token are present at boot; the model reaching the server is
        // expected in lower case, as the assertion below shows.
        PreferenceUtil.getInstance().saveString("push_deviceName", "Xiaomi");
        PreferenceUtil.getInstance().saveString("manufacturerId", "mi-push-token");
        // Booting while logged in has to replace the stale cached user JSON with the user the
        // server returns.
        LaunchApp.bootToMain();
        assertEquals("张三", UnionApplication.getInstance().getAppUserInfo().getRealName());
        assertEquals("xiaomi", host.server.app.appPhoneModel(AppJobs.MEMBER));
    }

    @Test
    public void schemaListIsCachedAndReadBackToNameTheMissingApp() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        UnionApplication.getInstance().setSchemaInfoList(null); // as after a restart: only the cache has it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.startNewApp("weixin://dl/business/?t=abc");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
