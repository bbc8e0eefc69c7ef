/*
 * Robolectric tests that drive the pay kit's cashier against a StandInServer session. Each test
 * starts a Session in the @Before method, builds a bare host activity and ends the session
 * afterwards. openCashier calls startPay, takes the intent the host was asked to start and builds
 * PayDrawerActivity from it, so the tests then work on real views found by id. The shared
 * PayCallback records every outcome as a string in one list, and tests compare that whole list
 * with the expected order of success, failure and cancel. Each click and tap is followed by
 * settle, so that main-looper work and server answers land before the next assertion.
 */
package com.obvirio.pay.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Session.await;
import static standin.Session.settle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvirio.pay.R;
import com.obvirio.pay.callback.PayCallback;
import com.obvirio.pay.callback.PayOrderCallback;
import com.obvirio.pay.ui.PayDrawerActivity;
import com.obvirio.pay.view.SixPwdEditTextV2;
import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.repo.RepoCallback;
import com.unionpay.uppay.PayActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Session;
import standin.StandInServer;

/** The cashier against the stand-in server: drawer, choices, merge, sign/SMS/password steps, channels, callbacks. */
@RunWith(RobolectricTestRunner.class)
public class CDZGPayKitTest {

    /**
     * Per-test session; its server and uid are copied into fields so helpers can preset accounts
     * and build orders for the bound user.
     */
    private Session session;
    private StandInServer server;
    private String uid;
    private Activity host;
    /**
     * Filled by the callback in call order: a single cancel gives ["canceled"]. Tests assert on
     * the whole list, so an extra or repeated callback fails them.
     */
    private final List<String> outcome = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onPaySuccess() {
            outcome.add("success");
        }

        @Override
        public void onPayFailed(int statusCode, String message) {
            // Code and message are joined with spaces, so onPayFailed(-1002, "支付失败") is recorded
            // as "failed -1002 支付失败".
            outcome.add("failed " + statusCode + " " + message);
        }

        @Override
        public void onPayCanceled() {
            outcome.add("canceled");
        }
    };

    @Before
    public void bindUser() throws Exception {
        session = Session.start();
        server = session.server;
        uid = session.uid;
        // A plain Activity taken through its lifecycle. It serves only as the caller of startPay,
        // so its shadow can report the intent the kit starts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unbind() throws Exception {
        session.end();
    }

    /**
     * Builds a one-shop order whose shop sum equals the main sum and whose shop order number is sn
     * plus "-1". Tenant uid and uid are both the session user, and the pay source is 1.
     */
    private PaymentOrder order(String sn, int sum) {
        List<PaymentShop> shops = Collections.singletonList(new PaymentShop.Builder().setOrderSn(sn + "-1").setShopId("s1").setSumAmount(sum).build());
        return new PaymentOrder.Builder().setMainOrderSn(sn).setSumAmount(sum).setTenantUid(uid).setUid(uid)
                .setPaySrc(1).setSplitShopAmounts(shops).build();
    }

    /** startPay, then the cashier screen it opens. */
    private PayDrawerActivity openCashier(String sn, int sum) throws InterruptedException {
        // startPay talks to the server before it opens anything, so the started intent is awaited
        // rather than read at once.
        CDZGPayKit.getInstance().startPay(host, order(sn, sum), callback);
        ShadowActivity shadowHost = shadowOf(host);
        await(() -> shadowHost.peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later look at the host's started
        // activities sees only what came after it.
        Intent intent = shadowHost.getNextStartedActivity();
        PayDrawerActivity drawer = Robolectric.buildActivity(PayDrawerActivity.class, intent).setup().get();
        // Lets the drawer's own requests, such as loading the method list, finish before callers
        // read its views.
        settle();
        return drawer;
    }

    private static RecyclerView methods(Activity drawer) {
        return drawer.findViewById(R.id.rv_payment_methods);
    }

    /**
     * Reads only the rows the RecyclerView has laid out and puts ';' after each name, so four rows
     * give "a;b;c;d;".
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_pay_name)).getText()).append(';');
        }
        return names.toString();
    }

    private static int checkIcon(RecyclerView list, int row) {
        ImageView check = list.getChildAt(row).findViewById(R.id.img_pay_check);
        // The shadow reports the resource id the drawable was loaded from, which tests compare
        // with the check, uncheck and gray mipmaps.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    private static void tap(RecyclerView list, int row) throws InterruptedException {
        list.getChildAt(row).performClick();
        settle();
    }

    private static void click(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    @Test
    public void startPayOpensTheCashierWhereMethodsAreChosenAndClosing() throws Exception {
        // The sum is in hundredths: 12345 is shown as "123.45".
        PayDrawerActivity drawer = openCashier("A100", 12345);
        assertEquals("123.45", ((TextView) drawer.findViewById(R.id.tv_pay_amount)).getText().toString());
        RecyclerView list = methods(drawer);
        assertEquals("电子钱包;支付宝;微信支付;云闪付;", names(list));
        // With no account preset for this user, the wallet row shows the gray check.
        assertEquals(R.mipmap.ic_pay_check_gray, checkIcon(list, 0));
        tap(list, 1);
        assertEquals(R.mipmap.ic_pay_check, checkIcon(list, 1));
        // Choosing another row unchecks the one chosen before, so only one method is selected at a
        // time.
        tap(list, 2);
        assertEquals(R.mipmap.ic_pay_uncheck, checkIcon(list, 1));
        assertEquals(R.mipmap.ic_pay_check, checkIcon(list, 2));
        // Tapping the checked row again clears the choice. With nothing chosen, pay now only shows
        // the toast.
        tap(list, 2);
        assertEquals(R.mipmap.ic_pay_uncheck, checkIcon(list, 2));
        click(drawer.findViewById(R.id.btn_pay_now));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Back counts as a cancel: the callback is told once and the drawer finishes.
        click(drawer.findViewById(R.id.btn_back));
        assertEquals(Collections.singletonList("canceled"), outcome);
        assertTrue(drawer.isFinishing());

        // A cashier the server refuses to load shows the server's message and opens nothing.
        CDZGPayKit.getInstance().startPay(host, order("A101", 0), callback);
        // The server refuses a zero-sum order. Its message becomes the toast and no intent reaches
        // the host.
        await(() -> "订单金额有误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void mergePaysTheRestWithAnotherMethod() throws Exception {
        // Account status 2 with a balance of 3000 against a 10000 order, so the wallet covers only
        // part of it and the row offers a merge.
        server.presetAccount(uid, 2, "张三", "110101199003070011", "13800001111", "6222021234567890128", 3000, 0);
        PayDrawerActivity drawer = openCashier("B200", 10000);
        RecyclerView list = methods(drawer);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_pay_merge).getVisibility());
        tap(list, 0);
        Dialog merge = ShadowDialog.getLatestDialog();
        Button confirm = merge.findViewById(R.id.btn_pay_merge);
        // The confirm button shows the whole order, ¥100.00. It stays disabled until a second
        // method for the rest is picked.
        assertEquals("组合支付  ¥100.00", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
        RecyclerView rest = merge.findViewById(R.id.rv_pay_merge);
        // The rest is shown on each row: 10000 - 3000 = 7000, shown as "¥70.00".
        assertEquals("¥70.00", ((TextView) rest.getChildAt(0).findViewById(R.id.tv_pay_amount)).getText().toString());
        tap(rest, 0);
        assertTrue(confirm.isEnabled());
        click(confirm);
        // After the merge the list narrows to the two methods used. Each shows its share with a
        // space after the sign: 30.00 and 70.00.
        assertEquals("电子钱包;支付宝;", names(list));
        assertEquals("¥ 30.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_merge_amount)).getText().toString());
        assertEquals("¥ 70.00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_merge_amount)).getText().toString());
        TextView again = drawer.findViewById(R.id.tv_choose);
        assertEquals(View.VISIBLE, again.getVisibility());
        // tv_choose is shown after a merge, and clicking it brings back all four methods.
        click(again);
        assertEquals("电子钱包;支付宝;微信支付;云闪付;", names(list));
    }

    @Test
    public void walletPaymentSignsThenTakesTheSmsCodeThenThePassword() throws Exception {
        server.presetAccount(uid, 2, "张三", "110101199003070011", "13800001111", "6222021234567890128", 50000, 0);
        AtomicReference<String> created = new AtomicReference<>();
        // Sets a pay password through the wallet kit's repo before paying. Any refusal is stored
        // as its message, so the "set" check stops the test here.
        CDZGWalletKit.getInstance().getPayRepo().setPwd("sealed-123456", "sealed-123456", new RepoCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                created.set(msg);
            }

            @Override
            public void onSuccess(String data) {
                created.set("set");
            }
        });
        await(() -> created.get() != null);
        assertEquals("set", created.get());

        PayDrawerActivity drawer = openCashier("C300", 30000);
        // With a 50000 balance and status 2, the wallet row is already checked when the cashier
        // opens.
        assertEquals(R.mipmap.ic_pay_check, checkIcon(methods(drawer), 0));
        click(drawer.findViewById(R.id.btn_pay_now));
        // An unsigned wallet first gets the sign dialog. It is recognised by its SMS view, since
        // while requests are in flight the latest dialog may be a different one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_sms) != null);
        Dialog sign = ShadowDialog.getLatestDialog();
        // The bound phone is masked down to its first three and last four digits.
        assertEquals("验证码已发送至 138****1111", ((TextView) sign.findViewById(R.id.tv_sign_phone)).getText().toString());

        // An agreement link opens the pay kit's web page.
        Spanned links = (Spanned) ((TextView) sign.findViewById(R.id.tv_protocol)).getText();
        // The first clickable span is the agreement link. Its click starts WebViewActivity from
        // the application, with the server's agreement url as the extra.
        links.getSpans(0, links.length(), ClickableSpan.class)[0].onClick(sign.findViewById(R.id.tv_protocol));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.obvirio.pay.base.WebViewActivity", page.getComponent().getClassName());
        assertEquals(server.url() + "/h5/sub-account-agreement", page.getStringExtra("url"));

        TextView getCode = sign.findViewById(R.id.tv_sign_sms);
        click(getCode);
        // The code exists only once the send request reaches the server, so the test waits for the
        // server to record it before checking the countdown.
        await(() -> server.smsCode(uid, "sign") != null);
        settle();
        // During the countdown the send view is disabled and its text ends with the resend suffix.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重发"));
        EditText code = sign.findViewById(R.id.dialog_sms_code_et);
        // An empty code shows the inline hint and the dialog stays.
        click(sign.findViewById(R.id.btn_sign_confirm));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.dialog_content_hint).getVisibility());
        code.setText(server.smsCode(uid, "sign"));
        click(sign.findViewById(R.id.btn_sign_confirm));
        // The right code is not enough: with the protocol box unticked the dialog answers with a
        // toast.
        assertEquals("请阅读并同意签约协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) sign.findViewById(R.id.check_protocol)).setChecked(true);
        click(sign.findViewById(R.id.btn_sign_confirm));

        // Signed: the same payment now asks for the pay SMS code (30000 is over the server's limit).
        await(() -> ShadowDialog.getLatestDialog() != sign && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sms_ok_btn) != null);
        // The dialog awaited just above must be a different one from the sign dialog and must
        // carry the SMS OK button.
        Dialog sms = ShadowDialog.getLatestDialog();
        click(sms.findViewById(R.id.dialog_sms_code_tv));
        await(() -> server.smsCode(uid, "pay") != null);
        ((EditText) sms.findViewById(R.id.dialog_sms_code_et)).setText("12");
        click(sms.findViewById(R.id.dialog_sms_ok_btn));
        // A code shorter than six digits is refused locally with a toast.
        assertEquals("请输入6位短信验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.dialog_sms_code_et)).setText(server.smsCode(uid, "pay"));
        click(sms.findViewById(R.id.dialog_sms_ok_btn));

        // The password dialog encrypts with KeyUtil's hidden key, which gives nothing here, so the
        // server refuses the password and the dialog shows its message and asks again.
        Dialog password = ShadowDialog.getLatestDialog();
        SixPwdEditTextV2 field = password.findViewById(R.id.bbpwd);
        assertNotNull(field);
        // Lets the password dialog's delayed setup run before the six digits go in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Fills all six digits at once; the test then waits for the server's answer to appear in
        // the tips line.
        field.setRawValue("123456");
        TextView tips = password.findViewById(R.id.dialog_paypwd_tips_tv);
        // The refusal lands in the tips line, the dialog stays open and no callback has fired, so
        // outcome is still empty.
        await(() -> tips.getText().toString().startsWith("支付密码错误"));
        assertTrue(password.isShowing());
        assertTrue(outcome.isEmpty());
    }

    @Test
    public void aChannelPaymentStaysUnpaidUntilTheTestSwitch() throws Exception {
        // A package named com.unionpay is installed so that row 3, the UnionPay method, can start
        // its channel.
        PackageInfo unionPay = new PackageInfo();
        unionPay.packageName = "com.unionpay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(unionPay);
        PayDrawerActivity drawer = openCashier("D400", 8800);
        tap(methods(drawer), 3);
        click(drawer.findViewById(R.id.btn_pay_now));
        ShadowActivity shadowDrawer = shadowOf(drawer);
        // The channel is started for a result from the drawer, not from the host, so the drawer's
        // shadow is the one polled.
        await(() -> shadowDrawer.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowDrawer.getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());

        // The UnionPay stand-in answers "cancel".
        PayActivity control = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        // The result code and intent that PayActivity set are passed back to the drawer as its
        // returned result.
        shadowDrawer.receiveResult(started.intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
        assertEquals("用户取消了云闪付支付", ShadowToast.getTextOfLatestToast());

        // Should the UnionPay app say "success", the server's ledger still says unpaid.
        shadowDrawer.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        await(() -> !outcome.isEmpty());
        // The channel's own "success" is not taken as paid. The server still reports the order
        // unpaid, so the callback gets failure -1002.
        assertEquals(Collections.singletonList("failed -1002 支付失败"), outcome);

        // From here on the server answers paid, so pressing pay now again adds "success" as the
        // second outcome and finishes the drawer.
        server.answerPaid(true);
        click(drawer.findViewById(R.id.btn_pay_now));
        await(() -> outcome.size() == 2);
        assertEquals("success", outcome.get(1));
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void queryOrderResultHandsOnTheServersAnswer() throws Exception {
        // The cashier is opened so that the server has order E500 before it is queried.
        openCashier("E500", 500);
        AtomicReference<String> answer = new AtomicReference<>();
        PayOrderCallback orderCallback = new PayOrderCallback() {
            @Override
            public void onSuccess(String json) {
                answer.set(json);
            }

            @Override
            public void onFailed() {
                answer.set("failed");
            }
        };
        CDZGPayKit.getInstance().queryOrderResult("E500", orderCallback);
        await(() -> answer.get() != null);
        // The server's JSON is passed on as it is: payState "0" and the order's amount of 500.
        assertEquals("{\"mainOrderSn\":\"E500\",\"payState\":\"0\",\"payStateDesc\":\"未支付\",\"payAmount\":500}", answer.get());
        answer.set(null);
        // An order the server doesn't know goes to onFailed, which carries no message.
        CDZGPayKit.getInstance().queryOrderResult("unknown", orderCallback);
        await(() -> answer.get() != null);
        assertEquals("failed", answer.get());
    }
}
