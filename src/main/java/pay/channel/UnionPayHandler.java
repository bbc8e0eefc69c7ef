/*
 * Handles the drawer payment callback for another channel. After confirming that package
 * "com.unionpay" is installed, it parses the order info as JSON, takes the transaction number from
 * its "tn" field and starts payment through UPPayAssistEx. A missing app gives a toast, while bad
 * order data ends the call silently.
 */
package pay.channel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obvirio.pay.model.PayParams;
import com.obvirio.pay.ui.PayDrawerActivity;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

import pay.drawer.PayDrawerCallback;
import pay.util.ToastUtils;

/**
 * 云闪付付款
 */
public final class UnionPayHandler implements PayDrawerCallback {

    @Override
    public void onPayDrawer(PayDrawerActivity activity, PayParams payParams) {
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo payPack = manager.getPackageInfo("com.unionpay", 0);
            if (payPack == null) {
                ToastUtils.showToast(activity, "请先前往应用市场安装云闪付App");
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.showToast(activity, "请先前往应用市场安装云闪付App");
            return;
        }

        String orderInfo = payParams.getOrderInfo();

        // tn starts empty, so any parse failure (null order info, invalid JSON, no "tn" key)
        // leaves it empty and the check below stops the flow. For example, {"tn":"123"} yields
        // "123".
        String tn = "";
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            tn = jsonObject.getString("tn");
        } catch (Exception ex) {
        }

        if (TextUtils.isEmpty(tn))
            return;

        try {
            UPPayAssistEx.startPay(activity, null, null, tn, "00");//00表示支付正式环境
        } catch (Exception ex) {

        }

    }
}
