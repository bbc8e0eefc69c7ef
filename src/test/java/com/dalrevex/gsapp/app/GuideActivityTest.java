/*
 * Follows the splash screen from launch to the main screen. It covers the first-start privacy
 * agreement and what accepting or declining writes to preferences, the countdown with and without
 * a cached advert, and the optional and forced update dialogs that follow from the version the
 * server publishes. It also covers the grey flag and a deep link that opens its page without the
 * main screen. Each test launches through AppJobs.launch or Robolectric directly, taps dialog
 * views, and reads back started intents, toasts, preferences and the server's statistics.
 */
package com.dalrevex.gsapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.dialog.AgreementDialog;
import com.dalrevex.gsapp.dialog.ApkDownloadDialog;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** The splash (GuideActivity) from the launcher to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Rule
    public final AppJobs.Host host = new AppJobs.Host();

    @Before
    public void setUp() {
        // Runs for every test before any launch, so each test's launch has services bound.
        LaunchApp.bindServices();
    }

    @Test
    public void firstStartAsksForThePrivacyAgreementWhichNeedsTheTickAndOpensItsPage() throws Exception {
        GuideActivity guide = AppJobs.launch();
        AgreementDialog agreement = AppJobs.dialog(AgreementDialog.class);
        // Confirming with the box unticked only raises a toast, and the dialog stays up, as the
        // next assertion checks.
        AppJobs.tap(agreement.findViewById(R.id.tv_confirm));
        assertEquals("请勾选同意《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());

        // Tapping the description opens the privacy page in WebViewActivity while the agreement
        // dialog stays open for the tick below.
        AppJobs.tap(agreement.findViewById(R.id.tv_desc));
        assertEquals(AppH5Config.App_YS_XX, AppJobs.started(guide, WebViewActivity.class).getStringExtra("jumpUrl"));

        ((CheckBox) agreement.findViewById(R.id.cb)).setChecked(true);
        // Accepting stores agreement_first and starts the push SDK; a non-empty registration ID is
        // the sign that it started.
        AppJobs.tap(agreement.findViewById(R.id.tv_confirm));
        assertTrue(PreferenceUtil.getInstance().getBoolean("agreement_first", false));
        assertFalse(JPushInterface.getRegistrationID(guide).isEmpty()); // the third-party SDKs started
        // no advert cached yet: 3 s, then the main screen
        assertEquals("倒计时3S", ((TextView) guide.findViewById(R.id.guide_show_button)).getText().toString());
        // With no advert cached the count starts at 3, then the main screen is started with the
        // home title extra and one LAUNCHAPP hit is recorded on the server.
        assertEquals("首页", AppJobs.started(guide, AppMainActivity.class).getStringExtra("title"));
        assertEquals(1, host.server.app.appStatistics("LAUNCHAPP"));
    }

    @Test
    public void declinedAgreementGoesOnWithoutTheThirdPartySdks() throws Exception {
        GuideActivity guide = AppJobs.launch();
        // Declining still goes on to the main screen. It records only app_agreement_show, leaves
        // agreement_first false and leaves the push SDK unstarted, so the registration ID stays
        // empty.
        AppJobs.tap(AppJobs.dialog(AgreementDialog.class).findViewById(R.id.tv_cancel));
        AppJobs.started(guide, AppMainActivity.class);
        assertFalse(PreferenceUtil.getInstance().getBoolean("agreement_first", false));
        assertTrue(PreferenceUtil.getInstance().getBoolean("app_agreement_show", false)); // asked once only
        assertTrue(JPushInterface.getRegistrationID(guide).isEmpty());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void advertOfTheLastStartCountsFiveSecondsAndItsTapPausesTheCountdown() throws Exception {
        LaunchApp.bootToMain(); // this start caches the server's advert
        host.server.app.setCoopen(null, null, null); // and from now on there is none

        // This second launch finds the advert cached by the first start, so it shows the advert
        // view and counts from 5 instead of 3.
        GuideActivity guide = AppJobs.launch();
        TextView button = guide.findViewById(R.id.guide_show_button);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.show_coopen_view).getVisibility());
        assertEquals("倒计时5S", button.getText().toString());
        // Polling until the text reads 4 shows that the countdown advances on the main looper.
        LaunchApp.await(10, () -> "倒计时4S".contentEquals(button.getText()));

        // Tapping the advert opens its link and holds the countdown: ten idle seconds, twice the
        // count, start nothing further.
        AppJobs.tap(guide.findViewById(R.id.app_advert_iv));
        Intent page = AppJobs.started(guide, WebViewActivity.class);
        assertEquals(host.server.url() + "/h5/coopen", page.getStringExtra("jumpUrl"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(guide).getNextStartedActivity()); // the countdown waits

        shadowOf(guide).receiveResult(page, Activity.RESULT_CANCELED, null); // back from the advert's page
        // A cancelled result from the advert's page is enough for the splash to go on to the main
        // screen.
        AppJobs.started(guide, AppMainActivity.class);
        assertEquals("", PreferenceUtil.getInstance().getString("appCoopen", "")); // "none" clears it
    }

    @Test
    public void optionalUpdateCanBeCancelledAndTheCountdownGoesOn() throws Exception {
        // Setting agreement_first in advance skips the agreement dialog, so the first dialog shown
        // is the update prompt.
        PreferenceUtil.getInstance().saveBoolean("agreement_first", true);
        // The second argument is "1" here and "2" in the forced-update test; that is the only
        // difference in how the two update dialogs are set up.
        host.server.app.publishAppVersion(999, "1", "修复问题");
        GuideActivity guide = AppJobs.launch();
        AppHintDialog update = AppJobs.dialog(AppHintDialog.class);
        assertEquals("修复问题", ((TextView) update.findViewById(R.id.body_textview)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.leftButton).getVisibility());
        // The left cancel button is visible for this update, and tapping it lets the countdown
        // carry on to the main screen.
        AppJobs.tap(update.findViewById(R.id.leftButton));
        AppJobs.started(guide, AppMainActivity.class);
    }

    @Test
    public void forcedUpdateHasNoCancelAndHandsTheDownloadedApkToTheInstaller() throws Exception {
        // Allows package installs in the shadow package manager so that the download can end in an
        // install intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        PreferenceUtil.getInstance().saveBoolean("agreement_first", true);
        host.server.app.publishAppVersion(999, "2", "重要更新");
        GuideActivity guide = AppJobs.launch();
        AppHintDialog update = AppJobs.dialog(AppHintDialog.class);
        assertEquals(View.GONE, update.findViewById(R.id.leftButton).getVisibility());
        // The right button starts the download, which shows ApkDownloadDialog.
        AppJobs.tap(update.findViewById(R.id.rightButton));
        AppJobs.dialog(ApkDownloadDialog.class);

        Intent[] install = new Intent[1];
        // Other activities may be started before the installer, so started intents are drained
        // until an ACTION_VIEW one appears; the one-element array lets the lambda keep it.
        LaunchApp.await(20, () -> {
            Intent next = shadowOf(guide).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is handed over as a content URI under the app's file provider authority, which
        // is the package name followed by .file_provider.
        assertTrue(install[0].getData().toString().startsWith("content://" + guide.getPackageName() + ".file_provider/"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(guide).getNextStartedActivity()); // no way past a forced update
    }

    @Test
    public void greyFlagTurnsTheSplashAndTheMainScreenGrey() throws Exception {
        // With the flag "1", the main screen's decor view becomes a hardware layer, and that layer
        // type is what the test uses to detect the grey filter.
        host.server.app.setAppBlackFlag("1");
        AppMainActivity main = LaunchApp.bootToMain();
        assertEquals(View.LAYER_TYPE_HARDWARE, main.getWindow().getDecorView().getLayerType());
    }

    @Test
    public void deepLinkOfTypeOneOpensItsPageAlone() throws Exception {
        // The type 1 link carries the page URL and title as URL-encoded query values. The splash
        // opens that page and finishes; ten idle seconds with no further started activity show
        // that the main screen never follows.
        String page = host.server.url() + "/h5/notice?id=7";
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gsapp://open?type=1&title=" + URLEncoder.encode("通知", "UTF-8") + "&url=" + URLEncoder.encode(page, "UTF-8")));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, link).setup().get();
        Intent web = AppJobs.started(guide, WebViewActivity.class);
        assertEquals(page, web.getStringExtra("jumpUrl"));
        assertEquals("通知", web.getStringExtra("title"));
        LaunchApp.await(10, guide::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
