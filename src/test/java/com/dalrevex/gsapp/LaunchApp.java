package com.dalrevex.gsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.dialog.AgreementDialog;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The start (README): starts the stand-in server, points the app at it (gsapp.host) and boots the app as a device
 * would: the Application from the manifest, the launcher activity by its intent filter, the splash (privacy
 * agreement agreed on the first start, update check, countdown) to the main screen on its home tab. Then it prints
 * what is on screen and saves a screenshot to target/launch.png. Run with {@code mvn -q test -Dtest=LaunchApp};
 * the normal suite skips it (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("gsapp.host", server.url());
        try {
            Activity main = bootToMain();
            View screen = main.getWindow().getDecorView();
            System.out.println("== " + main.getClass().getName() + " (stand-in server " + server.url() + ")");
            print(screen, "");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog " + dialog.getClass().getName());
                    print(dialog.getWindow().getDecorView(), "");
                }
            }
            File png = new File("target/launch.png");
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + png.getAbsolutePath());
        } finally {
            server.stop();
            System.clearProperty("gsapp.host");
        }
    }

    /** Launches the launcher activity, agrees to the privacy agreement if it shows, and waits for the main screen. */
    public static AppMainActivity bootToMain() throws Exception {
        bindServices();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> guideClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity guide = Robolectric.buildActivity(guideClass, launcher).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement instanceof AgreementDialog && agreement.isShowing()) {
            ((CheckBox) agreement.findViewById(R.id.cb)).setChecked(true);
            agreement.findViewById(R.id.tv_confirm).performClick();
        }
        Intent[] next = new Intent[1];
        await(30, () -> {
            Intent started = shadowOf(guide).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && AppMainActivity.class.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class, next[0]).setup().get();
        settle(3);
        return main;
    }

    /** What a device does on bindService, which Robolectric leaves to the host: the service is created and hands back its binder. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : Arrays.asList(FileDownloadService.SharedMainProcessService.class,
                FileDownloadService.SeparateProcessService.class)) {
            Intent intent = new Intent(app, type);
            IBinder binder = Robolectric.setupService(type).onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        }
        // a service made again in the same JVM (a later test) took over the client's message receiver: give it back
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Runs the main looper (its clock included) until done holds, for at most the given real seconds. */
    public static void await(int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Lets answers from the server and timers run for a while (real seconds). */
    public static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
