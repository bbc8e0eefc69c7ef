package standin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obvirio.core.kit.CDZGCoreConfig;
import com.misarel.safekb.core.KbButton;
import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.repo.RepoCallback;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** For tests: the SDKs bound to a user of a fresh stand-in server, and waiting on the main looper. */
public final class Session {

    /** What the pay-password field would send with a key that works: the tests' stand-in for it. */
    public static final String SEALED = "sealed-802157";

    public final StandInServer server;
    public final String uid;

    private Session(StandInServer server, String uid) {
        this.server = server;
        this.uid = uid;
    }

    /** Starts a server, points the core kit at it (gsapp.host), inits and binds a new user. */
    public static Session start() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("gsapp.host", server.url());
        CDZGCoreKit kit = CDZGCoreKit.getInstance();
        kit.init(RuntimeEnvironment.getApplication(), new CDZGCoreConfig.Builder().setTenantId("1000100").setAppId("YOUR_APP_ID").build());
        await(() -> server.url().equals(kit.getOfflineUrl()));
        String uid = "user-" + System.nanoTime();
        kit.bindBaseCoreTenantUid(uid);
        await(() -> uid.equals(server.userOf(kit.getSDKToken())));
        return new Session(server, uid);
    }

    /** As start, with the user's wallet activated on a bound card and holding this money (fen). */
    public static Session startWithWallet(long balance, long coupons) throws Exception {
        Session session = start();
        session.server.presetAccount(session.uid, 2, "张三", "110101199003070011", "13912345678",
                "6222021234567890128", balance, coupons);
        return session;
    }

    /** Unbinds (the server logs the token out) and stops the server. */
    public void end() throws Exception {
        String token = CDZGCoreKit.getInstance().getSDKToken();
        CDZGCoreKit.getInstance().cleanBaseCoreTenantUid();
        await(() -> server.userOf(token) == null);
        server.stop();
        System.clearProperty("gsapp.host");
    }

    /** Runs the main looper until done holds (at most about five seconds). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(5, done);
    }

    /** Runs the main looper until done holds, at most about this many seconds. */
    public static void await(int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the view and lets answers in flight arrive. */
    public static void click(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    /** The latest shown dialog that holds this view. */
    public static Dialog dialogWith(int id) throws InterruptedException {
        AtomicReference<Dialog> found = new AtomicReference<>();
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found.set(dialog);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Sets the user's pay password to this value, as a field with a working key would send it. */
    public static void setPassword(String sealed) throws InterruptedException {
        result(answer -> CDZGWalletKit.getInstance().getPayRepo().setPwd(sealed, sealed, answer));
    }

    /** Makes a request through a repo that answers a String; an error answer fails the test. */
    public static String result(Consumer<RepoCallback<String>> request) throws InterruptedException {
        AtomicReference<String[]> answer = new AtomicReference<>();
        request.accept(new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answer.set(new String[]{data});
            }

            @Override
            public void onError(int code, String msg) {
                answer.set(new String[]{null, code + " " + msg});
            }
        });
        await(() -> answer.get() != null);
        assertNull(answer.get().length > 1 ? answer.get()[1] : null);
        return answer.get()[0];
    }

    /** Lets answers in flight arrive. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A photo of a card: black lines of text on white, as a PNG file. */
    public static File picture(String... lines) throws IOException {
        BufferedImage image = new BufferedImage(900, 120 + 90 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font("WenQuanYi Micro Hei", Font.PLAIN, 40));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 100 + 90 * i);
        }
        File file = File.createTempFile("card", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps these keys, one after the other, on the secure keypad that is showing. */
    public static void typeOnKeypad(String keys) throws InterruptedException {
        for (char key : keys.toCharArray()) {
            KbButton button = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (button == null && dialog.isShowing()) {
                    button = key(dialog.getWindow().getDecorView(), String.valueOf(key));
                }
            }
            if (button == null) {
                throw new AssertionError("no key " + key + " on a keypad that shows");
            }
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** Taps the secure keypad's delete key this many times. */
    public static void deleteOnKeypad(int times) throws InterruptedException {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View delete = dialog.isShowing() ? dialog.findViewById(com.misarel.safekb.R.id.misarel_kb_id_key_delete) : null;
            if (delete != null && delete.isShown()) {
                for (int i = 0; i < times; i++) {
                    delete.performClick();
                }
                settle();
                return;
            }
        }
        throw new AssertionError("no keypad shows");
    }

    private static KbButton key(View view, String label) {
        if (view instanceof KbButton && view.isShown() && label.equals(((KbButton) view).getLabel())) {
            return (KbButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KbButton found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
