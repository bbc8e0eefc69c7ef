/*
 * Opens the e-wallet test screen from the fifth bottom tab of the main screen and drives its
 * buttons against a local server set through the "gsapp.host" property. Binding uses the typed
 * tenant uid when one is given, or else the logged-in user's auid. The test checks this by asking
 * the server which user owns the core kit's current SDK token. Each button tap is followed by a
 * one-step settle, and started activities are read by popping Robolectric's queue. For that reason
 * the queue is drained or peeked at before each check.
 */
package com.dalrevex.gsapp.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.AppUsers;
import com.dalrevex.gsapp.application.UnionApplication;
import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.wallet.ui.pay.PaySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The e-wallet test screen from the My tab: bind (typed uid or the login's auid), unbind, status, pay settings, bills. */
@RunWith(RobolectricTestRunner.class)
public class TestEWalletActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsapp.host", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gsapp.host");
    }

    private static View withText(View view, String text) {
        // Depth-first search for the first shown TextView whose text equals the given string
        // exactly; it returns null when no view matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String startedBy(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Pops the next started intent, so repeated calls walk the queue; the result is null when
        // nothing was started.
        return started == null ? null : started.getComponent().getClassName();
    }

    private static void tap(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        // Settling after the click lets posted work and responses run before the test checks
        // anything.
        LaunchApp.settle(1);
    }

    private String boundUser() {
        // The server maps the SDK token to the bound user, or returns null, as the unbind check
        // below relies on.
        return server.userOf(CDZGCoreKit.getInstance().getSDKToken());
    }

    @Test
    public void theWalletTestScreenBindsChecksAndOpensTheWalletsScreens() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(4).performClick();
        LaunchApp.settle(2);
        View item = withText(main.getWindow().getDecorView(), "电子钱包测试");
        // The matched label itself may not be clickable, so this climbs to the nearest ancestor
        // that has a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent opened;
        // Skips any activities the main screen started earlier until the e-wallet test screen's
        // intent comes up.
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (!TestEWalletActivity.class.getName().equals(opened.getComponent().getClassName()));
        // Builds the screen from the very intent the main screen sent, so it sees the same extras.
        TestEWalletActivity wallet = Robolectric.buildActivity(TestEWalletActivity.class, opened).setup().get();
        assertEquals("测试成都电子卡包页面", ((TextView) wallet.findViewById(R.id.top_title_center_tv)).getText().toString());

        // No uid typed and not logged in: the login prompt; logged in, the login's auid is bound.
        tap(wallet, R.id.bind_e_wallet_bt);
        // With an empty uid field the screen says it will use the system's data; not being logged
        // in, it then shows the login prompt confirmed on the next line.
        assertEquals("未输入uid，使用系统数据传入", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        AppUsers.logInOn(wallet);
        String auid = UnionApplication.getInstance().getAppUserInfo().getAuid();
        // Binding happens in the background after login, so this polls the server until the auid
        // owns the token.
        LaunchApp.await(10, () -> auid.equals(boundUser()));
        // The token is captured before unbinding, because the check then asks the server about
        // that old token.
        String loginToken = CDZGCoreKit.getInstance().getSDKToken();
        tap(wallet, R.id.unbind_e_wallet_bt);
        LaunchApp.await(10, () -> server.userOf(loginToken) == null);
        tap(wallet, R.id.bind_e_wallet_bt);
        LaunchApp.await(10, () -> auid.equals(boundUser()));

        // A typed uid wins; its wallet is not open yet: the status check opens the opening screen.
        ((EditText) wallet.findViewById(R.id.et_input_wallet_tenant_uid)).setText("tester-17");
        tap(wallet, R.id.bind_e_wallet_bt);
        LaunchApp.await(10, () -> "tester-17".equals(boundUser()));
        // Drops an activity that may have been started while binding, so startedBy below sees only
        // what the status check starts.
        shadowOf(wallet).getNextStartedActivity();
        tap(wallet, R.id.check_e_wallet_bt);
        // peekNextStartedActivity waits without consuming the intent; startedBy then pops and
        // checks it.
        LaunchApp.await(10, () -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals(com.obvirio.wallet.ui.account.AccountOpenActivity.class.getName(), startedBy(wallet));
        // An activated wallet: the wallet's own screen.
        server.presetAccount("tester-17", 2, "张三", "110101199003070011", "13800138000", "6222021234567890128", 1000, 0);
        tap(wallet, R.id.check_e_wallet_bt);
        LaunchApp.await(10, () -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals(com.obvirio.wallet.ui.wallet.WalletActivity.class.getName(), startedBy(wallet));

        tap(wallet, R.id.setting_e_wallet_bt);
        assertEquals(PaySettingActivity.class.getName(), startedBy(wallet));
        tap(wallet, R.id.open_trade_bt);
        assertEquals(com.obvirio.wallet.ui.bill.TradeBillActivity.class.getName(), startedBy(wallet));
        tap(wallet, R.id.back_layout);
        assertTrue(wallet.isFinishing());
    }
}
