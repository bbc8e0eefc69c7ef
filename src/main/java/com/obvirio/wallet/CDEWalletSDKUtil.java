/*
 * Entry point the host app drives to set up the wallet. initCDEWalletSDK configures the core kit
 * with tenant, app id and environment, and initWalletSDK registers the page callback.
 * bindWalletToUser and unBindWalletToUser set and clear the user id that request params later read
 * from the core kit. initWalletViewModel must run before checkEWalletStatus, which fetches wallet
 * info; the result reaches the observer set up in initWalletViewModel, which opens the account
 * opening, activation or wallet screen by status.
 */
package com.obvirio.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.obvirio.core.kit.CDZGCoreConfig;
import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.wallet.ui.account.AccountOpenActivity;
import com.obvirio.wallet.ui.bill.TradeBillActivity;
import com.obvirio.wallet.ui.callback.WalletSDKToAppCallback;
import com.obvirio.wallet.ui.pay.PaySettingActivity;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.ui.wallet.WalletActiveActivity;
import com.obvirio.wallet.ui.wallet.WalletActivity;
import com.obvirio.wallet.ui.wallet.viewmodel.WalletViewModel;
import com.obvirio.core.utils.LogUtil;

public class CDEWalletSDKUtil {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile CDEWalletSDKUtil singleton;


    /**
     * Null until initWalletViewModel runs with a non-null activity; each such call replaces it
     * with a fresh model.
     */
    WalletViewModel viewModel;

    private CDEWalletSDKUtil() {
    }

    public static CDEWalletSDKUtil getInstance() {
        if (singleton == null) {
            synchronized (CDEWalletSDKUtil.class) {
                if (singleton == null) {
                    singleton = new CDEWalletSDKUtil();
                }
            }
        }
        return singleton;
    }


    /**
     * 绑定钱包-初始化钱包状态监听
     */
    public void initWalletViewModel(Activity activity) {
        if (activity == null) {
            return;
        }
        viewModel = new WalletViewModel();


        // The activity must also be a LifecycleOwner or this cast throws; the observer lives with
        // that activity's lifecycle, and each emission starts a screen from it.
        viewModel.walletInfo.observe((LifecycleOwner) activity, walletInfo -> {
            if (walletInfo == null) {
                return;
            }
            Log.e("initWalletViewModel","walletInfo : "+walletInfo.getAcctStatus());

            // 开户 & 激活 & 查看钱包
            if (walletInfo.getAcctStatus() == 0) {
                // 未开户
                activity.startActivity(new Intent(activity, AccountOpenActivity.class));
            } else if (walletInfo.getAcctStatus() == 1) {
                // 已开户, 未激活
                Intent activeIntent = new Intent(activity, WalletActiveActivity.class);
                // Status 1 forwards the card number under the extra key bankCardNo; any status
                // other than 0 or 1, such as 2 or -1, falls through to the wallet screen.
                activeIntent.putExtra("bankCardNo", walletInfo.getBankCardNo());
                activity.startActivity(activeIntent);
            } else {
                // 已开户, 已激活,展示钱包界面
                activity.startActivity(new Intent(activity, WalletActivity.class));
            }

        });
    }

    /**
     * 验证钱包状态
     */
    public void checkEWalletStatus() {
        // Throws a NullPointerException if initWalletViewModel has not yet set viewModel.
        viewModel.getWalletInfo();
    }

    /**
     * 初始化钱包SDK
     *
     * @param context 上下文
     */
    public void initCDEWalletSDK(Context context, String tenantId, String cbId, String environment) {
        CDZGCoreConfig.Builder builder = new CDZGCoreConfig.Builder();
        builder.setTenantId(tenantId);
        builder.setAppId(cbId);
        builder.setEnv(environment);
        CDZGCoreConfig baseCoreConfig = builder.build();
        CDZGCoreKit.getInstance().init(context, baseCoreConfig);
    }

    /**
     * 绑定钱包-登录之后绑定钱包SDK
     *
     * @param userID 登录用户ID
     */
    public void bindWalletToUser(String userID) {
        LogUtil.e("CDEWalletSDKUtil bindWalletToUser ", userID);
        CDZGCoreKit.getInstance().bindBaseCoreTenantUid(userID);
    }

    /**
     * 解绑钱包-退出登录后由业务调用解绑钱包SDK
     */
    public void unBindWalletToUser() {
        LogUtil.e("CDEWalletSDKUtil unBindWalletToUser ");
        CDZGCoreKit.getInstance().cleanBaseCoreTenantUid();
    }

    /**
     * 打开支付设置界面-业务调用
     */
    public void openPaySetting(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, PaySettingActivity.class));
        }
    }

    /**
     * 打开交易账单界面-业务调用
     */
    public void openTradeBill(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, TradeBillActivity.class));
        }
    }


    /**
     * 初始化钱包SDK-交互
     */
    public void initWalletSDK(WalletSDKToAppCallback registerCallback) {
        // 初始化页面交互回调
        PageHelper.getInstance().init(registerCallback);
    }
}
