/*
 * Robolectric test of the wallet facade against a StandInServer that the constructor starts, so
 * each test instance has its own server. After the test the server is stopped and the host
 * property cleared. The test points the host property at the server, inits the facade and binds a
 * user. It then calls checkEWalletStatus after each presetAccount, so the page opened follows the
 * status the server reports. opened waits for and consumes the host's next started intent, so each
 * check sees only the page the latest call opened.
 */
package com.obvirio.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.Session.await;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.wallet.ui.account.AccountOpenActivity;
import com.obvirio.wallet.ui.bill.TradeBillActivity;
import com.obvirio.wallet.ui.pay.PaySettingActivity;
import com.obvirio.wallet.ui.wallet.WalletActiveActivity;
import com.obvirio.wallet.ui.wallet.WalletActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The host's entry to the wallet: init, bind and unbind, and the pages it opens by account status. */
@RunWith(RobolectricTestRunner.class)
public class CDEWalletSDKUtilTest {

    private final StandInServer server;

    /**
     * JUnit builds a new instance for each test, so every test gets its own server.
     */
    public CDEWalletSDKUtilTest() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("gsapp.host");
    }

    private static Intent opened(FragmentActivity host) throws InterruptedException {
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void theFacadeBindsAUserAndRoutesByAccountStatus() throws Exception {
        CDEWalletSDKUtil wallet = CDEWalletSDKUtil.getInstance();
        CDZGCoreKit kit = CDZGCoreKit.getInstance();
        // Set before init. The test then waits until the kit reports this server's url as its
        // offline url.
        System.setProperty("gsapp.host", server.url());
        wallet.initCDEWalletSDK(RuntimeEnvironment.getApplication(), "1000100", "YOUR_APP_ID", "test");
        await(() -> server.url().equals(kit.getOfflineUrl()));
        wallet.bindWalletToUser("user-7");
        await(() -> "user-7".equals(server.userOf(kit.getSDKToken())));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // checkEWalletStatus opens its pages from this host, which the view model is attached to
        // here.
        wallet.initWalletViewModel(host);
        wallet.checkEWalletStatus();
        // With no account the check opens the open-account page. Status 1 opens activation with
        // the bound card as the bankCardNo extra, and status 2 opens the wallet.
        assertEquals(AccountOpenActivity.class.getName(), opened(host).getComponent().getClassName());
        server.presetAccount("user-7", 1, "张三", "110101199003070011", "13912345678", "6222021234567890128", 0, 0);
        wallet.checkEWalletStatus();
        Intent activate = opened(host);
        assertEquals(WalletActiveActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals("6222021234567890128", activate.getStringExtra("bankCardNo"));
        server.presetAccount("user-7", 2, "张三", "110101199003070011", "13912345678", "6222021234567890128", 0, 0);
        wallet.checkEWalletStatus();
        assertEquals(WalletActivity.class.getName(), opened(host).getComponent().getClassName());

        wallet.openPaySetting(host);
        assertEquals(PaySettingActivity.class.getName(), opened(host).getComponent().getClassName());
        wallet.openTradeBill(host);
        assertEquals(TradeBillActivity.class.getName(), opened(host).getComponent().getClassName());

        // Another user gets a token of their own; unbinding logs it out.
        wallet.bindWalletToUser("user-8");
        await(() -> "user-8".equals(server.userOf(kit.getSDKToken())));
        String token = kit.getSDKToken();
        // Unbinding logs the token out on the server and leaves the kit's token empty.
        wallet.unBindWalletToUser();
        await(() -> server.userOf(token) == null);
        assertEquals("", kit.getSDKToken());
    }
}
