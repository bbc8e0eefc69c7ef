/*
 * Drives the wallet's web view as its page would, calling the bridge object directly instead of
 * going through JavaScript. Setup asks PageHelper to open a notice URL from a bare host activity
 * and builds WebViewActivity from the intent that call starts. It then takes the interface
 * registered as "NativeObject". Each test calls bridge commands and checks one of two outcomes:
 * the script the activity loads back as a javascript: URL, or the screen intent it starts.
 * assertOpened removes each intent it checks, so the tests must check opened screens in the order
 * the commands ran.
 */
package com.obvirio.wallet.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Session.await;
import static standin.Session.click;
import static standin.Session.settle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.obvirio.pay.ui.PayDrawerActivity;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.bill.TradeBillActivity;
import com.obvirio.wallet.ui.common.ScanActivity;
import com.obvirio.wallet.ui.pay.PayQRCodeActivity;
import com.obvirio.wallet.ui.pay.PaySettingActivity;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.ui.wallet.WalletActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.Session;

/** The wallet's web view and each H5 command, called through the object the page sees as NativeObject. */
@RunWith(RobolectricTestRunner.class)
public class CDZGJsScriptTest {

    private Session session;
    private WebViewActivity web;
    private CDZGJsScript page;

    @Before
    public void openPage() throws Exception {
        session = Session.startWithWallet(100000, 0);
        // No host callback: PageHelper opens the wallet's own web view.
        PageHelper.getInstance().init(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = session.server.url() + "/h5/notice";
        // startWebView only queues an intent on the host, and Robolectric does not launch it, so
        // the test takes that intent from the host's shadow and builds the activity itself.
        PageHelper.getInstance().startWebView(host, url, "公告");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The activity loads the URL carried in the intent as soon as it is created.
        assertEquals(url, webView().getLastLoadedUrl());
        assertTrue(((WebView) web.findViewById(R.id.webView)).getSettings().getUserAgentString().endsWith(" cdzgph"));
        // Taken from the shadow's registered interfaces, so commands run on the test thread rather
        // than from script.
        page = (CDZGJsScript) webView().getJavascriptInterface("NativeObject");
    }

    @After
    public void unbind() throws Exception {
        session.end();
    }

    private ShadowWebView webView() {
        // Looked up on each call rather than stored, so it always reads the view of the activity
        // built in setup.
        return shadowOf((WebView) web.findViewById(R.id.webView));
    }

    /** What the page asked for made the web view run this script. */
    private void assertAnswered(String script) throws InterruptedException {
        // settle lets posted work finish first. Only the last loaded URL is kept, so each answer
        // must be checked before the next command replaces it.
        settle();
        assertEquals("javascript:" + script, webView().getLastLoadedUrl());
    }

    /** What the page asked for opened this screen. */
    private Intent assertOpened(Class<?> screen) throws InterruptedException {
        // Commands may start their screen later, so this polls until an intent is queued.
        // getNextStartedActivity then removes it, which lets the next call see the following
        // intent.
        await(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void commandsThatAnswerThePage() throws Exception {
        page.cdzggetapptype();
        assertAnswered("appJs.cdzgsetapptype('cdzg-android-gs')");
        page.cdzggetSDKVersion();
        assertAnswered("appJs.cdzgSetSDKVersion('1.0.1')");
        // The token is saved from a JSON object, and only its tokeninfo field comes back. It is
        // wrapped in double quotes, so the apostrophe in "it's-1" does not end the script's
        // string.
        page.cdzgsaveTokenInfo("{\"tokeninfo\":\"it's-1\"}");
        page.cdzggeTokenInfo();
        assertAnswered("appJs.cdzgseTokenInfo(\"it's-1\")");
        page.cdzgsaveLocalData("{\"city\":\"O'Hare\"}");
        page.cdzggetLocalData();
        // Local data comes back as the whole saved JSON, escaped as a JavaScript string literal.
        assertAnswered("appJs.cdzgsetLocalData(\"{\\\"city\\\":\\\"O'Hare\\\"}\")");

        // A scan for the page comes back to it; a cancelled one says nothing.
        page.cdzggetScanCode();
        Intent scan = assertOpened(ScanActivity.class);
        assertTrue(scan.getBooleanExtra("isBack", false));
        shadowOf(web).receiveResult(scan, Activity.RESULT_CANCELED, null);
        // The expected script is the previous answer: a cancelled scan loads nothing new.
        assertAnswered("appJs.cdzgsetLocalData(\"{\\\"city\\\":\\\"O'Hare\\\"}\")");
        // The scanner hands back its text in the "result" extra, and that text is passed to the
        // page.
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "VIP 0001"));
        assertAnswered("appJs.cdzgsetScanCode(\"VIP 0001\")");
    }

    @Test
    public void commandsThatOpenScreens() throws Exception {
        page.cdzgpaysetting();
        assertOpened(PaySettingActivity.class);
        page.cdzgmypayrecord();
        assertOpened(TradeBillActivity.class);
        page.cdzgopenwallet();
        assertOpened(WalletActivity.class);
        // Three commands lead to the same wallet screen; each check consumes one of their intents.
        page.cdzgjumpwalletindex();
        assertOpened(WalletActivity.class);
        page.cdzgactivatewallet();
        assertOpened(WalletActivity.class);
        page.cdzgopenpaycode();
        assertOpened(PayQRCodeActivity.class);
        page.cdzgjumpScanCode();
        // Opening the scanner on the page's own behalf carries no isBack extra, unlike the scan
        // for the page above.
        assertFalse(assertOpened(ScanActivity.class).hasExtra("isBack"));
        page.cdzgOpenWeb("{\"url\":\"" + session.server.url() + "/h5/help\"}");
        assertEquals(session.server.url() + "/h5/help", assertOpened(WebViewActivity.class).getStringExtra("url"));

        // Without the map app, the route opens on the map's web page.
        page.cdzgopenMap("{\"address\":\"黄河书店\",\"longitude\":103.83,\"latitude\":36.06}");
        // The map route is an ACTION_VIEW intent with no component, so it is checked directly
        // rather than through assertOpened.
        await(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent map = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The destination is given as longitude, latitude and then the URL-encoded address.
        assertEquals("https://uri.amap.com/navigation?to=103.83,36.06,%E9%BB%84%E6%B2%B3%E4%B9%A6%E5%BA%97", map.getDataString());

        page.cdzgOpenNativePage("{\"url\":\"native://wallet\"}");
        // settle first, so that an intent started later would still be seen by the check.
        settle();
        assertNull(shadowOf(web).getNextStartedActivity());

        // A payment app's link on a phone without that app: the page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri alipay = Uri.parse("alipays://platformapi/startapp?appId=20000067");
        // Returning true means the web view does not load the link itself. The page must also stay
        // open.
        assertTrue(webView().getWebViewClient().shouldOverrideUrlLoading(web.findViewById(R.id.webView), new WebResourceRequest() {
            public Uri getUrl() { return alipay; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
        assertFalse(web.isFinishing());
    }

    @Test
    public void aStorePayGoesToTheCashierAndItsOutcomeBackToThePage() throws Exception {
        // The order has one split shop whose amount, 1500, equals sumAmount. Both tenantUid and
        // uid are the session's own uid.
        page.cdzgtoStartStorePay("{\"tenantUid\":\"" + session.uid + "\",\"uid\":\"" + session.uid
                + "\",\"mainOrderSn\":\"H5-1\",\"paySrc\":1,\"sumAmount\":1500,"
                + "\"splitShopAmounts\":[{\"orderSn\":\"H5-1-1\",\"shopId\":\"s1\",\"sumAmount\":1500}]}");
        PayDrawerActivity cashier = Robolectric.buildActivity(PayDrawerActivity.class,
                assertOpened(PayDrawerActivity.class)).setup().get();
        settle();
        // Closing the cashier with its back button is reported to the page as a cancel with
        // 'true'.
        click(cashier.findViewById(com.obvirio.pay.R.id.btn_back));
        assertAnswered("appJs.cdzgpayResultCancel('true')");
    }
}
