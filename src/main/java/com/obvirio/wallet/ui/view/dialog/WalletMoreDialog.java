/*
 * Bottom menu on the wallet page with three rows: change card, pay settings and cancel. Each row
 * closes the dialog, and the first two then start their activity.
 */
package com.obvirio.wallet.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.account.AccountChangeActivity;
import com.obvirio.wallet.ui.pay.PaySettingActivity;

/**
 * 钱包页“更多”菜单：更换银行卡、支付设置
 */
public class WalletMoreDialog extends Dialog {

    public WalletMoreDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.account_dialog_wallet_more);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set after setContentView so the dialog fills the width and sits at the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.more_change_card_tv).setOnClickListener(v -> {
            // Closing before starting the activity keeps the dialog from being left showing over
            // the new page.
            dismiss();
            activity.startActivity(new Intent(activity, AccountChangeActivity.class));
        });
        findViewById(R.id.more_pay_setting_tv).setOnClickListener(v -> {
            dismiss();
            activity.startActivity(new Intent(activity, PaySettingActivity.class));
        });
        findViewById(R.id.more_cancel_tv).setOnClickListener(v -> dismiss());
    }
}
