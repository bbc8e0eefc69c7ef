/*
 * Robolectric tests of the wallet account pages against a StandInServer session that is started
 * and ended around each test. PageHelper is given a lambda that records every url it is asked to
 * open, so agreement links are checked through the pages list. Pictures of ID and bank cards come
 * from Session.picture and are handed straight to the image picker's result listener by pick,
 * skipping the gallery; the filled fields are then read back from the page. accountStatus asks a
 * fresh WalletViewModel for the server's view, so each step can be checked against status 0, 1 or
 * 2.
 */
package com.obvirio.wallet.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Session.await;
import static standin.Session.settle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.obvirio.wallet.model.WalletInfo;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.ui.wallet.WalletActiveActivity;
import com.obvirio.wallet.ui.wallet.viewmodel.WalletViewModel;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Session;

/** Opening the wallet account, the bank card scan, changing the card and activating, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletAccountTest {

    /**
     * Both card numbers are plain digits; the pages show them in groups of four, as the assertions
     * below expect.
     */
    private static final String CARD = "6222021234567890128";
    private static final String NEW_CARD = "6217001234567890122";

    private Session session;
    /**
     * Urls in the order PageHelper was asked to open them; its size counts the opens.
     */
    private final List<String> pages = new ArrayList<>();

    @Before
    public void bindUser() throws Exception {
        session = Session.start();
        // Pages open through this lambda instead of an activity, so the effect of a link is the
        // url added to pages.
        PageHelper.getInstance().init((context, url, title) -> pages.add(url));
        // The picker drops taps within 600 ms of its last one; each test's clock starts over.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
    }

    @After
    public void unbind() throws Exception {
        session.end();
    }

    /** The account status the wallet itself reads. */
    private static int accountStatus() throws InterruptedException {
        // A new model on each call, with an observer registered forever. The first WalletInfo it
        // posts is read for acctStatus.
        WalletViewModel model = new WalletViewModel();
        AtomicReference<WalletInfo> info = new AtomicReference<>();
        model.walletInfo.observeForever(info::set);
        model.getWalletInfo();
        await(() -> info.get() != null);
        return info.get().getAcctStatus();
    }

    /** The gallery's answer, as the picker hands it back once a picture is chosen. */
    private static void pick(File picture) {
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // Calls the listener held by the picker config as though one picture had been chosen. The
        // page must have opened the picker first, which is why each caller clicks the picture view
        // before pick.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(chosen);
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        // Moving the clock on by a second before each click keeps it outside the picker's 600 ms
        // window and runs pending delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void fillIdCard(AccountOpenActivity open) throws Exception {
        click(open, R.id.open_idcard_iv1);
        pick(Session.picture("姓名 张三", "住址 北京市东城区景山前街4号", "公民身份号码 110101199003070011"));
        // The front side fills the ID number field. The back side counts as done once the view
        // model holds the uploaded back image url.
        await(() -> "110101199003070011".equals(text(open, R.id.open_idcard_tv)));
        click(open, R.id.open_idcard_iv2);
        pick(Session.picture("签发机关 北京市公安局东城分局", "有效期限 2020.01.01-2040.01.01"));
        await(() -> open.viewModel.backImageUrl.getValue() != null);
    }

    @Test
    public void aNewUserOpensAnAccount() throws Exception {
        // A fresh session user has no account: status 0.
        assertEquals(0, accountStatus());
        AccountOpenActivity open = Robolectric.buildActivity(AccountOpenActivity.class).setup().get();
        fillIdCard(open);
        assertEquals("张三", text(open, R.id.open_name_tv));

        ((EditText) open.findViewById(R.id.open_bank_code)).setText(CARD);
        // Input is grouped in fours with spaces. A 19-digit number fills the field, so a 20th
        // digit is dropped.
        assertEquals("6222 0212 3456 7890 128", text(open, R.id.open_bank_code));
        ((EditText) open.findViewById(R.id.open_bank_code)).append("4"); // a 20th digit is not taken
        assertEquals("6222 0212 3456 7890 128", text(open, R.id.open_bank_code));
        ((EditText) open.findViewById(R.id.open_phone)).setText("13912345678");
        click(open, R.id.open_occupation_root);
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The occupation wheel loads its list asynchronously. A max value of 8 shows it has
        // loaded; value 1 is then picked and confirmed.
        await(() -> ((NumberPicker) wheel.getContentView().findViewById(R.id.wheel_picker)).getMaxValue() == 8);
        ((NumberPicker) wheel.getContentView().findViewById(R.id.wheel_picker)).setValue(1);
        wheel.getContentView().findViewById(R.id.wheel_ok_tv).performClick();
        assertEquals("专业技术人员", text(open, R.id.open_user_education));

        // The agreements come first, then the code goes to the phone given.
        click(open, R.id.opne_code_tv);
        // Asking for a code before ticking the agreement box is refused with a toast.
        assertEquals("请先同意服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) open.findViewById(R.id.open_check_box)).setChecked(true);
        click(open, R.id.open_bankSLA);
        // The service agreement link ends up as a url under the server's /h5 path, recorded in
        // pages.
        await(() -> pages.contains(session.server.url() + "/h5/account-service-agreement"));
        click(open, R.id.opne_code_tv);
        await(() -> session.server.smsCode(session.uid, "open") != null);
        // Once the code is sent, the button is disabled for its countdown.
        await(() -> !open.findViewById(R.id.opne_code_tv).isEnabled());

        ((EditText) open.findViewById(R.id.opne_code_et)).setText("000000".equals(session.server.smsCode(session.uid, "open")) ? "111111" : "000000");
        // The typed code is made to differ from the server's: 111111 if the server's is 000000,
        // otherwise 000000. So the commit fails and the status stays 0.
        click(open, R.id.open_commit);
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, accountStatus());

        ((EditText) open.findViewById(R.id.opne_code_et)).setText(session.server.smsCode(session.uid, "open"));
        click(open, R.id.open_commit);
        // With the right code the account opens, the page finishes and the status read back
        // becomes 1.
        await(() -> "开户成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(open.isFinishing());
        assertEquals(1, accountStatus());
    }

    @Test
    public void aLinkOpensItsPageOnceAndNotAgainAfterARotation() throws Exception {
        // The controller is kept so the same activity can be recreated, as on a rotation.
        ActivityController<AccountOpenActivity> controller = Robolectric.buildActivity(AccountOpenActivity.class).setup();
        click(controller.get(), R.id.open_bankSLA);
        await(() -> pages.size() == 1);
        controller.recreate();
        settle();
        // Recreation doesn't replay the earlier open, so pages still holds one url.
        assertEquals(1, pages.size());
        click(controller.get(), R.id.open_bankSLA); // fetched already: opens at once
        assertEquals(2, pages.size());
    }

    @Test
    public void anEmptyFieldIsNamedBeforeAnythingIsSent() throws Exception {
        AccountOpenActivity open = Robolectric.buildActivity(AccountOpenActivity.class).setup().get();
        // The toast names the first empty field, the name, before any request is sent.
        click(open, R.id.opne_code_tv);
        await(() -> "请输入姓名".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) open.findViewById(R.id.open_name_tv)).setText("张三");
        ((EditText) open.findViewById(R.id.open_idcard_tv)).setText("110101199003070011");
        ((EditText) open.findViewById(R.id.open_phone)).setText("139");
        // With name and ID filled in, a three-digit phone fails with the phone message, and the
        // server never records an open code.
        click(open, R.id.open_commit);
        await(() -> "请输入银行预留手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, session.server.smsCode(session.uid, "open"));
    }

    /**
     * The bank card scanner with the camera permission given. Robolectric has no camera, so CameraX
     * refuses to bind the preview, on the main thread, as it would on a device without one; the
     * gallery button works all the same.
     */
    private static OCRBankActivity openScanner(Intent intent) throws InterruptedException {
        ActivityController<OCRBankActivity> scanner = Robolectric.buildActivity(OCRBankActivity.class, intent);
        // Holds the exception that setup throws when CameraX can't bind. The loop gives the
        // binding time to fail on the main looper.
        IllegalArgumentException noCamera = null;
        try {
            scanner.setup();
            for (int i = 0; i < 100; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } catch (IllegalArgumentException refused) {
            noCamera = refused;
        }
        // Passes only if the camera was refused; the exception text is the failure message.
        assertTrue(String.valueOf(noCamera), noCamera != null && noCamera.getMessage().startsWith("No available camera"));
        return scanner.get();
    }

    @Test
    public void theScannedCardFillsTheCardNumber() throws Exception {
        // With the permission granted, the scan button starts OCRBankActivity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AccountOpenActivity open = Robolectric.buildActivity(AccountOpenActivity.class).setup().get();
        click(open, R.id.img_bank_scan);
        ShadowActivity.IntentForResult scan = shadowOf(open).getNextStartedActivityForResult();
        OCRBankActivity ocr = openScanner(scan.intent);
        click(ocr, R.id.btn_card_picture);
        pick(Session.picture("6222 0212 3456 7890 128"));
        // The scanner finishes itself and returns the recognised number, as digits only, in the
        // cardNo extra.
        await(ocr::isFinishing);
        Intent result = shadowOf(ocr).getResultIntent();
        assertEquals(CARD, result.getStringExtra("cardNo"));
        // Passing the result back fills the open page's card field in groups of four.
        shadowOf(open).receiveResult(scan.intent, shadowOf(ocr).getResultCode(), result);
        assertEquals("6222 0212 3456 7890 128", text(open, R.id.open_bank_code));

        // A picture without a card number is refused with the server's message.
        OCRBankActivity again = openScanner(new Intent());
        click(again, R.id.btn_card_picture);
        pick(Session.picture("没有卡号"));
        await(() -> "未识别到银行卡号，请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theBoundCardIsChangedAndTheWalletActivated() throws Exception {
        // Status 1 with a bound card. The change page loads that card and shows its last digits,
        // its bank name and the masked phone.
        session.server.presetAccount(session.uid, 1, "张三", "110101199003070011", "13912345678", CARD, 0, 0);
        AccountChangeActivity change = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
        await(() -> text(change, R.id.card_num_tv).endsWith("0128"));
        assertEquals("中国工商银行", text(change, R.id.card_name_tv));
        assertEquals("139****5678", text(change, R.id.change_phone));
        ((EditText) change.findViewById(R.id.change_card)).setText(NEW_CARD);
        click(change, R.id.change_commit);
        // Committing before a code has been requested is refused with a toast.
        assertEquals("请先获取短信验证码", ShadowToast.getTextOfLatestToast());
        click(change, R.id.opne_code_tv);
        await(() -> session.server.smsCode(session.uid, "change") != null);
        ((EditText) change.findViewById(R.id.opne_code_et)).setText(session.server.smsCode(session.uid, "change"));
        click(change, R.id.change_commit);
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isFinishing());

        // After the change, the activation page shows the new card's last four digits. Committing
        // activates the wallet, and the status becomes 2.
        WalletActiveActivity active = Robolectric.buildActivity(WalletActiveActivity.class).setup().get();
        await(() -> text(active, R.id.open_card).contains("0122"));
        click(active, R.id.tv_commit);
        await(() -> "钱包激活成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(active.isFinishing());
        assertEquals(2, accountStatus());
    }
}
