/*
 * Checks the base-activity jobs that web pages trigger: camera, album and file pickers, QR
 * scanning, GPS prompts, in-app update download and install, and opening other apps through links.
 * A fresh local server is started per test and its url is put in "gsapp.host". The helpers answer
 * the app's 温馨提示 hint and permission flow, feed file-chooser callbacks and pop started-for-result
 * intents by action or class. Results go back through ShadowActivity.receiveResult, and the test
 * reads them from the page's callback arrays or from the last JavaScript the web view evaluated.
 */
package com.dalrevex.gsapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bertsir.zbar.QRActivity;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.AppUsers;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.dialog.ApkDownloadDialog;
import com.dalrevex.gsapp.jsbridge.BridgeWebView;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The base screen jobs (AppBaseActivity) as a web page uses them: photo, file, QR scan, GPS, update download, system links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppBaseActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsapp.host", server.url());
        // FileProvider keeps the file roots of an earlier test's app (its own temp dirs) in a static cache.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gsapp.host");
    }

    private static boolean ownedBy(Dialog dialog, Activity screen) {
        // Dialogs may hold a wrapped context, so this unwraps the ContextWrapper chain until it
        // reaches the screen or a context that is not a wrapper.
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && context != screen) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == screen;
    }

    private static void hintAgreedAndGranted(Activity screen, int requestCode, String... permissions) {
        // The loop keeps the last showing 温馨提示 dialog owned by this screen, so a hint left on
        // another screen is ignored.
        Dialog hint = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.title_textview);
            if (dialog.isShowing() && ownedBy(dialog, screen) && title != null && "温馨提示".equals(title.getText().toString())) {
                hint = dialog;
            }
        }
        hint.findViewById(R.id.rightButton).performClick();
        // The right button agrees to the hint; the permissions are then granted at the app level
        // before the result is delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        int[] granted = new int[permissions.length];
        screen.onRequestPermissionsResult(requestCode, permissions, granted);
    }

    /** The page's file input asks for pictures; the answer it gets. */
    private static Uri[][] pickerOf(WebViewActivity page, String accept, int choice) {
        BridgeWebView web = page.findViewById(R.id.show_view);
        Uri[][] answer = new Uri[1][];
        // A one-slot array lets the lambda store the answer; null becomes an empty array, so a
        // cancel reads as length 0.
        ValueCallback<Uri[]> callback = value -> answer[0] = value == null ? new Uri[0] : value;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, AppUsers.fileInput(accept));
        // A negative choice skips the picker dialog, as the video input does, since it goes
        // straight to the system chooser.
        if (choice >= 0) {
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_have_listview);
            list.getAdapter().getView(choice, null, list).performClick();
        }
        return answer;
    }

    /** The next screen started for a result with this action (permission prompts and earlier starts skipped). */
    private static ShadowActivity.IntentForResult nextFor(ShadowActivity screen, String action) {
        ShadowActivity.IntentForResult started;
        do {
            // Keeps popping started-for-result intents until one has the wanted action; the assert
            // fails with the action as its message if the queue runs out.
            started = screen.getNextStartedActivityForResult();
        } while (started != null && !action.equals(started.intent.getAction()));
        assertNotNull(action, started);
        return started;
    }

    /** The next screen started of this class (earlier starts skipped). */
    private static Intent nextOf(ShadowActivity screen, Class<?> type) {
        Intent started;
        do {
            started = screen.getNextStartedActivity();
        } while (started != null && (started.getComponent() == null || !type.getName().equals(started.getComponent().getClassName())));
        assertNotNull(type.getName(), started);
        return started;
    }

    @Test
    public void photoAlbumFileAndScanHandTheirResultsBack() throws Exception {
        WebViewActivity page = AppUsers.openPage("上传", AppUsers.page("/h5/upload"));
        ShadowActivity screen = shadowOf(page);

        // Camera: hint, permission, the camera app writes the picture where the app asked; the page gets that file.
        Uri[][] photo = pickerOf(page, "image/*", 0);
        hintAgreedAndGranted(page, AppConfig.TAKE_CARD_PIC, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult camera = nextFor(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content uri from the app's own FileProvider authority, not a raw
        // file path.
        assertEquals("com.dalrevex.gsapp.file_provider", output.getAuthority());
        // Writes a picture to the output uri the way a camera app would, since the camera result
        // below carries no data.
        try (OutputStream out = page.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(AppUsers.qrPicture("photo").toPath()));
        }
        // The result intent is null, so the page's file can only come from the output uri the app
        // chose.
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1, photo[0].length);
        assertTrue(new File(photo[0][0].getPath()).length() > 0);

        // Album (the system picker on API 33+): the picked picture is copied for the page.
        Uri[][] album = pickerOf(page, "image/*", 1);
        ShadowActivity.IntentForResult picker = nextFor(screen, Intent.ACTION_OPEN_DOCUMENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The album result carries the picked file as its data uri; the page gets a copied file,
        // checked below with isFile.
        screen.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppUsers.qrPicture("album"))));
        assertEquals(1, album[0].length);
        assertTrue(new File(album[0][0].getPath()).isFile());
        // cancelled: the page hears "nothing"
        Uri[][] none = pickerOf(page, "image/*", 1);
        picker = nextFor(screen, Intent.ACTION_OPEN_DOCUMENT);
        // A cancelled picker must still answer the page, here with an empty array.
        screen.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, none[0].length);

        // A video input: the system's chooser for video.
        pickerOf(page, "video/*", -1);
        ShadowActivity.IntentForResult chooser = nextFor(screen, Intent.ACTION_GET_CONTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        assertEquals("video/*", chooser.intent.getType());

        // QR scan: the scanner reads a picture; a link opens a page, other text goes back to the page (tag 16).
        LaunchApp.settle(1);
        page.toCallScan();
        for (String code : new String[]{"https://example.org/scan", "MEMBER-42"}) {
            Intent scan = nextOf(screen, QRActivity.class);
            assertEquals(QRActivity.class.getName(), scan.getComponent().getClassName());
            QRActivity scanner = Robolectric.buildActivity(QRActivity.class, scan).setup().get();
            // In the scanner's content layout, the second child is the button that asks for a
            // picture to decode.
            LinearLayout layout = (LinearLayout) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
            ((Button) layout.getChildAt(1)).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
            // Hands the scanner a picture made from the code text, as its image-pick result.
            shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppUsers.qrPicture(code))));
            LaunchApp.settle(1);
            if (code.startsWith("http")) {
                Intent opened = nextOf(screen, WebViewActivity.class);
                assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(code, opened.getStringExtra(AppConfig.bundleUrlKey));
                assertEquals("扫码", opened.getStringExtra(AppConfig.bundleTitle));
                // A link opens a new page and ends that scan, so the next code needs a fresh scan
                // to be started.
                page.toCallScan();
            } else {
                // Non-link text is passed to the page through JavaScript, so the check reads the
                // last script the web view evaluated.
                String js = shadowOf((BridgeWebView) page.findViewById(R.id.show_view)).getLastEvaluatedJavascript();
                assertTrue(js, js.contains("\"16\",\"MEMBER-42\""));
            }
        }
    }

    /** Waits for the 版本升级 dialog that the main screen shows for a newer version. */
    private static Dialog updateDialog() throws InterruptedException {
        Dialog[] update = new Dialog[1];
        // Polls for up to 10 until a showing dialog titled 版本升级 exists; if several match, the last
        // one wins.
        LaunchApp.await(10, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView title = dialog.findViewById(R.id.title_textview);
                if (dialog.isShowing() && title != null && "版本升级".equals(title.getText().toString())) {
                    update[0] = dialog;
                }
            }
            return update[0] != null;
        });
        return update[0];
    }

    @Test
    public void anUpdateDownloadsAndAsksToInstall() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        // A new version while the app runs: the main screen asks (as the pages' "appUpdate" does).
        server.app.publishAppVersion(99, "1", "修复问题");
        // Calling getAppUpdate after publishing makes the main screen ask for the new version at
        // once.
        main.getAppUpdate();
        updateDialog().findViewById(R.id.rightButton).performClick();
        // Downloaded, it asks for the right to install unknown apps first.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each poll pops one started-for-result intent, skipping others, until the unknown-sources
        // settings request appears once the download has finished.
        LaunchApp.await(20, () -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(started[0].intent.getAction()));
        ShadowActivity.IntentForResult install = started[0];
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.intent.getAction());
        assertEquals(AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.requestCode);
        // The install right is granted before the result comes back, so the app then starts the
        // installer view intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(install.intent, Activity.RESULT_OK, null);
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());

    }

    @Test
    public void anUpdateWhoseApkCannotBeFetchedClosesItsProgress() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        server.app.publishAppVersion(98, "1", "修复问题");
        ((Map<?, ?>) ReflectionHelpers.getField(server, "files")).remove("gsapp-98.apk"); // gone from the server
        main.getAppUpdate();
        updateDialog().findViewById(R.id.rightButton).performClick();
        LaunchApp.await(20, () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // After the failure, any ApkDownloadDialog that was shown must be closed.
            assertTrue(!(dialog instanceof ApkDownloadDialog) || !dialog.isShowing());
        }
    }

    @Test
    public void gpsHintAndSystemLinks() throws Exception {
        // GPS: the first time a hint, then the system's prompt; the page's location prompt is answered.
        WebViewActivity page = AppUsers.openPage("地图", AppUsers.page("/h5/serviceMap"));
        BridgeWebView web = page.findViewById(R.id.show_view);
        Boolean[] allowed = new Boolean[1];
        // The callback records whether the page's location request was allowed.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(server.url(), (origin, allow, retain) -> allowed[0] = allow);
        hintAgreedAndGranted(page, AppConfig.CHECK_GPS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(Boolean.TRUE, allowed[0]);
        assertEquals("定位中,后稍后……", ShadowToast.getTextOfLatestToast());
        // The second time: no hint.
        Dialog before = ShadowDialog.getLatestDialog();
        allowed[0] = null;
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(server.url(), (origin, allow, retain) -> allowed[0] = allow);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(Boolean.TRUE, allowed[0]);

        // A link no app handles: the schema list's message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.startNewApp("weixin://dl/business/?t=1");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        page.startSysUrl("alipays://platformapi/startapp", true);
        LaunchApp.settle(1);
        // The schema result reaches the page as JavaScript, with "false" meaning the link could
        // not be opened.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"schema\",\"false\""));
    }
}
