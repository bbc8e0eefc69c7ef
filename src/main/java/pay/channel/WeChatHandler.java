/*
 * Checks only whether package "com.tencent.mm" is installed and starts no payment itself.
 */
package pay.channel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obvirio.pay.model.PayParams;
import com.obvirio.pay.ui.PayDrawerActivity;

import pay.drawer.PayDrawerCallback;
import pay.util.ToastUtils;

public final class WeChatHandler implements PayDrawerCallback {

    @Override
    public void onPayDrawer(PayDrawerActivity context, PayParams payParams) {

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo payPack = manager.getPackageInfo("com.tencent.mm", 0);
            // A found package returns at once. A null result and NameNotFoundException both fall
            // through to the install toast below.
            if (payPack != null) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        ToastUtils.showToast(context, "请先前往应用市场安装微信App");
    }

}
