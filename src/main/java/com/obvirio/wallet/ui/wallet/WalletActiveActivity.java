/*
 * Shows the wallet activation page, where the user is told which bound card the activation
 * transfer comes from and taps commit to call viewModel.walletActivate(). The card text first
 * comes from the "bankCardNo" extra and is redrawn by the walletInfo observer after each onResume
 * fetch. When activeSuccess turns true, the page shows a toast and closes.
 */
package com.obvirio.wallet.ui.wallet;

import android.content.Intent;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.account.AccountChangeActivity;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.wallet.viewmodel.WalletViewModel;
import com.obvirio.wallet.utils.StringUtil;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * description:钱包激活页面
 */

public class WalletActiveActivity extends BaseActivity<WalletViewModel> {

    private TextView open_card;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_open_account_next;
    }

    @Override
    public void initView() {
        setTitleBar("开户激活");

        String bankNo = getIntent().getStringExtra("bankCardNo");

        open_card = findViewById(R.id.open_card);

        setBankCardNo(bankNo);

        findViewById(R.id.tv_commit).setOnClickListener(v -> viewModel.walletActivate());

        TextView rightTV = findViewById(R.id.tv_right);
        rightTV.setText("更换银行卡");
        rightTV.setOnClickListener(v-> startActivity(new Intent(this,AccountChangeActivity.class)));



    }

    private void setBankCardNo(String bankNo) {
        // Null or empty numbers leave the current text untouched, so a walletInfo without a card
        // does not blank a number shown earlier.
        if (bankNo == null || bankNo.isEmpty()) return;
        open_card.setText("从绑定的银行卡********" + StringUtil.subBankCode(bankNo) + "转入一分钱激活电子钱包");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-fetches on every resume, so coming back from the card change page can update the text
        // through the walletInfo observer.
        viewModel.getWalletInfo();
    }

    @Override
    public void initData() {


        // 监听钱包信息
        viewModel.walletInfo.observe(this, walletInfo -> {
            if (walletInfo == null) return;

            setBankCardNo(walletInfo.getBankCardNo());
        });


        viewModel.activeSuccess.observe(this,success->{
            if (success){
                ToastUtil.show("钱包激活成功");
                finish();
            }
        });

    }
}
