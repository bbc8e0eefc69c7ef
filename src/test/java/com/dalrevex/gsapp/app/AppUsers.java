package com.dalrevex.gsapp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.login.LoginActivity;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** For the app tests: the start to a web page, and the data user's login as a screen asks for it. */
public final class AppUsers {

    private AppUsers() {
    }

    /** From the start (main screen) to a web page opened with the intent jumpAppH5Url builds. */
    public static WebViewActivity openPage(String title, String url) throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        main.jumpAppH5Url(title, url);
        Intent page = shadowOf(main).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        LaunchApp.settle(1);
        return activity;
    }

    /** The screen's login check shows the login prompt; "登录" opens the login screen, the data user logs in with the password. */
    public static String logIn(AppBaseActivity screen) throws Exception {
        if (!screen.checkLogin()) {
            AppHintDialog prompt = (AppHintDialog) ShadowDialog.getLatestDialog();
            prompt.findViewById(R.id.rightButton).performClick();
        }
        return logInOn(screen);
    }

    /** The login screen the screen has just opened: password login of the data user, its result handed back. */
    public static String logInOn(Activity screen) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        login.findViewById(R.id.login_change_tv).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Gsapp@2024");
        ((CheckBox) login.findViewById(R.id.login_account_cb)).setChecked(true);
        LaunchApp.settle(1);
        login.findViewById(R.id.login_btn).performClick();
        LaunchApp.await(10, login::isFinishing);
        shadowOf(screen).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");
    }

    /** A PNG file with a QR code of this text. */
    public static java.io.File qrPicture(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        java.io.File file = java.io.File.createTempFile("qrcode", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /** What a page's file input hands the WebView's chooser. */
    public static android.webkit.WebChromeClient.FileChooserParams fileInput(String accept) {
        return new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** A page of the app's H5 host (this test's server; AppH5Config keeps the first test's host of the sandbox). */
    public static String page(String path) {
        return NetworkConfig.backShowAppUrl() + path;
    }
}
