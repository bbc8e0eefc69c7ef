/*
 * Shows the wallet home page: balances, a pending amount, an error banner and a bottom tip, all
 * drawn from the view model's walletInfo, which is requested again on every onResume. The
 * recharge, withdraw, error and received-amount taps read the latest walletInfo and do nothing
 * until it has loaded. An eye toggle, saved under the "isShowAmount" preference, decides whether
 * updateAmountShow writes the real figures or masks each amount with asterisks. updateAmountShow
 * is called from the observer, on resume, on toggle and once at start, so the icon matches the
 * saved choice before data arrives.
 */
package com.obvirio.wallet.ui.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.wallet.model.WalletInfo;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.bill.AccountBillActivity;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.ui.view.dialog.WalletMoreDialog;
import com.obvirio.wallet.ui.wallet.viewmodel.WalletViewModel;
import com.obvirio.core.utils.SharedPreferencesUtils;

/**
 * description:钱包
 */

public class WalletActivity extends BaseActivity<WalletViewModel> {

    //钱包金额
    private TextView walletTotalAmount;

    //待入账金额
    private TextView walletPendAmount;
    //预收金额
    private TextView walletWealAmount;
    //个人充值金额
    private TextView walletRechargeAmount;

    //错误提示
    private TextView errorTv;
    //底部展示语
    private TextView bottomShowTv;


    private ImageView walletEye;
    private TextView cashTv;
    private TextView rechargeTv;
    private LinearLayout ll_totalWealAmount;


    //是否显示金额
    private boolean isShowAmount = true;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_wallet;
    }

    @Override
    public void initView() {
        getTitleView().setVisibility(View.GONE);
        setStatusBarColor(Color.parseColor("#3663DC"));

        //是否显示金额
        isShowAmount = SharedPreferencesUtils.getInstance(this).getBoolean("isShowAmount", true);

        //眼睛布局
        walletEye = findViewById(R.id.wallet_eye);
        //钱包金额
        walletTotalAmount = findViewById(R.id.pay_totalAmount);
        //待入账金额
        walletPendAmount = findViewById(R.id.pay_pendAmount);
        //预收金额
        walletWealAmount = findViewById(R.id.pay_totalWealAmount);
        //个人充值金额
        walletRechargeAmount = findViewById(R.id.pay_individualRechargeAmount);
        //提现按钮
        cashTv = findViewById(R.id.tv_cash);
        //充值按钮
        rechargeTv = findViewById(R.id.tv_recharge);
        //底部展示语
        bottomShowTv = findViewById(R.id.wallet_bottom_show);
        //错误提示
        errorTv = findViewById(R.id.wallet_tv_error);
        //已收金额
        ll_totalWealAmount = findViewById(R.id.ll_totalWealAmount);
        //返回
        findViewById(R.id.wallet_back_iv).setOnClickListener(v -> finish());
        //更多
        findViewById(R.id.wallet_more_iv).setOnClickListener(v -> showMoreDialog());
        //交易明细
        walletTotalAmount.setOnClickListener(v -> startActivity(new Intent(this, AccountBillActivity.class)));
        //充值
        rechargeTv.setOnClickListener(v -> {
            WalletInfo info = viewModel.walletInfo.getValue();
            if (info != null) {
                Intent intent = new Intent(this, WalletRechargeActivity.class);
                // WalletRechargeActivity reads limitAmount as hundredths, so 12345 becomes an
                // input cap of 123.45; bankCode feeds its card label.
                intent.putExtra("limitAmount", info.getAvailableRechargeAmount());
                intent.putExtra("bankCode", info.getBankCardNoStr());
                startActivity(intent);
            }
        });
        //提现
        cashTv.setOnClickListener(v -> {
            WalletInfo info = viewModel.walletInfo.getValue();
            if (info != null) {
                Intent intent = new Intent(this, WalletCashActivity.class);
                // Same extras as recharge, but the cap passed is the withdrawable amount.
                intent.putExtra("limitAmount", info.getAvailableWithDrawAmount());
                intent.putExtra("bankCode", info.getBankCardNoStr());
                startActivity(intent);
            }
        });
        //眼睛
        walletEye.setOnClickListener(v -> {
            isShowAmount = !isShowAmount;
            // Saved at once, so the choice survives leaving and reopening the page.
            SharedPreferencesUtils.getInstance(this).putBoolean("isShowAmount", isShowAmount);
            updateAmountShow();
        });
        //错误提示
        errorTv.setOnClickListener(v->{
            WalletInfo info = viewModel.walletInfo.getValue();
            if (info != null) {
                PageHelper.getInstance().startWebView(this,info.getErrInfoPageUrl(),"");
            }
        });
        //已收金额跳转
        ll_totalWealAmount.setOnClickListener(v->{
            WalletInfo info = viewModel.walletInfo.getValue();
            if (info != null) {
                PageHelper.getInstance().startWebView(this,info.getTotalWealAmountPageUrl(),"");
            }
        });

    }

    @Override
    public void initData() {
        // 监听钱包信息
        viewModel.walletInfo.observe(this, walletInfo -> {
            if (walletInfo == null) return;
            // 设置底部展示语
            bottomShowTv.setText(walletInfo.getBottomTip());

            updateAmountShow();

            //错误提示
            if (walletInfo.getErrInfo() != null && !walletInfo.getErrInfo().isEmpty()) {
                errorTv.setText(walletInfo.getErrInfo().get(0).getErrMsg());
                errorTv.setVisibility(View.VISIBLE);
                //跑马灯效果
                errorTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // -1 repeats the marquee without end; the selected and focusable calls below are
                // what let the single-line text actually scroll.
                errorTv.setMarqueeRepeatLimit(-1);
                errorTv.setSelected(true);
                errorTv.setFocusable(true);
                errorTv.setFocusableInTouchMode(true);
            } else {
                // INVISIBLE rather than GONE keeps the banner's space, so the layout does not
                // shift when errors come and go.
                errorTv.setVisibility(View.INVISIBLE);
            }

        });

        // Runs before any walletInfo arrives; it sets the eye icon and, with amounts shown, leaves
        // the amount texts as the layout has them.
        updateAmountShow();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (viewModel != null) {
            viewModel.getWalletInfo();
        }

        updateAmountShow();
    }

    //更新金额显示
    private void updateAmountShow() {
        if (isShowAmount) {
            walletEye.setImageResource(R.mipmap.account_ic_eye_1);

            // With amounts shown but no walletInfo yet, only the icon changes and the amount texts
            // keep whatever they held before.
            WalletInfo walletInfo = viewModel.walletInfo.getValue();
            if (walletInfo != null) {
                walletTotalAmount.setText(walletInfo.getAppUserWalletIndexResponse().getTotalAmount());
                // The pending amount carries its label, two spaces and a unit suffix in one
                // string, so the masked and unmasked forms share one TextView.
                String pendStr  = "待入账金额"+"  "+walletInfo.getAppUserWalletIndexResponse().getPendAmount()+"元";
                walletPendAmount.setText(pendStr);
                walletWealAmount.setText(walletInfo.getAppUserWalletIndexResponse().getTotalWealAmount());
                walletRechargeAmount.setText(walletInfo.getAppUserWalletIndexResponse().getIndividualRechargeAmount());
            }

        } else {
            walletEye.setImageResource(R.mipmap.account_ic_eye_0);
            // Masking does not depend on walletInfo, so it works before data loads.
            walletTotalAmount.setText("****");
            walletPendAmount.setText("待入账金额"+"  ****元");
            walletWealAmount.setText("****");
            walletRechargeAmount.setText("****");
        }

    }


    private void  showMoreDialog(){
        WalletMoreDialog dialog = new WalletMoreDialog(this);
        dialog.show();
    }
}
