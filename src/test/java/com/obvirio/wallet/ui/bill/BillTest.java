/*
 * Checks the bill screens against the session's server after filling its ledger through the wallet
 * kit's repos with recharges, a withdrawal, scan payments, red packets and a refund. Helpers read
 * a list's adapter data and lay the RecyclerView out at phone size so its rows exist as views.
 * They also find a detail page's rows by label and advance the main looper so refresh animations
 * finish. Network failure is made by pointing CDZGCoreKit's static baseUrl at a port nobody
 * listens on; each test restores the saved address before going on, so later requests reach the
 * server again. Setup sets the payment password to SEALED, the same value the repo calls pass.
 */
package com.obvirio.wallet.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.Session.SEALED;
import static standin.Session.await;
import static standin.Session.click;
import static standin.Session.result;
import static standin.Session.setPassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.BillModel;
import com.obvirio.wallet.model.QrActivePayModel;
import com.obvirio.wallet.model.QrActiveQueryModel;
import com.obvirio.wallet.repo.OfflineRepo;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.view.ChooseTimePop;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Session;

/** The bill lists and details, against the stand-in server's ledger. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillTest {

    private static final String MERCHANT = "https://qr.95516.com/00010000/10000002";

    private Session session;

    @Before
    public void openWallet() throws Exception {
        session = Session.startWithWallet(100000, 0);
        setPassword(SEALED);
    }

    @After
    public void unbind() throws Exception {
        session.end();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<BillModel> rows(Activity activity) {
        // Reads the adapter's data rather than its views, so counts include rows that are not laid
        // out.
        return ((BaseQuickAdapter<BillModel, ?>) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter()).getData();
    }

    /** The list's row at this position, laid out as on a phone's screen. */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // A RecyclerView has no child views until it is measured and laid out, so it is given an
        // exact 1080×1920 size. getChildAt then counts from the first visible row, which here is
        // row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static boolean showsEmptyView(Activity activity) {
        // Both conditions are needed: the data is also empty before the first load ends, and only
        // the adapter's empty view marks a finished, empty list.
        return rows(activity).isEmpty()
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter()).hasEmptyView();
    }

    /** Scans the merchant's code and pays this many fen from the wallet; returns the payment's number. */
    private static String scanPay(long fen) throws InterruptedException {
        OfflineRepo repo = CDZGWalletKit.getInstance().getOfflineRepo();
        AtomicReference<QrActiveQueryModel> merchant = new AtomicReference<>();
        // Looks up the merchant behind the code. onError leaves the reference null, so a failure
        // shows only as await's condition never turning true.
        repo.qrActiveQuery(MERCHANT, new RepoCallback<QrActiveQueryModel>() {
            @Override
            public void onSuccess(QrActiveQueryModel data) {
                merchant.set(data);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        await(() -> merchant.get() != null);
        AtomicReference<QrActivePayModel> paid = new AtomicReference<>();
        // The amount goes as a fen string, so 800 becomes "800". The transaction number and payee
        // info come from the lookup, and SEALED is the password set in setup.
        repo.qrActivePay(String.valueOf(fen), merchant.get().getTxnNo(), merchant.get().getPayeeInfoString(), SEALED,
                new RepoCallback<QrActivePayModel>() {
                    @Override
                    public void onSuccess(QrActivePayModel data) {
                        paid.set(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
        await(() -> paid.get() != null);
        // The payment number is returned so the detail and refund-code pages can be compared with
        // it.
        return paid.get().getPayNo();
    }

    /** Opens the detail page that this activity started last. */
    private static TradeBillDetailActivity openDetail(Activity from) {
        // Takes and removes the latest intent, so each call consumes the detail page it opens.
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(TradeBillDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(TradeBillDetailActivity.class, detail).setup().get();
    }

    /** The value of the detail row with this label. */
    private static View detailRow(Activity detail, String label) {
        // Each child is one label-and-value row. The whole row is returned so a test can click it,
        // and a missing label fails the test.
        LinearLayout rows = detail.findViewById(R.id.bill_detail_content_ll);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(((TextView) rows.getChildAt(i).findViewById(R.id.bill_left_tv)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Lets the refresh layout's pull animation run to its end, which starts the reload. */
    private static void pull() {
        // Advances the looper's clock two seconds, past the pull animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Points the wallet's requests at a port where nothing listens; gives back the address to restore. */
    private static String accountServerGone() throws Exception {
        String url = CDZGCoreKit.getInstance().getBaseUrl();
        // Port 0 picks a free port, and closing the socket at the end of the try leaves nothing
        // listening there. Connections to it are therefore refused, which the toast check later
        // reads as "Failed to connect".
        try (ServerSocket closed = new ServerSocket(0)) {
            ReflectionHelpers.setStaticField(CDZGCoreKit.class, "baseUrl", "http://127.0.0.1:" + closed.getLocalPort());
        }
        return url;
    }

    /** A load-more while the server is out of reach keeps the rows; with it back, the next one brings the missing page. */
    private static void loadMoreFailsThenComesAgain(Activity list, int shown, int all) throws Exception {
        SmartRefreshLayout refresh = list.findViewById(R.id.only_smart);
        String url = accountServerGone();
        refresh.autoLoadMore();
        pull();
        // the list holds its finish back and then closes its footer on the looper's clock, which has to run until it rests
        await(() -> {
            // Each poll moves the clock 100 ms, until the footer's state settles to None.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return refresh.getState() == RefreshState.None;
        });
        // The failed load must leave the rows already shown in place.
        assertEquals(shown, rows(list).size());
        // The saved address is restored before retrying, so the second load reaches the server.
        ReflectionHelpers.setStaticField(CDZGCoreKit.class, "baseUrl", url);
        refresh.autoLoadMore();
        pull();
        // With 15 rows to a page, the retry adds the rest: 17 entries come back as 15 and then 2.
        await(() -> rows(list).size() == all);
    }

    private static PopupWindow latestPopup() {
        // The popup the screen showed last: the type wheel or the month picker.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theTradeBillPagesAndFiltersByTypeAndMonth() throws Exception {
        // Unpaid, no money moves and the list stays empty.
        TradeBillActivity none = Robolectric.buildActivity(TradeBillActivity.class).setup().get();
        await(() -> showsEmptyView(none));

        session.server.answerPaid(true);
        // Sixteen recharges of 100 fen and one withdrawal of 5000 fen make 17 entries. Newest
        // first, so row 0 is the withdrawal, type "04", shown as 50.00.
        for (int i = 0; i < 16; i++) {
            result(answer -> CDZGWalletKit.getInstance().getAccountRepo().userRecharge(100, SEALED, answer));
        }
        result(answer -> CDZGWalletKit.getInstance().getAccountRepo().userWithDraw(5000, SEALED, answer));
        TradeBillActivity bills = Robolectric.buildActivity(TradeBillActivity.class).setup().get();
        Calendar now = Calendar.getInstance();
        // Calendar months start at zero, so 1 is added to get the "yyyy-MM" label.
        String month = String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(month, text(bills, R.id.bill_time_tv));
        await(() -> rows(bills).size() == 15);
        assertEquals("04", rows(bills).get(0).getChargeType());
        assertEquals("50.00", rows(bills).get(0).getChargeAmt());
        loadMoreFailsThenComesAgain(bills, 15, 17);
        // The account statement pages the same way.
        AccountBillActivity account = Robolectric.buildActivity(AccountBillActivity.class).setup().get();
        // The account statement holds the same 17 entries and also shows 15 at first.
        await(() -> rows(account).size() == 15);
        loadMoreFailsThenComesAgain(account, 15, 17);

        // Type: the fifth entry is 提现.
        click(bills.findViewById(R.id.bill_right_ll));
        View typePop = latestPopup().getContentView();
        ((NumberPicker) typePop.findViewById(R.id.wheel_picker)).setValue(4);
        click(typePop.findViewById(R.id.wheel_ok_tv));
        assertEquals("提现", text(bills, R.id.bill_right_tv));
        await(() -> rows(bills).size() == 1 && "04".equals(rows(bills).get(0).getChargeType()));

        // Month: December of last year holds nothing.
        click(bills.findViewById(R.id.bill_time_ll));
        ChooseTimePop timePop = (ChooseTimePop) latestPopup();
        // The year wheel runs from 1950 through the current year, which makes current−1950+1
        // items. Index years−1 is this year and years−2 is last year. The month wheel counts from
        // zero, so 11 is December.
        int years = now.get(Calendar.YEAR) - 1950 + 1;
        timePop.view.setOneWheelItem(years - 2);
        timePop.view.setTwoWheelItem(11);
        click(timePop.view.findViewById(R.id.okBtn));
        // The label reads the previous year followed by "-12".
        assertEquals((now.get(Calendar.YEAR) - 1) + "-12", text(bills, R.id.bill_time_tv));
        await(() -> showsEmptyView(bills));
    }

    @Test
    public void aRowOpensItsDetailItsRedPacketAndItsLinkedRecords() throws Exception {
        session.server.answerPaid(true);
        // One 800-fen payment, whose row offers a red packet.
        String payNo = scanPay(800);
        TradeBillActivity bills = Robolectric.buildActivity(TradeBillActivity.class).setup().get();
        await(() -> rows(bills).size() == 1);
        View packet = row(bills, 0).findViewById(R.id.bill_red_packet);
        assertEquals(View.VISIBLE, packet.getVisibility());
        // Clicking the packet claims it, and a toast says so. After the reload the list has two
        // rows, newest first: the red packet's entry "07", then the payment with its giftId now
        // empty.
        click(packet);
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        pull();
        await(() -> rows(bills).size() == 2);
        assertEquals("07", rows(bills).get(0).getChargeType());
        assertEquals("", rows(bills).get(1).getGiftId());

        // The red packet's record links back to the payment, whose page shows its number as a barcode.
        click(row(bills, 0));
        TradeBillDetailActivity redPacket = openDetail(bills);
        // Money received is shown with a leading "+".
        assertEquals("+" + rows(bills).get(0).getChargeAmt(), text(redPacket, R.id.bill_detail_money_tv));
        // Looked up while the server is out of reach: the page says why nothing opens.
        String url = accountServerGone();
        click(detailRow(redPacket, "关联记录"));
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to connect"));
        assertNull(shadowOf(redPacket).getNextStartedActivity());
        ReflectionHelpers.setStaticField(CDZGCoreKit.class, "baseUrl", url);
        click(detailRow(redPacket, "关联记录"));
        TradeBillDetailActivity payment = openDetail(redPacket);
        // 800 fen paid out shows as -8.00.
        assertEquals("-8.00", text(payment, R.id.bill_detail_money_tv));
        assertEquals(payNo, text(payment, R.id.bill_detail_code_tv));
        await(() -> ((ImageView) payment.findViewById(R.id.bill_detail_code_iv)).getDrawable() != null);
        // The refund marker stays hidden while no refund exists.
        assertEquals(View.GONE, payment.findViewById(R.id.bill_detail_back_tv).getVisibility());

        // A refund's record links back to the payment too, which then says a refund exists.
        session.server.refund(session.uid, payNo);
        TradeBillActivity again = Robolectric.buildActivity(TradeBillActivity.class).setup().get();
        await(() -> rows(again).size() == 3);
        click(row(again, 0));
        TradeBillDetailActivity refund = openDetail(again);
        assertEquals("+8.00", text(refund, R.id.bill_detail_money_tv));
        click(detailRow(refund, "原订单号"));
        TradeBillDetailActivity refunded = openDetail(refund);
        // After the refund, the linked payment's page shows the refund marker.
        assertEquals(View.VISIBLE, refunded.findViewById(R.id.bill_detail_back_tv).getVisibility());
    }

    @Test
    public void theAccountStatementShowsBalancesAndAPaymentsRefundCode() throws Exception {
        session.server.answerPaid(true);
        String payNo = scanPay(800);
        AccountBillActivity account = Robolectric.buildActivity(AccountBillActivity.class).setup().get();
        await(() -> rows(account).size() == 1);
        // The balance column shows the amount left after the 8.00 payment.
        assertEquals("992.00", rows(account).get(0).getAfterAmount());
        assertEquals("余额 992.00", ((TextView) row(account, 0).findViewById(R.id.bill_balance_tv)).getText().toString());
        click(row(account, 0));
        // Clicking a statement row opens the refund code screen, carrying the payment number as
        // "orderNo".
        Intent code = shadowOf(account).getNextStartedActivity();
        assertEquals(payNo, code.getStringExtra("orderNo"));
        RefundCodeActivity refundCode = Robolectric.buildActivity(RefundCodeActivity.class, code).setup().get();
        assertEquals(payNo, text(refundCode, R.id.bill_detail_code_tv));
        // The barcode image is set later than the text, so the test waits for it.
        await(() -> ((ImageView) refundCode.findViewById(R.id.bill_detail_code_iv)).getDrawable() != null);
    }
}
