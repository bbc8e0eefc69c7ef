/*
 * Handles the drawer payment callback for one channel: it checks that the required payment app is
 * installed, reads the order info from the parameters, and passes it to the unified pay plugin as
 * a request with channel code "02". If the app is missing, a toast asks the user to install it.
 * Empty order info ends the call with no feedback.
 */
package pay.channel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvirio.pay.model.PayParams;
import com.obvirio.pay.ui.PayDrawerActivity;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;

import java.util.concurrent.Executors;

import pay.drawer.PayDrawerCallback;
import pay.util.ToastUtils;

/**
 * 支付宝付款
 */
public final class AlipayHandler implements PayDrawerCallback {

    public AlipayHandler() {
        Executors.newSingleThreadExecutor();
        new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPayDrawer(PayDrawerActivity activity, PayParams payParams) {
        PackageManager manager = activity.getPackageManager();
        try {
            // Flag 0 asks only for basic package data. A missing package usually shows up as
            // NameNotFoundException, so the toast and return appear both in the null branch and in
            // the catch.
            PackageInfo payPack = manager.getPackageInfo("com.eg.android.AlipayGphone", 0);
            if (payPack == null) {
                ToastUtils.showToast(activity, "请先前往应用市场安装支付宝App");
                return;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ToastUtils.showToast(activity, "请先前往应用市场安装支付宝App");
            return;
        }

        // The assignment inside the condition both reads and tests the order info, so null or ""
        // returns before any request is built.
        String orderInfo;
        if (TextUtils.isEmpty(orderInfo = payParams.getOrderInfo()))
            return;

        UnifyPayRequest request = new UnifyPayRequest();
        request.payChannel = "02";
        request.payData = orderInfo;
        UnifyPayPlugin.getInstance(activity).sendPayRequest(request);

    }
}
