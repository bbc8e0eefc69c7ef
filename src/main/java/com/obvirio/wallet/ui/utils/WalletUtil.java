/*
 * Routes to wallet pages by account status. route asks the account repo for the wallet info
 * asynchronously, then opens the requested page when the account is active, the activation page
 * when it has status 1, or account opening otherwise. It also keeps a process-wide flag for
 * whether a pay password is set.
 */
package com.obvirio.wallet.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.WalletInfo;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.account.AccountOpenActivity;
import com.obvirio.wallet.ui.pay.PayQRCodeActivity;
import com.obvirio.wallet.ui.wallet.WalletActiveActivity;
import com.obvirio.wallet.ui.wallet.WalletActivity;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * 钱包状态：是否已设置支付密码（各页面共用），按账户状态进入对应页面
 */
public class WalletUtil {

    /**
     * Static, so every page reads the same value until setHasPwd changes it; it starts false.
     */
    private static boolean hasPwd;

    public static void setHasPwd(boolean hasPwd) {
        WalletUtil.hasPwd = hasPwd;
    }

    public static boolean getHasPwd() {
        return hasPwd;
    }

    /**
     * 钱包：已激活打开钱包，未开户去开户，未激活去激活
     */
    public static void checkWalletStatus(Activity activity) {
        route(activity, WalletActivity.class);
    }

    /**
     * 付款码：已激活打开付款码，未开户去开户，未激活去激活
     */
    public static void checkPayQrCodeStatus(Activity activity) {
        route(activity, PayQRCodeActivity.class);
    }

    private static void route(Activity activity, Class<? extends Activity> activated) {
        // The result arrives later in the callback, so the activity may have finished by then.
        CDZGWalletKit.getInstance().getAccountRepo().userWallet(new RepoCallback<WalletInfo>() {
            @Override
            public void onSuccess(WalletInfo info) {
                // Null info does nothing, with no message shown.
                if (info == null) {
                    return;
                }
                // Status 2 opens the requested page. Status 1 opens activation with the card
                // number. Every other value, unknown ones included, opens account opening.
                if (info.getAcctStatus() == 2) {
                    activity.startActivity(new Intent(activity, activated));
                } else if (info.getAcctStatus() == 1) {
                    activity.startActivity(new Intent(activity, WalletActiveActivity.class).putExtra("bankCardNo", info.getBankCardNo()));
                } else {
                    activity.startActivity(new Intent(activity, AccountOpenActivity.class));
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
