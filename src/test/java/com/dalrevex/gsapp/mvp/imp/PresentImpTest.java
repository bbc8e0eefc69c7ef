/*
 * Runs PresentImp.sendRequest against the local server that StandInServer starts. Its address
 * reaches the app through the gsapp.host system property, which is set before each test and
 * cleared after. The Screen double records every ViewImp call in order and tags any call that
 * arrives off the main thread, so each expected list also proves the calls came on the main
 * thread. send makes a fresh Screen, fires one request and waits until a final callback (success,
 * failure or login) marks it answered.
 */
package com.dalrevex.gsapp.mvp.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.dalrevex.gsapp.toolboxlibrary.BitmapUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** PresentImp's request rules against the stand-in server: how fields travel, the token, the answer codes, the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class PresentImpTest {

    /**
     * Passed last among a request's infos under the requestType key, this chooses GET. POST below
     * does the same for a POST.
     */
    private static final MessageInfo GET = new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet);
    private static final MessageInfo POST = new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost);

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // The app's requests take their host from this property, so every request in these tests
        // goes to this server.
        System.setProperty("gsapp.host", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that no later test reaches a server that has stopped.
        System.clearProperty("gsapp.host");
    }

    /** A screen that writes down what PresentImp calls, and whether it came on the main thread. */
    private static final class Screen implements ViewImp {
        final List<String> calls = new ArrayList<>();
        String data;
        /**
         * Set by each final callback, and send waits on it.
         */
        boolean answered;
        /**
         * When set, the success callback throws after recording. This checks that PresentImp still
         * ends the loading when the screen fails.
         */
        boolean breaksOnSuccess;

        private void call(String what) {
            // Comparing loopers tells whether the callback ran on the main thread. An off-thread
            // call gets a prefix, which makes it fail any expected list.
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? what : "off the main thread: " + what);
        }

        @Override public void showToast(String info) { call("toast " + info); }
        @Override public void doAfterRequestFail(String application, Object code, String msg) { call("fail " + application + " " + code + " " + msg); answered = true; }
        @Override public void doAfterRequestSuccess(String application, String data) {
            call("success " + application);
            this.data = data;
            answered = true;
            if (breaksOnSuccess) {
                throw new IllegalStateException("the screen cannot show " + data);
            }
        }
        @Override public void showProgressDialog() { call("show"); }
        @Override public void dismissProgressDialog() { call("dismiss"); }
        @Override public void enterLoginPageActivity() { call("login"); answered = true; }
    }

    private static Screen send(String token, String application, boolean loading, MessageInfo... infos) throws InterruptedException {
        Screen screen = new Screen();
        new PresentImp(screen).sendRequest(token, application, loading, infos);
        // The answer is not there when sendRequest returns, so this waits, with the limit of 20
        // that LaunchApp.await takes, until a final callback has set answered.
        LaunchApp.await(20, () -> screen.answered);
        return screen;
    }

    @Test
    public void getFieldsGoInTheQueryPostFieldsAsJsonAndSendUrlToTheAddressGiven() throws Exception {
        Screen dict = send("", AllRequestApplication.getDictByType, false, new MessageInfo("dictType", "schemaList"), GET);
        // With loading false there is no show and no dismiss, only the one success.
        assertEquals(Arrays.asList("success " + AllRequestApplication.getDictByType), dict.calls);
        // Data that is a JSON array reaches the screen as its JSON text.
        JsonArray schemas = JsonParser.parseString(dict.data).getAsJsonArray();
        assertEquals(2, schemas.size());
        assertEquals("weixin://", schemas.get(0).getAsJsonObject().get("dictValue").getAsString());

        // a null data answers ""; the server has issued the code for that phone and type
        Screen code = send("", AllRequestApplication.postAuthCode, false,
                new MessageInfo("mobile", "13900002222"), new MessageInfo("type", "1"), POST);
        assertEquals("", code.data);
        assertTrue(String.valueOf(server.app.appSmsCode("13900002222", "1")).matches("\\d{6}"));

        // the waterfall's own address from the home data, its page and limit in the body
        Screen home = send("", AllRequestApplication.queryAppHome, false, GET);
        // The waterfall request has no fixed address. It is taken from the first bottom icon of
        // the home answer.
        String wallUrl = JsonParser.parseString(home.data).getAsJsonObject()
                .getAsJsonArray("bottomIcons").get(0).getAsJsonObject().get("url").getAsString();
        // requestSendUrl plays two roles here. As a field name it carries the address, and as the
        // value of requestType it sends the request to that address instead of to the application
        // path.
        Screen wall = send("", AllRequestApplication.postQueryWallTypeData, false,
                new MessageInfo(AllRequestApplication.requestSendUrl, wallUrl), new MessageInfo("limit", 2),
                new MessageInfo("page", 2), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestSendUrl));
        JsonArray list = JsonParser.parseString(wall.data).getAsJsonObject().getAsJsonArray("list");
        // Two items, as the limit asks, taken from the second page.
        assertEquals(2, list.size());
        assertEquals("w103", list.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("w104", list.get(1).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void theTokenGoesInTheHeaderAndEachAnswerCodeReachesItsCallback() throws Exception {
        String mobile = "13900001111";
        server.app.presetAppUser(mobile, "Gsapp@2025");
        // The verification field is BitmapUtils.md5 computed over the plain password with the
        // fixed suffix appended.
        String password = BitmapUtils.md5(("Gsapp@2025" + "PASSWORD_SALT_PLACEHOLDER").getBytes());
        Screen login = send("", AllRequestApplication.postLoginApp, true, new MessageInfo("loginName", mobile),
                new MessageInfo("loginType", "0"), new MessageInfo("verification", password), new MessageInfo("registrationId", ""), POST);
        // With loading true, the dialog shows before the success and is dismissed after it.
        assertEquals(Arrays.asList("show", "success " + AllRequestApplication.postLoginApp, "dismiss"), login.calls);
        String token = JsonParser.parseString(login.data).getAsJsonObject().get("token").getAsString();

        // The token from the login answer, passed as sendRequest's first argument, is what lets
        // this request read the logged-in account.
        Screen user = send(token, AllRequestApplication.queryUserInfo, false, GET);
        JsonObject info = JsonParser.parseString(user.data).getAsJsonObject();
        assertEquals(mobile, info.get("account").getAsString());

        // 401 goes to the login page alone: no toast, no failure
        Screen anonymous = send("", AllRequestApplication.queryUserInfo, true, GET);
        // The dialog still shows and is dismissed around the redirect.
        assertEquals(Arrays.asList("show", "login", "dismiss"), anonymous.calls);

        // another code: the server's code and message, also as a toast
        Screen wrong = send("", AllRequestApplication.postLoginApp, false, new MessageInfo("loginName", mobile),
                new MessageInfo("loginType", "0"), new MessageInfo("verification", password + "0"), POST);
        // A wrong hash gets code 1010. Its message is toasted first and then handed to the failure
        // callback together with the code.
        assertEquals(Arrays.asList("toast 账号或密码错误", "fail " + AllRequestApplication.postLoginApp + " 1010 账号或密码错误"), wrong.calls);

        // a primitive data is its text, without quotes
        assertEquals("0", send("", AllRequestApplication.getAppBlackFlag, false, GET).data);

        // a screen that fails on its answer: the answer is handed over once and the loading still ends
        Screen breaks = new Screen();
        breaks.breaksOnSuccess = true;
        // send is not used here because the wait is for dismiss, which comes after the success
        // callback has thrown.
        new PresentImp(breaks).sendRequest("", AllRequestApplication.getAppBlackFlag, true, GET);
        LaunchApp.await(20, () -> breaks.calls.contains("dismiss"));
        // The success appears only once, so the exception led to no retry and no failure report.
        assertEquals(Arrays.asList("show", "success " + AllRequestApplication.getAppBlackFlag, "dismiss"), breaks.calls);
    }

    @Test
    public void aFailedConnectionOrHttpErrorHandsTheNetworkCodesMessage() throws Exception {
        // an HTTP error status (no such path)
        Screen missing = send("", "/app/noSuchPath", false, GET);
        // An HTTP error status is reported with NET_UNKNOWN_ERROR_STATUS and the NET_UN_KNOW_HOST
        // message, not with a code from the server.
        assertEquals(Arrays.asList("toast " + NetworkConfig.NET_UN_KNOW_HOST,
                "fail /app/noSuchPath " + NetworkConfig.NET_UNKNOWN_ERROR_STATUS + " " + NetworkConfig.NET_UN_KNOW_HOST), missing.calls);

        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket right away leaves a
        // port with no listener, so the next connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("gsapp.host", "http://127.0.0.1:" + closedPort);
        Screen refused = send("", AllRequestApplication.getAppBlackFlag, true, GET);
        // A refused connection differs from an HTTP error only in its code,
        // NET_UNKNOWN_HOST_STATUS, and the loading still shows and ends.
        assertEquals(Arrays.asList("show", "toast " + NetworkConfig.NET_UN_KNOW_HOST, "fail " + AllRequestApplication.getAppBlackFlag
                + " " + NetworkConfig.NET_UNKNOWN_HOST_STATUS + " " + NetworkConfig.NET_UN_KNOW_HOST, "dismiss"), refused.calls);
    }
}
