package com.dalrevex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.AppUsers;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.app.user.SettingActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppConfig;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Push: the JPush registration id, a vendor token to the server, a notification opened (JPush, MiPush) to its page, the toggle. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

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

    /** The app's JPush message service, found by its manifest action as the SDK finds it. */
    private JPushMessageService jpush() throws Exception {
        Intent action = new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentServices(action, 0).get(0);
        return (JPushMessageService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
    }

    /** AppPushClickActivity started by a notification opened; it opens its page and closes. */
    private Intent pageOf(Intent click) {
        assertEquals(AppPushClickActivity.class.getName(), click.getComponent().getClassName());
        assertTrue((click.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppPushClickActivity relay = Robolectric.buildActivity(AppPushClickActivity.class, click).setup().get();
        assertTrue(relay.isFinishing());
        return shadowOf(relay).getNextStartedActivity();
    }

    @Test
    public void theRegistrationIdAndAVendorTokenReachTheServer() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        // JPush registered when the agreement was agreed: the app keeps the id and sends it with the login.
        String registrationId = JPushInterface.getRegistrationID(app);
        assertFalse(registrationId.isEmpty());
        assertEquals(registrationId, UnionApplication.getInstance().getRegisterId());
        AppUsers.logIn(main);
        // (MiPush's own registration may reach the server before or after the login: its token is not checked here)
        assertTrue(server.app.appPushIds("13800138000").startsWith(registrationId + " "));

        // The vendor token (HUAWEI, platform 2) goes to the server with the login token.
        Bundle extra = new Bundle();
        extra.putString("token", "hw-token-1");
        extra.putInt("platform", 2);
        CmdMessage vendor = new CmdMessage();
        vendor.cmd = 10000;
        vendor.extra = extra;
        jpush().onCommandResult(app, vendor);
        LaunchApp.await(10, () -> (registrationId + " hw-token-1").equals(server.app.appPushIds("13800138000")));
        assertEquals("huawei", server.app.appPhoneModel("13800138000"));
        // A later MiPush token does not replace the saved vendor.
        PushConfig.updatePushInfo("xiaomi", "mi-token-2");
        assertEquals("hw-token-1", UnionApplication.getInstance().getManufacturerId());
    }

    @Test
    public void aNotificationOpenedOpensItsPageAndTheToggleStopsPush() throws Exception {
        LaunchApp.bootToMain();
        String url = server.url() + "/h5/notice/n1";
        NotificationMessage opened = new NotificationMessage();
        opened.notificationExtras = "{\"extrasKey\":\"{\\\"title\\\":\\\"通知\\\",\\\"type\\\":\\\"1\\\",\\\"url\\\":\\\"" + url + "\\\"}\"}";
        jpush().onNotifyMessageOpened(app, opened);
        Intent page = pageOf(shadowOf(app).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra(AppConfig.bundleUrlKey));
        assertEquals("通知", page.getStringExtra(AppConfig.bundleTitle));

        // MiPush: the SDK's broadcast of a notification clicked.
        MiPushMessage clicked = new MiPushMessage();
        clicked.setContent("{\"title\":\"活动\",\"type\":\"1\",\"url\":\"" + url + "?id=2\"}");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE_TYPE, PushMessageReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.KEY_MESSAGE, clicked));
        LaunchApp.settle(1);
        page = pageOf(shadowOf(app).getNextStartedActivity());
        assertEquals(url + "?id=2", page.getStringExtra(AppConfig.bundleUrlKey));
        assertEquals("活动", page.getStringExtra(AppConfig.bundleTitle));

        // The settings' push switch stops and resumes JPush.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.jpush_right_switch_compat_tv).performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        LaunchApp.settle(1);
        settings.findViewById(R.id.jpush_right_switch_compat_tv).performClick();
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void pushExtrasToThePage() throws Exception {
        LaunchApp.bootToMain();
        // Every key of the inner JSON becomes an extra; only type "1" opens a page.
        NotificationMessage opened = new NotificationMessage();
        opened.notificationExtras = "{\"extrasKey\":\"{\\\"title\\\":\\\"公告\\\",\\\"type\\\":\\\"2\\\",\\\"url\\\":\\\"x\\\",\\\"id\\\":\\\"7\\\"}\"}";
        jpush().onNotifyMessageOpened(app, opened);
        Intent click = shadowOf(app).getNextStartedActivity();
        assertEquals("7", click.getStringExtra("id"));
        assertNull(pageOf(click));
        // No extrasKey: nothing opens.
        opened.notificationExtras = "{\"title\":\"t\"}";
        jpush().onNotifyMessageOpened(app, opened);
        assertNull(shadowOf(app).getNextStartedActivity());
        // A MiPush message handed to the relay itself (key_message): its content's title/type/url.
        MiPushMessage message = new MiPushMessage();
        java.util.Map<String, String> content = new java.util.HashMap<>();
        content.put("content", "{\"title\":\"小米\",\"type\":\"1\",\"url\":\"" + server.url() + "/h5/mi\"}");
        message.setExtra(content);
        Intent page = pageOf(new Intent(app, AppPushClickActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(PushMessageReceiver.KEY_MESSAGE, message));
        assertEquals(server.url() + "/h5/mi", page.getStringExtra(AppConfig.bundleUrlKey));
        assertEquals("小米", page.getStringExtra(AppConfig.bundleTitle));
    }
}
