/*
 * Shows a failed payment. start packs the amount, shop name and reason hint into the Intent, and
 * initView reads them back under the same keys into three text views. A button closes the screen.
 */
package com.obvirio.wallet.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.utils.StringUtil;

public class PayFailActivity extends BaseActivity<BaseViewModel> {

    /**
     * The extra keys here must match the ones read in initView. Otherwise the screen shows
     * defaults.
     */
    public static void start(Activity activity, long amount, String shopName, String hint) {
        Intent intent = new Intent(activity, PayFailActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("shopName", shopName);
        intent.putExtra("hint", hint);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_pay_fail;
    }

    @Override
    public void initView() {
        setTitleBar("支付失败");

        TextView amountView = findViewById(R.id.payresult_money_tv);
        // A missing amount extra falls back to 0 and is formatted by StringUtil.amountStr after
        // the ¥ sign. Missing string extras give null text, which TextView shows as empty.
        amountView.setText("¥" + StringUtil.amountStr(getIntent().getLongExtra("amount", 0L)));

        TextView shopNameView = findViewById(R.id.payresult_shopname_tv);
        shopNameView.setText(getIntent().getStringExtra("shopName"));

        TextView reason = findViewById(R.id.payresult_reason_tv);
        reason.setText(getIntent().getStringExtra("hint"));

        findViewById(R.id.payresult_btn).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {

    }
}
