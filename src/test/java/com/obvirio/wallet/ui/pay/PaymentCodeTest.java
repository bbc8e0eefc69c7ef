/*
 * Drives the wallet's pay screens in Robolectric against a fresh test server for each test. The
 * screens covered are opening the payment code with an SMS check, charging that code, scanning QR
 * pictures from the gallery, and paying a scanned merchant code. Each test starts from a Session
 * whose wallet holds 100000 fen with the pay password already set, and ends that session
 * afterwards. Charges and the paid switch are injected through session.server, while screens are
 * driven by clicks, keypad taps and direct view-model calls. After each step, await polls the main
 * looper until the expected view, toast, dialog or started activity appears.
 */
package com.obvirio.wallet.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Session.SEALED;
import static standin.Session.await;
import static standin.Session.click;
import static standin.Session.dialogWith;
import static standin.Session.setPassword;
import static standin.Session.typeOnKeypad;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.common.ScanActivity;
import com.obvirio.wallet.ui.common.ScanEmptyActivity;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.yy.mobile.rollingtextview.RollingTextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Session;

/** The payment code, scanning to pay, and the results, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentCodeTest {

    /**
     * In the scan-pay test this content resolves to the shop 黄河书店, and the scanner routes it to
     * PayScanQRActivity.
     */
    private static final String MERCHANT = "https://qr.95516.com/00010000/10000002";

    /**
     * Created anew for each test; its server and uid key the SMS lookups and the injected charges.
     */
    private Session session;

    @Before
    public void openWallet() throws Exception {
        // 100000 fen with no coupons is the ¥1000.00 balance that the code screen and the scan
        // page show.
        session = Session.startWithWallet(100000, 0);
        setPassword(SEALED);
    }

    @After
    public void unbind() throws Exception {
        // Unbinds the user and stops the server, so the next test starts with its own server and
        // user.
        session.end();
    }

    /**
     * Works for an activity or a dialog only; any other owner fails the cast, and a missing id
     * throws a NullPointerException on getText.
     */
    private static String text(Object owner, int id) {
        View view = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** What a QR code drawn on this image view says. */
    private static String readQr(ImageView view) throws Exception {
        // Expects the view to hold a BitmapDrawable; copies its ARGB pixels row by row, with
        // stride equal to the width, into one array.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer thresholds the luminance into black and white before MultiFormatReader
        // locates and decodes the code; if no code is found, decode throws and the test fails.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Opens the payment code with the SMS code (a wrong one first), and returns the screen showing a code. */
    private PayQRCodeActivity openPaymentCode() throws Exception {
        PayQRCodeActivity code = Robolectric.buildActivity(PayQRCodeActivity.class).setup().get();
        // Waits for the agreement row, which is the state in which the page offers to open the
        // code.
        await(() -> code.findViewById(R.id.qrcode_agreement_ll).getVisibility() == View.VISIBLE);
        // The amount line ends with the balance: 100000 fen shown as ¥1000.00. On failure the
        // message argument prints the actual text.
        assertTrue(text(code, R.id.qrcode_num_tv), text(code, R.id.qrcode_num_tv).endsWith("¥1000.00"));
        // The open button stays disabled until the agreement box is ticked below.
        assertTrue(!code.findViewById(R.id.qrcode_open_tv).isEnabled());
        ((CheckBox) code.findViewById(R.id.qrcode_agreement_iv)).setChecked(true);
        click(code.findViewById(R.id.qrcode_open_tv));
        Dialog open = dialogWith(R.id.dialog_sms_ok_btn);
        click(open.findViewById(R.id.dialog_sms_code_tv));
        // The server records each code it sends per user and purpose ("qr-open"); polling waits
        // for the send request to land.
        await(() -> session.server.smsCode(session.uid, "qr-open") != null);
        // The wrong code typed next is sure to differ from the one sent: 111111 if the server sent
        // 000000, otherwise 000000.
        String sent = session.server.smsCode(session.uid, "qr-open");
        ((EditText) open.findViewById(R.id.dialog_sms_code_et)).setText("000000".equals(sent) ? "111111" : "000000");
        click(open.findViewById(R.id.dialog_sms_ok_btn));
        // A wrong code gives the toast 短信验证码错误 and leaves the dialog open for a second try.
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(open.isShowing());
        ((EditText) open.findViewById(R.id.dialog_sms_code_et)).setText(sent);
        click(open.findViewById(R.id.dialog_sms_ok_btn));
        // With the right code, the screen switches to the opened code and its hint to tap for the
        // digits.
        await(() -> "点击可查看付款码数字".equals(text(code, R.id.qrcode_tv)));
        return code;
    }

    @Test
    public void theOpenedCodeIsDrawnAsQrCodeAndBarcode() throws Exception {
        PayQRCodeActivity code = openPaymentCode();
        // Tapping the hint reveals the digits in qrcode_inner_tv, which the checks below read.
        click(code.findViewById(R.id.qrcode_tv));
        String qrNo = text(code, R.id.qrcode_inner_tv);
        // The code must be 18 digits beginning with 28.
        assertTrue(qrNo, qrNo.matches("28[0-9]{16}"));
        // The QR image may be drawn after the digits appear, so the test waits for it before
        // decoding.
        await(() -> ((ImageView) code.findViewById(R.id.qrcode_qrcode_iv)).getDrawable() != null);
        // The drawn QR must decode back to exactly the digits shown as text.
        assertEquals(qrNo, readQr(code.findViewById(R.id.qrcode_qrcode_iv)));
        assertNotNull(((ImageView) code.findViewById(R.id.qrcode_barcode_iv)).getDrawable());
        assertNotNull(((ImageView) code.findViewById(R.id.qrcode_inner_iv)).getDrawable());
    }

    @Test
    public void aChargeAsksForSmsAndPasswordAndEndsUnpaidOrPaidUnderTheTestSwitch() throws Exception {
        PayQRCodeActivity code = openPaymentCode();
        click(code.findViewById(R.id.qrcode_tv));
        String qrNo = text(code, R.id.qrcode_inner_tv);
        // Has the server charge this code 25000 fen (¥250.00) as the shop 黄河书店; the app answers
        // with the SMS dialog found next.
        session.server.chargeCode(qrNo, 25000, "黄河书店");

        // The SMS dialog is picked out by its confirm button, since other dialogs may also be
        // listed as shown.
        Dialog sms = dialogWith(R.id.tv_pay_confirm);
        click(sms.findViewById(R.id.tv_send_code));
        await(() -> session.server.smsCode(session.uid, "qr-pay") != null);
        ((EditText) sms.findViewById(R.id.edit_pay_sms)).setText(session.server.smsCode(session.uid, "qr-pay"));
        click(sms.findViewById(R.id.tv_pay_confirm));

        // The password dialog shows the shop and the amount; its field encrypts with KeyUtil's hidden
        // key, which gives nothing here, so the server refuses and the dialog asks again.
        Dialog password = dialogWith(com.obvirio.wallet.R.id.dialog_tv_store);
        assertEquals("向黄河书店付款", text(password, com.obvirio.wallet.R.id.dialog_tv_store));
        assertEquals("250.00", text(password, com.obvirio.wallet.R.id.dialog_tv_amount));
        // Gives the secure keypad 200 ms to show; typeOnKeypad fails if no visible key carries the
        // label it needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        typeOnKeypad("802157");
        // Waits for the password dialog to close after the server's answer, before paying directly
        // through the view model.
        await(() -> !password.isShowing());

        // With the password as a working key would send it, the charge ends unpaid.
        code.viewModel.qrPayVerify(qrNo, "", SEALED);
        // Waits up to 12 seconds, longer than await's default of 5, for the result screen started
        // after qrPayVerify.
        await(12, () -> shadowOf(code).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that was peeked above.
        Intent fail = shadowOf(code).getNextStartedActivity();
        assertEquals(PayFailActivity.class.getName(), fail.getComponent().getClassName());
        // The fail page is built from that intent, so its extras drive the amount and reason
        // shown.
        PayFailActivity failed = Robolectric.buildActivity(PayFailActivity.class, fail).setup().get();
        assertEquals("¥250.00", text(failed, R.id.payresult_money_tv));
        assertEquals("支付未完成", text(failed, R.id.payresult_reason_tv));

        // Under the test switch a small charge, which needs no password, is paid, and its red packet is drawn.
        session.server.answerPaid(true);
        // A second code screen opens straight to the code, with no SMS step, since the code was
        // opened above; answerPaid(true) now makes the server report charges as paid.
        PayQRCodeActivity again = Robolectric.buildActivity(PayQRCodeActivity.class).setup().get();
        await(() -> "点击可查看付款码数字".equals(text(again, R.id.qrcode_tv)));
        click(again.findViewById(R.id.qrcode_tv));
        // 800 fen is ¥8.00, a charge small enough that the flow goes to the result screen without
        // a password.
        session.server.chargeCode(text(again, R.id.qrcode_inner_tv), 800, "黄河书店");
        await(12, () -> shadowOf(again).peekNextStartedActivity() != null);
        Intent success = shadowOf(again).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        // The paid amount arrives later than the page's setup, hence the await.
        await(() -> "¥8.00".equals(text(paid, R.id.pay_success2_money_tv)));
        assertEquals("立即领取", text(paid, R.id.tv_package_receive));
        // Receiving the red packet shows a dialog whose amount is a RollingTextView; afterwards
        // the button reads 已领取 and the hint 恭喜获得.
        click(paid.findViewById(R.id.tv_package_receive));
        Dialog packet = dialogWith(R.id.tv_package_amount);
        assertTrue(packet.findViewById(R.id.tv_package_amount) instanceof RollingTextView);
        await(() -> "已领取".equals(text(paid, R.id.tv_package_receive)));
        assertEquals("恭喜获得", text(paid, R.id.tv_package_amount_hint));
    }

    /** A photo of a QR code that says this text, as a PNG file. */
    private static File qrPicture(String content) throws Exception {
        // Asks for a 400x400 matrix, quiet zone included, and paints set cells black and the rest
        // white, pixel by pixel.
        BitMatrix matrix = new QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("code", ".png");
        // The temp file is removed when the JVM exits, so repeated scans leave no files behind.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Opens the scanner and chooses a picture of a QR code with this text from the gallery. */
    private ScanActivity scanPicture(String content) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Waits until the view model holds its scan config before the photo button is tapped.
        await(() -> scan.viewModel.scanConfigResult.getValue() != null);
        // The picker drops a tap within 600 ms of its last one, counted from the clock's start.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -1000L);
        click(scan.findViewById(R.id.scan_photo_ll));
        // The picker's start is consumed here, so the next started activity that callers read is
        // the routing result.
        assertNotNull(shadowOf(scan).getNextStartedActivity());
        LocalMedia media = new LocalMedia();
        media.setRealPath(qrPicture(content).getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // Instead of running the picker, calls the result listener held in the picker's shared
        // config with one chosen photo, as the picker does on return.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(chosen);
        // Stops at the first of three outcomes: another screen started, the scanner finishing, or
        // a shown dialog with a right-hand button, which is the link warning.
        await(() -> shadowOf(scan).peekNextStartedActivity() != null || scan.isFinishing()
                || ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.common_tv_right) != null));
        return scan;
    }

    @Test
    public void theScannerPreviewsWithZoomAndTorch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The scan view's camera field is read directly; it must already be open after setup.
        android.hardware.Camera camera = ((com.obvirio.wallet.ui.view.zxing.QRCodeView) scan.findViewById(R.id.zxingview)).mCamera;
        assertNotNull(camera);
        // 600 ms lets the preview start and the zoom bar become visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        android.widget.SeekBar zoom = scan.findViewById(R.id.scan_seekbar);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // The bar gives 100 steps per zoom level; for example, a max zoom of 10 would give a bar
        // maximum of 1000.
        assertEquals(100 * camera.getParameters().getMaxZoom(), zoom.getMax());
        // The flash button toggles the camera's flash mode between torch and off.
        click(scan.findViewById(R.id.scan_flash_ll));
        assertEquals("torch", camera.getParameters().getFlashMode());
        click(scan.findViewById(R.id.scan_flash_ll));
        assertEquals("off", camera.getParameters().getFlashMode());
    }

    @Test
    public void aScannedPictureIsRoutedByWhatItSays() throws Exception {
        ScanActivity merchant = scanPicture(MERCHANT);
        Intent pay = shadowOf(merchant).getNextStartedActivity();
        assertEquals(PayScanQRActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(MERCHANT, pay.getStringExtra("qrCode"));
        // After handing the code to the pay page, the scanner finishes.
        assertTrue(merchant.isFinishing());

        ScanActivity card = scanPicture("VIP 0001");
        // Text that is not a link goes to the empty-result page, and the scanner stays open.
        assertEquals(ScanEmptyActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!card.isFinishing());

        // The server's white list opens in the host's web view; any other link asks first.
        ArrayList<String> pages = new ArrayList<>();
        // Replaces the host's page opener with a recorder, so the URL it receives can be checked.
        PageHelper.getInstance().init((context, url, title) -> pages.add(url));
        // A link on the test server under /h5/, which falls on the server's white list.
        String notice = session.server.url() + "/h5/notice";
        ScanActivity listed = scanPicture(notice);
        assertEquals(notice, pages.get(0));
        assertTrue(listed.isFinishing());

        ScanActivity other = scanPicture("https://example.org/pay");
        Dialog warning = dialogWith(R.id.common_tv_right);
        assertEquals("安全提示", text(warning, R.id.common_dialog2_title_tv));
        // Nothing is started until the warning is confirmed.
        assertNull(shadowOf(other).peekNextStartedActivity());
        // Confirming hands the link to the system as an ACTION_VIEW intent.
        click(warning.findViewById(R.id.common_tv_right));
        Intent view = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/pay", view.getDataString());
    }

    @Test
    public void theScanPayPageKeepsAmountsInBoundsAndEndsUnpaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayScanQRActivity.class).putExtra("qrCode", MERCHANT);
        ActivityController<PayScanQRActivity> page = Robolectric.buildActivity(PayScanQRActivity.class, intent).setup();
        page.recreate(); // turned: the page keeps its code
        PayScanQRActivity pay = page.get();
        // After the recreate, the page is still open and loads the shop name and balance again.
        assertFalse(pay.isFinishing());
        await(() -> "黄河书店".equals(text(pay, R.id.tv_store_name)));
        await(() -> "可用余额￥1000.00".equals(text(pay, R.id.tv_wallet_amount)));
        EditText amount = pay.findViewById(R.id.edit_pay_money);
        View button = pay.findViewById(R.id.btn_scan_pay);
        // Typed, shown, and whether the button may be tapped.
        String[][] typed = {{"05", "5", "true"}, {"0123", "123", "true"}, {".5", "0.5", "true"}, {"1.234", "1.23", "true"},
                {"123456", "99999.99", "true"}, {"0", "0", "false"}};
        // Each row traced: 05 loses its leading zero; .5 gains a leading 0; 1.234 is cut to two
        // decimals; 123456 is capped at 99999.99; 0 stays but disables the button.
        for (String[] rule : typed) {
            amount.setText(rule[0]);
            // The typed text serves as the failure message, so a failing row is named.
            assertEquals(rule[0], rule[1], amount.getText().toString());
            assertEquals(rule[0], Boolean.parseBoolean(rule[2]), button.isEnabled());
        }

        // 250.00 asks for an SMS code first, then the password; the payment itself stays unpaid.
        amount.setText("250");
        // An amount of 250 asks for the SMS code before the password.
        click(button);
        Dialog sms = dialogWith(R.id.tv_pay_confirm);
        click(sms.findViewById(R.id.tv_send_code));
        await(() -> session.server.smsCode(session.uid, "qr-pay") != null);
        ((EditText) sms.findViewById(R.id.edit_pay_sms)).setText(session.server.smsCode(session.uid, "qr-pay"));
        click(sms.findViewById(R.id.tv_pay_confirm));
        // Only waits for the password dialog to show; the payment is then sent through the view
        // model.
        dialogWith(com.obvirio.wallet.R.id.dialog_tv_store);
        // Sends 25000 fen with the transaction number and payee from the query the page made when
        // it opened.
        pay.viewModel.qrActivePay("25000", pay.viewModel.qrQueryResult.getValue().getTxnNo(),
                pay.viewModel.qrQueryResult.getValue().getPayeeInfoString(), SEALED);
        // The page finishes once it has started the result screen.
        await(pay::isFinishing);
        Intent fail = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayFailActivity.class.getName(), fail.getComponent().getClassName());
        PayFailActivity failed = Robolectric.buildActivity(PayFailActivity.class, fail).setup().get();
        assertEquals("支付未完成", text(failed, R.id.payresult_reason_tv));
    }
}
