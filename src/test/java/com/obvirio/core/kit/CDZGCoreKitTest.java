package com.obvirio.core.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import app.crypto.StringCipher;
import app.http.HttpClient;

import com.jalleria.CryptoTool;
import com.obvirio.core.net.RepoCallback;
import com.obvirio.core.utils.DataUtil;
import com.obvirio.core.utils.KeyUtil;
import com.obvirio.core.utils.SharedPreferencesUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The core kit against the stand-in server: init, bind with its token and refresh, unbind; the cipher stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CDZGCoreKitTest {

    private StandInServer server;
    private final CDZGCoreKit kit = CDZGCoreKit.getInstance();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsapp.host", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("gsapp.host");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void initBindRefreshAndUnbind() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        kit.init(context, new CDZGCoreConfig.Builder().setTenantId("1000100").setAppId("YOUR_APP_ID").build());
        await(() -> server.url().equals(kit.getBaseUrl()));
        assertEquals(server.url(), kit.getOfflineUrl());
        assertEquals(server.url(), SharedPreferencesUtils.getInstance(context).getString("CDZG_core_offlineUrl", ""));

        kit.bindBaseCoreTenantUid("u1");
        await(() -> !DataUtil.getTokenInfo().isEmpty());
        String first = kit.getSDKToken();
        assertEquals("u1", server.userOf(first));

        // The 30-minute timer's tick: a new token replaces the old one on both sides.
        java.lang.reflect.Method refresh = CDZGCoreKit.class.getDeclaredMethod("refreshSDKToken");
        refresh.setAccessible(true);
        refresh.invoke(kit);
        await(() -> !first.equals(kit.getSDKToken()));
        assertNull(server.userOf(first));
        String second = kit.getSDKToken();
        assertEquals("u1", server.userOf(second));

        // A token the server no longer knows answers 5026, and the kit asks for a new one.
        HttpURLConnection logout = (HttpURLConnection) new URL(server.url() + "/sdk/app/user/sdk/token/loginOut").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("sdkToken", second);
        assertEquals(200, logout.getResponseCode());
        refresh.invoke(kit);
        await(() -> !second.equals(kit.getSDKToken()) && !kit.getSDKToken().isEmpty());
        String third = kit.getSDKToken();
        assertEquals("u1", server.userOf(third));

        kit.cleanBaseCoreTenantUid();
        assertEquals("", kit.getSDKToken());
        assertEquals("", DataUtil.getTokenInfo());
        await(() -> server.userOf(third) == null);
        // no refresh tick brings a token back after the logout
        assertNull(ReflectionHelpers.getField(kit, "refreshTokenTimer"));

        // Switched again while the first account's token is on its way: the account bound last gets the token.
        kit.bindBaseCoreTenantUid("u2");
        kit.bindBaseCoreTenantUid("u3");
        await(() -> "u3".equals(server.userOf(kit.getSDKToken())));
    }

    @Test
    public void cipherOpensOnlyUnderItsOwnKey() throws Exception {
        byte[] salt = StringCipher.HEX_CHARS;
        byte[] sealed = CryptoTool.laesEncryptByteArr("付款".getBytes(StandardCharsets.UTF_8), "a1b2", salt);
        assertEquals("付款", new String(CryptoTool.laesDecryptByteArr(sealed, "a1b2", salt), StandardCharsets.UTF_8));
        assertNull(CryptoTool.laesDecryptByteArr(sealed, "a1b3", salt));
        // StringCipher seals under one key and opens under another, and the hidden RSA key is no
        // text this stand-in sealed: both open to what a failed decrypt gives.
        assertNotEquals("", StringCipher.encrypt("{}"));
        assertEquals("", StringCipher.decrypt(StringCipher.encrypt("{}")));
        assertEquals("", KeyUtil.getRSAKey());

        // A token request sealed under another key is refused, and the core client reports it.
        HashMap<String, String> body = new HashMap<>();
        body.put("reqStr", Base64.encodeToString(CryptoTool.laesEncryptByteArr("{}".getBytes(StandardCharsets.UTF_8), "a1b2", salt), Base64.NO_WRAP));
        AtomicReference<String> answer = new AtomicReference<>();
        HttpClient.getInstance().post(server.url() + "/sdk/app/user/sdk/token/init", body, new RepoCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                answer.set(code + ":" + msg);
            }

            @Override
            public void onSuccess(String data) {
                answer.set("success");
            }
        });
        await(() -> answer.get() != null);
        assertEquals("5001:reqStr无法解密", answer.get());
    }
}
