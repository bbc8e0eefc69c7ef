package com.dalrevex.gsapp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.toolboxlibrary.MD5Utils;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** What the tests of the splash, the main screen and its tabs share. */
public final class AppJobs {

    public static final String MEMBER = "13800138000";
    public static final String MEMBER_PASSWORD = "Gsapp@2024";

    private AppJobs() {
    }

    /** A stand-in server per test, the app pointed at it, and the application's leftovers of earlier tests forgotten. */
    public static final class Host extends ExternalResource {
        public StandInServer server;

        @Override
        protected void before() throws Exception {
            server = StandInServer.start();
            System.setProperty("gsapp.host", server.url());
            reset();
        }

        @Override
        protected void after() {
            if (server != null) {
                server.stop();
            }
            System.clearProperty("gsapp.host");
        }
    }

    /** The application object outlives a test in its sandbox: forget the user, the grey flag and the lists it holds. */
    private static void reset() {
        UnionApplication app = UnionApplication.getInstance();
        app.reSetQzAppUserInfo();
        app.setSetAppStyle(false);
        app.setSchemaInfoList(null);
        app.setAllSaveDictMap(new HashMap<>());
    }

    /** Logs in over the app's API (password login, as LoginActivity sends it) and keeps the token and user as it does. */
    public static void login(StandInServer server, String mobile, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("loginType", "0");
        body.addProperty("loginName", mobile);
        body.addProperty("verification", MD5Utils.backMd5String(password + "PASSWORD_SALT_PLACEHOLDER").toLowerCase());
        body.addProperty("registrationId", "");
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/app/postLoginApp").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject data = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        PreferenceUtil.getInstance().saveString("token", data.get("token").getAsString());
        PreferenceUtil.getInstance().saveString("account", mobile);
        UnionApplication.getInstance().setQzAppUserInfo(data.get("userInfo").toString());
    }

    /** Starts the app from the launcher (the splash), without answering the agreement. */
    public static GuideActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), GuideActivity.class);
        return Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
    }

    /** The main screen the splash goes on to, with its first answers in. */
    public static AppMainActivity main(GuideActivity guide) throws InterruptedException {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class, started(guide, AppMainActivity.class)).setup().get();
        LaunchApp.settle(3);
        return main;
    }

    /** A tap as a user makes it: some time after the last one (AppNoDoubleClick). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps bottom tab i of the main screen. */
    public static void tab(AppMainActivity main, int index) {
        tap(((ViewGroup) main.findViewById(com.dalrevex.gsapp.R.id.main_bottom_layout)).getChildAt(index));
    }

    /** The visible fragment of the main screen. */
    public static Fragment shown(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown = fragment;
            }
        }
        return shown;
    }

    /** Waits for the activity to start a screen of this class, and returns its intent. */
    public static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        LaunchApp.await(20, () -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a showing dialog of this class. */
    public static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        LaunchApp.await(20, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }
}
