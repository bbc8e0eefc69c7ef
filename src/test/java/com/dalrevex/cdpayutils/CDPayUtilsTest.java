package com.dalrevex.cdpayutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.Session.await;
import static standin.Session.settle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvirio.pay.R;
import com.obvirio.pay.callback.PayOrderCallback;
import com.obvirio.pay.kit.CDZGPayKit;
import com.obvirio.pay.ui.PayDrawerActivity;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.Session;

/** CDPayUtils: a page's order JSON made into the pay kit's order, and the cashier's three outcomes as the app's answers. */
@RunWith(RobolectricTestRunner.class)
public class CDPayUtilsTest {

    private Session session;
    private Activity host;
    /**
     * Each outcome as one string, in the order the callback got them; an empty list means nobody
     * was answered.
     */
    private final List<String> answers = new ArrayList<>();
    private final CDPayUtils.AppCustomPayCallback callback = new CDPayUtils.AppCustomPayCallback() {
        @Override
        public void onPaySuccess() {
            answers.add("success");
        }

        @Override
        public void onPayFailed(int code, String message) {
            answers.add("failed " + code + " " + message);
        }

        @Override
        public void onPayCanceled() {
            answers.add("canceled");
        }
    };

    @Before
    public void setUp() throws Exception {
        session = Session.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        session.end();
    }

    private String order(String sn, String orderList) {
        // Both uid and tenantUid take the session's uid. The sum of 8800 is in hundredths, which
        // is why the drawer shows 88.00. When orderList is null the key is left out completely;
        // this produces the "no shop list" case.
        return "{\"type\":\"callCDPayment\",\"uid\":\"" + session.uid + "\",\"tenantUid\":\"" + session.uid + "\",\"mainOrderSn\":\"" + sn
                + "\",\"paySrc\":1,\"sumAmount\":8800,\"orderTimeout\":900,\"sdkToken\":\"\",\"sign\":\"s\",\"nonce\":\"n\",\"extData\":\"e\""
                + (orderList == null ? "" : ",\"orderList\":" + orderList) + "}";
    }

    /**
     * Waits for the host to start the cashier and then builds it from that intent. The settle
     * afterwards lets the drawer's loading finish before any view is read.
     */
    private PayDrawerActivity cashier() throws InterruptedException {
        ShadowActivity shadowHost = shadowOf(host);
        await(() -> shadowHost.peekNextStartedActivity() != null);
        PayDrawerActivity drawer = Robolectric.buildActivity(PayDrawerActivity.class, shadowHost.getNextStartedActivity()).setup().get();
        settle();
        return drawer;
    }

    @Test
    public void theOrderIsParsedIntoThePayKitsOrder() throws Exception {
        // The two shop orders add up to the main sum: 5000 + 3800 = 8800.
        CDPayUtils.getInstance().initPaymentDataAndDoPay(host, order("O-1",
                "[{\"orderSn\":\"O-1-a\",\"shopId\":\"s1\",\"sumAmount\":5000},{\"orderSn\":\"O-1-b\",\"shopId\":\"s2\",\"sumAmount\":3800,\"isSupportWelfareFlag\":1}]"), callback);
        PayDrawerActivity drawer = cashier();
        assertEquals("88.00", ((TextView) drawer.findViewById(R.id.tv_pay_amount)).getText().toString());
        // The server holds the order under its main order number with its sum.
        AtomicReference<String> held = new AtomicReference<>();
        CDZGPayKit.getInstance().queryOrderResult("O-1", new PayOrderCallback() {
            @Override
            public void onSuccess(String json) {
                held.set(json);
            }

            @Override
            public void onFailed() {
                held.set("failed");
            }
        });
        await(() -> held.get() != null);
        // The server's record is searched for the main order number and a payAmount equal to the
        // sent sum.
        assertTrue(held.get(), held.get().contains("\"mainOrderSn\":\"O-1\"") && held.get().contains("\"payAmount\":8800"));

        // No shop list: the pay kit opens nothing and nobody is answered; not JSON: the caller gets the JSON error.
        CDPayUtils.getInstance().initPaymentDataAndDoPay(host, order("O-2", null), callback);
        settle();
        // A missing orderList leaves the host with no started activity.
        assertNull(shadowOf(host).getNextStartedActivity());
        try {
            // A plain word is not JSON, so the JSONException reaches the caller rather than the
            // callback.
            CDPayUtils.getInstance().initPaymentDataAndDoPay(host, "callCDPayment", callback);
            fail();
        } catch (JSONException expected) {
            // no payment started
        }
        assertTrue(answers.isEmpty());
    }

    @Test
    public void theCashiersThreeOutcomesComeBack() throws Exception {
        String shops = "[{\"orderSn\":\"P-1-a\",\"shopId\":\"s1\",\"sumAmount\":8800}]";
        // UnionPay says success but the server's ledger says unpaid: failure; with the test-only paid switch: success.
        PackageInfo unionPay = new PackageInfo();
        // Registers a package under this name with the package manager before the cashier opens.
        unionPay.packageName = "com.unionpay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(unionPay);
        CDPayUtils.getInstance().initPaymentDataAndDoPay(host, order("P-2", shops.replace("P-1", "P-2")), callback);
        PayDrawerActivity drawer = cashier();
        RecyclerView methods = drawer.findViewById(R.id.rv_payment_methods);
        // Picks the fourth entry in the method list, which is the one that leads the pay button to
        // UnionPay's PayActivity.
        methods.getChildAt(3).performClick();
        settle();
        drawer.findViewById(R.id.btn_pay_now).performClick();
        ShadowActivity shadowDrawer = shadowOf(drawer);
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The drawer may start other activities first. The loop consumes started activities until
        // a PayActivity one appears, for up to 15 real seconds.
        com.dalrevex.gsapp.LaunchApp.await(15, () -> (next[0] = shadowDrawer.getNextStartedActivityForResult()) != null
                && PayActivity.class.getName().equals(next[0].intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult started = next[0];
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        // Hands the drawer a RESULT_OK with pay_result "success", as if it came back from
        // UnionPay.
        shadowDrawer.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        await(() -> answers.size() == 1);
        // UnionPay reported success, but the server's ledger says unpaid, so the callback gets
        // failure code -1002.
        assertEquals("failed -1002 支付失败", answers.get(0));
        // Once the server answers paid, pressing pay again on the same drawer produces success.
        session.server.answerPaid(true);
        drawer.findViewById(R.id.btn_pay_now).performClick();
        await(() -> answers.size() == 2);
        assertEquals("success", answers.get(1));
        // Drains the host's started activities so the next cashier call finds the new order's
        // drawer and not an intent left over from before.
        while (shadowOf(host).getNextStartedActivity() != null) {
            shadowOf(host).getNextStartedActivityForResult();
        }
        // Closed: cancel.
        CDPayUtils.getInstance().initPaymentDataAndDoPay(host, order("P-1", shops), callback);
        drawer = cashier();
        // Closing the drawer with its back button gives the third answer, "canceled".
        drawer.findViewById(R.id.btn_back).performClick();
        settle();
        assertEquals(Arrays.asList("failed -1002 支付失败", "success", "canceled"), answers);

    }
}
