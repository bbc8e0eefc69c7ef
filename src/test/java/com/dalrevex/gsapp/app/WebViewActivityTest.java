/*
 * Exercises the web page screen and a tab's web fragment against a server started for each test,
 * whose URL is put in the gsapp.host system property. Pages are opened through AppUsers, and the
 * tests then play the page's side in three ways. They call the objects registered on the WebView
 * through pageCalls on a separate JavaBridge thread, send h5CallApp messages to BridgeWebView, and
 * fire the WebView's client, chrome client and download listener through its Robolectric shadow.
 * Results are read from the last evaluated or loaded JavaScript, started intents, dialogs and
 * toasts, so most calls are followed by a settle or idle to let work posted to the main looper
 * run.
 */
package com.dalrevex.gsapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.user.ShowVipInfoActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.dialog.BottomActionDialog;
import com.dalrevex.gsapp.dialog.VerticalListDialog;
import com.dalrevex.gsapp.jsbridge.BridgeWebView;
import com.dalrevex.gsapp.network.AppH5Config;

import java.lang.reflect.Method;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** The web page screen (WebViewActivity) and what its page calls: the gsUnionObject object, the h5CallApp bridge, NativeObject. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so each test has its own instance.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Set before any activity is built in a test, and cleared in tearDown so the value never
        // outlasts its server.
        System.setProperty("gsapp.host", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gsapp.host");
    }

    private static BridgeWebView web(WebViewActivity page) {
        return page.findViewById(R.id.show_view);
    }

    /**
     * The shadow keeps only the newest evaluateJavascript string, so checks on it have to follow
     * directly after the call that produced it.
     */
    private static String lastJs(WebViewActivity page) {
        return shadowOf(web(page)).getLastEvaluatedJavascript();
    }

    /** Calls a method of an object the WebView holds as the page does: on the WebView's JavaBridge thread. */
    static Object pageCalls(WebViewActivity page, String objectName, String method, Object... args) throws Exception {
        // Takes the public methods of the registered object and keeps the one with this name and
        // argument count; if several match, the last one getMethods lists is used.
        Object target = shadowOf(web(page)).getJavascriptInterface(objectName);
        Method call = null;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                call = m;
            }
        }
        // On Android, page script can reach only methods annotated with @JavascriptInterface, so
        // the test refuses to call a method without it.
        assertNotNull(method, call.getAnnotation(android.webkit.JavascriptInterface.class));
        Method found = call;
        found.setAccessible(true);
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // Page calls arrive off the main thread, so the method runs on its own thread; any view
        // work it does has to be posted to the UI thread, and the settle below runs that work.
        Thread bridge = new Thread(() -> {
            try {
                answer.set(found.invoke(target, args));
            } catch (Throwable e) {
                failed.set(e);
            }
        }, "JavaBridge");
        bridge.start();
        // Waits until the call returns, then lets the main looper run whatever the call posted.
        LaunchApp.await(10, () -> !bridge.isAlive());
        LaunchApp.settle(1);
        if (failed.get() != null) {
            // An exception on the other thread would otherwise be lost, so it is rethrown here
            // with the method name. Reflection wraps the method's own exception in
            // InvocationTargetException, which appears as the cause.
            throw new AssertionError(method + " failed on the JavaBridge thread", failed.get());
        }
        return answer.get();
    }

    private static String qrImage(String text) throws Exception {
        // The QR picture becomes a base64 PNG data URL, which is the extra the image hit-test
        // result carries.
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(AppUsers.qrPicture(text).toPath()));
    }

    private static View listItem(VerticalListDialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.dialog_have_listview);
        // The row is built with the adapter directly instead of taken from the ListView's
        // children, so performClick on it runs only the listeners set on the row view itself.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aPageShowsWithItsBarMenuLongPressChoosersPromptsAndLinks() throws Exception {
        WebViewActivity page = AppUsers.openPage("隐私政策", AppH5Config.App_YS_XX);
        BridgeWebView web = web(page);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(AppH5Config.App_YS_XX, shadowWeb.getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.top_title_center_tv)).getText().toString());

        // "…" menu: reload, then the two WeChat shares (no WeChat app here: the app says so; the page hears tag 2).
        page.findViewById(R.id.top_title_right_iv).performClick();
        BottomActionDialog menu = (BottomActionDialog) ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.action_reload_tv).performClick();
        // The reload item reloads the WebView once and closes the menu.
        assertEquals(1, shadowWeb.getReloadInvocations());
        assertFalse(menu.isShowing());
        // showActionDialog(true) opens the menu again so that the share items can be tapped.
        page.showActionDialog(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_timeline_tv).performClick();
        LaunchApp.settle(1);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(lastJs(page), lastJs(page).contains("navtiveCallback") && lastJs(page).contains("\"2\""));

        // Long press on a picture: find the QR codes in it, tap the marker: the link opens in a new page.
        shadowWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, qrImage("https://example.org/qr")));
        // The shadow keeps the long-click listener set on the WebView, so the long press is
        // simulated by calling it directly with the hit result set above.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        VerticalListDialog longPress = (VerticalListDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the long-press dialog scans the picture for codes; row 0, used later, saves the
        // picture.
        listItem(longPress, 1).performClick();
        LaunchApp.settle(1);
        ViewGroup markers = page.findViewById(R.id.show_qr_code_view);
        assertEquals(View.VISIBLE, page.findViewById(R.id.show_qr_code_layout).getVisibility());
        // the picture and one marker on it
        assertEquals(2, markers.getChildCount());
        // Child 0 is the picture, so child 1 is the single marker. Tapping it hides the layout and
        // opens the decoded link under bundleUrlKey in a new WebViewActivity.
        markers.getChildAt(1).performClick();
        Intent qrPage = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), qrPage.getComponent().getClassName());
        assertEquals("https://example.org/qr", qrPage.getStringExtra(AppConfig.bundleUrlKey));
        assertEquals(View.GONE, page.findViewById(R.id.show_qr_code_layout).getVisibility());
        // A second picture: only its own marker, which opens its own link.
        shadowWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, qrImage("https://example.org/qr2")));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        listItem((VerticalListDialog) ShadowDialog.getLatestDialog(), 1).performClick();
        LaunchApp.settle(1);
        // There are two children again, not three, so the first picture's marker was removed
        // before the new one was added.
        assertEquals(2, markers.getChildCount());
        markers.getChildAt(1).performClick();
        assertEquals("https://example.org/qr2", shadowOf(page).getNextStartedActivity().getStringExtra(AppConfig.bundleUrlKey));
        // … or save it to the gallery.
        listItem(longPress, 0).performClick();
        LaunchApp.settle(1);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // Then a picture input on the same page: its own choices, not the long-press ones.
        WebChromeClient chrome = shadowWeb.getWebChromeClient();
        // The value callback does nothing; only the dialog or intent that the chooser opens is
        // checked.
        chrome.onShowFileChooser(web, value -> { }, AppUsers.fileInput("image/*"));
        TextView firstChoice = listItem((VerticalListDialog) ShadowDialog.getLatestDialog(), 0).findViewById(R.id.choose_bt);
        assertEquals("拍照", firstChoice.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // A file input that takes any file: the system's file chooser.
        chrome.onShowFileChooser(web, value -> { }, AppUsers.fileInput("*/*"));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertNotNull(chooser);

        // The page asks for the camera: the hint, then the system's prompt; granted, the page gets the camera.
        String[] granted = new String[1];
        // The request records what is granted, so the test can see that the camera resource
        // reaches the page only after the permission result.
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(server.url());
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                granted[0] = resources[0];
            }

            @Override
            public void deny() {
            }
        });
        Dialog hint = ShadowDialog.getLatestDialog();
        // Confirming the hint makes the screen request CAMERA from the system.
        hint.findViewById(R.id.rightButton).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the shadow and then calling onRequestPermissionsResult with
        // H5_NEED_PERMISSION_CODE plays the system's answer, after which the pending web request
        // is granted its video capture resource.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(AppConfig.H5_NEED_PERMISSION_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);

        // A link that is not http goes to the system (the page hears "schema"); a download too.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "tel:12351"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:12351", dial.getDataString());
        LaunchApp.settle(1);
        assertTrue(lastJs(page).contains("\"schema\""));
        // For the APK download, the app starts an activity whose data is the download URL.
        shadowWeb.getDownloadListener().onDownloadStart(server.url() + "/files/app.apk", "", "", "application/vnd.android.package-archive", 1);
        assertEquals(server.url() + "/files/app.apk", shadowOf(page).getNextStartedActivity().getDataString());

        // Back goes back in the page while it can; close ends the screen.
        shadowWeb.setCanGoBack(true);
        // With canGoBack set, the back icon makes the page go back one step instead of closing the
        // screen.
        page.findViewById(R.id.top_title_left_back_iv).performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        LaunchApp.settle(1);
        page.findViewById(R.id.top_title_left_close_iv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void gsUnionObjectCallsFromThePage() throws Exception {
        WebViewActivity page = AppUsers.openPage("会员", AppUsers.page("/h5/member/center"));
        BridgeWebView web = web(page);
        ShadowWebView shadowWeb = shadowOf(web);

        // Logged out: the login prompt shows (on the UI thread), and the page gets no token.
        assertEquals(false, pageCalls(page, "gsUnionObject", "isLogin"));
        assertEquals("", pageCalls(page, "gsUnionObject", "getLoginToken"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您尚未登录，请前往登录！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body_textview)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        // The prompt's right button started the login screen; logInOn completes the login on it
        // and returns the token it saved.
        String token = AppUsers.logInOn(page);
        assertFalse(token.isEmpty());
        // After login the bridge answers with the same token that was saved, and isLogin turns
        // true.
        assertEquals(token, pageCalls(page, "gsUnionObject", "getLoginToken"));
        assertEquals(true, pageCalls(page, "gsUnionObject", "isLogin"));
        // A link to an outside page: that page gets no token.
        String appPage = shadowWeb.getLastLoadedUrl();
        // While the WebView shows an outside host the token answer is empty; loading the app page
        // again restores the app context for the calls that follow.
        web.loadUrl("https://example.org/news");
        assertEquals("", pageCalls(page, "gsUnionObject", "getLoginToken"));
        web.loadUrl(appPage);
        // The share link of a finished page leaves out its token and authCode.
        String loaded = server.url() + "/h5/member/center?token=" + token + "&authCode=A1";
        // onPageFinished stores the finished page's share data, and its share link drops the
        // query, so .../h5/member/center?token=…&authCode=A1 becomes .../h5/member/center.
        shadowWeb.getWebViewClient().onPageFinished(web, loaded);
        assertEquals(server.url() + "/h5/member/center", com.dalrevex.gsapp.base.AppShareHelper.getInstance().queryUrlShareData(loaded).getShare_link());

        pageCalls(page, "gsUnionObject", "setTitle", "活动报名");
        assertEquals("活动报名", ((TextView) page.findViewById(R.id.top_title_center_tv)).getText().toString());
        // closeShow false hides the close icon in the title bar.
        pageCalls(page, "gsUnionObject", "webViewConfig", "{\"closeShow\":false}");
        assertEquals(View.GONE, page.findViewById(R.id.top_title_left_close_iv).getVisibility());
        // doShare opens the bottom share menu, which is dismissed before the next call.
        pageCalls(page, "gsUnionObject", "doShare", "{\"share_title\":\"分享\",\"share_link\":\"" + server.url() + "/h5/x\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomActionDialog);
        ShadowDialog.getLatestDialog().dismiss();
        pageCalls(page, "gsUnionObject", "setupShareData", "{\"share_title\":\"t\",\"share_cover\":\"" + server.url() + "/files/banner.png\"}");
        // The app needed for the mini program is not installed, so the call only raises a toast.
        pageCalls(page, "gsUnionObject", "launchMiniProgram", "gh_123", "pages/index", 0);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // The VIP card screen.
        pageCalls(page, "gsUnionObject", "launchNative", "{\"controllerClass\":\"UnitCardVC\"}");
        Intent card = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowVipInfoActivity.class.getName(), card.getComponent().getClassName());
        ShowVipInfoActivity vip = Robolectric.buildActivity(ShowVipInfoActivity.class, card).setup().get();
        LaunchApp.settle(1);
        // The card is the first page of the screen's view pager; it shows the member's name and
        // unit from the server, and its back layout finishes the screen.
        View cardView = ((ViewGroup) vip.findViewById(R.id.show_tab_vp)).getChildAt(0);
        assertEquals("张三", ((TextView) cardView.findViewById(R.id.vip_name_tv)).getText().toString());
        assertEquals("兰州市城关区总工会", ((TextView) cardView.findViewById(R.id.vip_dept_tv)).getText().toString());
        cardView.findViewById(R.id.back_layout).performClick();
        assertTrue(vip.isFinishing());

        // The update carries the logged-in user's auid with a new nickname, and the app's user
        // object then reports that nickname.
        pageCalls(page, "gsUnionObject", "updateUserInfo", "{\"auid\":\"" + UnionApplication.getInstance().getAppUserInfo().getAuid() + "\",\"nickname\":\"新昵称\"}");
        assertEquals("新昵称", UnionApplication.getInstance().getAppUserInfo().getNickname());
        // The reload count is read first so that doRefresh can be shown to add exactly one reload.
        int reloads = shadowWeb.getReloadInvocations();
        pageCalls(page, "gsUnionObject", "doRefresh");
        assertEquals(reloads + 1, shadowWeb.getReloadInvocations());

        // The page's location prompt waits for startLocation.
        Boolean[] allowed = new Boolean[1];
        // The geolocation callback is held without an answer until startLocation is called, which
        // then allows the origin.
        shadowWeb.getWebChromeClient().onGeolocationPermissionsShowPrompt(server.url(), (origin, allow, retain) -> allowed[0] = allow);
        ShadowDialog.getLatestDialog().dismiss();
        pageCalls(page, "gsUnionObject", "startLocation");
        assertEquals(Boolean.TRUE, allowed[0]);

        pageCalls(page, "gsUnionObject", "scanCode");
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body_textview)).getText().toString().contains("扫一扫"));
        ShadowDialog.getLatestDialog().dismiss();
        pageCalls(page, "gsUnionObject", "initAppThirdSDK");

        pageCalls(page, "gsUnionObject", "logout");
        // After logout the app holds no user info.
        assertEquals(false, UnionApplication.getInstance().getAppUserInfo() != null);
        pageCalls(page, "gsUnionObject", "finishPage");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPagePaysThroughTheBridgeAndHearsTheAppsCallbacks() throws Exception {
        WebViewActivity page = AppUsers.openPage("商城", AppUsers.page("/h5/shop"));
        BridgeWebView web = web(page);
        // logIn taps the login prompt if the page's login check fails, then drives the login
        // screen and hands its result back to this page.
        String token = AppUsers.logIn(page);
        // back from the login with 4101: the page reloads and hears tag 6 "true"
        assertTrue(lastJs(page), lastJs(page).contains("navtiveCallback") && lastJs(page).contains("\"6\",\"true\""));
        String auid = UnionApplication.getInstance().getAppUserInfo().getAuid();
        LaunchApp.settle(2);

        // callCDPayment: the pay kit's cashier opens for the order; closed, the page gets the cancel answer.
        web.handleMessageFromPage("h5CallApp", "{\"type\":\"callCDPayment\",\"uid\":\"" + auid + "\",\"tenantUid\":\"" + auid
                + "\",\"mainOrderSn\":\"M-17\",\"paySrc\":1,\"sumAmount\":2590,\"orderList\":[{\"orderSn\":\"M-17-1\",\"shopId\":\"s1\",\"sumAmount\":2590}]}", "cb_pay");
        // The cashier is started asynchronously, so the test polls peekNextStartedActivity before
        // taking the intent.
        LaunchApp.await(10, () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent cashierIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(com.obvirio.pay.ui.PayDrawerActivity.class.getName(), cashierIntent.getComponent().getClassName());
        android.app.Activity cashier = Robolectric.buildActivity(com.obvirio.pay.ui.PayDrawerActivity.class, cashierIntent).setup().get();
        LaunchApp.settle(1);
        // The order's sumAmount of 2590 appears as 25.90, so amounts are sent in hundredths.
        assertEquals("25.90", ((TextView) cashier.findViewById(com.obvirio.pay.R.id.tv_pay_amount)).getText().toString());
        cashier.findViewById(com.obvirio.pay.R.id.btn_back).performClick();
        LaunchApp.settle(1);
        // The cancel answer goes back as a _handleResponse call carrying the message's callback
        // ID, cb_pay, and a JSON string with code -1 and msg cancel.
        assertEquals("window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._handleResponse(\"cb_pay\",\"{\\\"code\\\":\\\"-1\\\",\\\"msg\\\":\\\"cancel\\\"}\");", lastJs(page));

        // Any other type: no answer.
        String before = lastJs(page);
        web.handleMessageFromPage("h5CallApp", "{\"type\":\"getLoginToken\"}", "cb_other");
        LaunchApp.settle(1);
        // Matching the script saved before the call shows that nothing new was evaluated.
        assertEquals(before, lastJs(page));

        // Another screen's result (not 4101): tag 6 "false".
        page.jumpAppH5Url("帮助", AppUsers.page("/h5/help"));
        Intent help = shadowOf(page).getNextStartedActivity();
        // The help page is opened only so that there is an intent to return a cancelled result
        // for.
        shadowOf(page).receiveResult(help, android.app.Activity.RESULT_CANCELED, null);
        LaunchApp.settle(1);
        assertTrue(lastJs(page).contains("\"6\",\"false\""));

        // NativeObject, the wallet's own bridge in this page: its answers and screens.
        pageCalls(page, "NativeObject", "cdzggetapptype");
        // cdzggetapptype answers by loading a javascript: URL instead of evaluating script, so the
        // last loaded URL is checked.
        assertEquals("javascript:appJs.cdzgsetapptype('cdzg-android-gs')", shadowOf(web).getLastLoadedUrl());
        pageCalls(page, "NativeObject", "cdzgpaysetting");
        assertEquals(com.obvirio.wallet.ui.pay.PaySettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // cdzgOpenWeb: the wallet hands the link to the app, which opens it in its own web page screen.
        pageCalls(page, "NativeObject", "cdzgOpenWeb", "{\"url\":\"" + AppUsers.page("/h5/wallet/agreement") + "\"}");
        assertEquals(AppUsers.page("/h5/wallet/agreement"), shadowOf(page).getNextStartedActivity().getStringExtra(AppConfig.bundleUrlKey));
        pageCalls(page, "NativeObject", "cdzggetScanCode");
        // The scan is started for a result; the "result" extra sent back becomes the argument of
        // cdzgsetScanCode in the next loaded URL.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(scan.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("result", "P-0001"));
        LaunchApp.settle(1);
        assertEquals("javascript:appJs.cdzgsetScanCode(\"P-0001\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theBridgesMessageTypesInATabPage() throws Exception {
        // A bottom tab with a link shows its page in WebViewFragmentApp; its h5CallApp handlers.
        AppMainActivity main = LaunchApp.bootToMain();
        // The fragment is added by hand to the main screen's frame with URL and title arguments;
        // commitNow creates its view at once so that its WebView can be found.
        com.dalrevex.gsapp.fragment.WebViewFragmentApp tab = new com.dalrevex.gsapp.fragment.WebViewFragmentApp();
        android.os.Bundle args = new android.os.Bundle();
        args.putString(AppConfig.bundleUrlKey, AppUsers.page("/h5/tab"));
        args.putString(AppConfig.bundleTitle, "服务");
        tab.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.add_fragment_frameLayout, tab).commitNow();
        BridgeWebView web = tab.getView().findViewById(R.id.show_h5_web_view);
        assertEquals(AppUsers.page("/h5/tab"), shadowOf(web).getLastLoadedUrl());
        String[] answer = new String[1];
        // Each call sends one message, idles the main looper so the posted answer runs, and takes
        // the newest evaluated script; if nothing new was evaluated, the previous script remains.
        java.util.function.BiConsumer<String, String> call = (data, id) -> {
            web.handleMessageFromPage("h5CallApp", data, id);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            answer[0] = shadowOf(web).getLastEvaluatedJavascript();
        };

        call.accept("{\"type\":\"queryAppVersion\"}", "v");
        // queryAppVersion answers 1.0.0 under the callback ID v.
        assertTrue(answer[0], answer[0].endsWith("_handleResponse(\"v\",\"1.0.0\");"));
        call.accept("{\"type\":\"getLoginToken\"}", "t");
        // Before login the token answer is an empty string.
        assertTrue(answer[0], answer[0].endsWith("_handleResponse(\"t\",\"\");"));
        // Logged in: the app's own page gets the token; an outside page it links to gets neither token nor user.
        AppJobs.login(server, AppJobs.MEMBER, AppJobs.MEMBER_PASSWORD);
        // The token saved by the server-side login is read from preferences to compare against the
        // bridge's answer.
        String token = com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");
        call.accept("{\"type\":\"getLoginToken\"}", "t");
        assertTrue(answer[0], answer[0].endsWith("_handleResponse(\"t\",\"" + token + "\");"));
        // After the WebView loads an outside host, the token answer is empty again.
        web.loadUrl("https://example.org/news");
        call.accept("{\"type\":\"getLoginToken\"}", "t");
        assertTrue(answer[0], answer[0].endsWith("_handleResponse(\"t\",\"\");"));
        call.accept("{\"type\":\"getLoginInfo\"}", "i");
        // Only the callback ID of the getLoginInfo answer is checked.
        assertTrue(answer[0], answer[0].contains("\"t\""));
        // A bar colour the page left empty is not set, and the page goes on.
        call.accept("{\"type\":\"setBarColor\",\"isSet\":true,\"appBarBgColor\":\"\"}", "c");
        call.accept("{\"type\":\"whatever\"}", "w");
        // An unknown type is answered with code -1.
        assertTrue(answer[0], answer[0].endsWith("_handleResponse(\"w\",\"{\\\"code\\\":\\\"-1\\\"}\");"));
        // share and appGoBack answer nothing
        call.accept("{\"type\":\"share\",\"shareData\":\"{}\"}", "s");
        shadowOf(web).setCanGoBack(true);
        call.accept("{\"type\":\"appGoBack\",\"goBackNum\":2}", "b");
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        // answer still holds the w response, so share and appGoBack evaluated no script, while
        // goBackNum 2 produced two goBack calls.
        assertTrue(answer[0].contains("\"w\""));

        // showUrl: every key becomes an extra of the web page screen it opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            shadowOf(main).getNextStartedActivityForResult();
        }
        // The loop above emptied the started-activity queue, so the next intent read is the one
        // showUrl starts.
        call.accept("{\"type\":\"showUrl\",\"jumpUrl\":\"" + AppUsers.page("/h5/detail") + "\",\"title\":\"详情\",\"hideTitle\":true}", "u");
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(AppUsers.page("/h5/detail"), shown.getStringExtra(AppConfig.bundleUrlKey));
        assertEquals("详情", shown.getStringExtra(AppConfig.bundleTitle));
        assertTrue(shown.getBooleanExtra(AppConfig.isHideTitle, false));
        // isNeedReload is expected as well, although the message has no such key.
        assertTrue(shown.getBooleanExtra(AppConfig.isNeedReload, false));
    }
}
