/*
 * Payment settings page that shows either a set-password entry or the update and reset entries,
 * depending on whether the user has a payment password. initView hides all entries until password
 * info arrives. initData calls hasPwd, and each payPwdInfo emission records isHasPwd on the view
 * model and toggles the rows. Setting a password is started under request 102, and a successful
 * result reloads the info so the rows switch over.
 */
package com.obvirio.wallet.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvirio.wallet.model.PayPwdModel;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.pay.viewmodel.PwdViewModel;

/**
 * 支付设置界面
 */
public class PaySettingActivity extends BaseActivity<PwdViewModel> {
    private RelativeLayout rlUpdatePwd, rlResetPwd, rlSetPwd;
    private View divider_reset_pwd;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_pay_setting;
    }

    @Override
    public void initView() {
        setTitleBar("支付设置");
        rlResetPwd = (RelativeLayout) findViewById(R.id.rl_reset_pwd);
        rlSetPwd = (RelativeLayout) findViewById(R.id.rl_set_pwd);
        rlUpdatePwd = (RelativeLayout) findViewById(R.id.rl_update_pwd);
        divider_reset_pwd = findViewById(R.id.divider_reset_pwd);

        // Opens the reset page only when the loaded info has a non-empty mobile. Before that, a
        // tap does nothing. The mobile is passed as the "mobile" extra.
        rlResetPwd.setOnClickListener(view -> {
            PayPwdModel payModel = viewModel.payPwdInfo.getValue();
            if (payModel != null && payModel.getMobile() != null && !payModel.getMobile().isEmpty()) {
                Intent intent = new Intent(PaySettingActivity.this, PayResetPwdActivity.class);
                intent.putExtra("mobile", payModel.getMobile());
                startActivity(intent);
            }
        });
        // Started with request 102 so onActivityResult can reload the password state.
        rlSetPwd.setOnClickListener(view -> startActivityForResult(new Intent(PaySettingActivity.this, PayUpdatePWDActivity.class), 102));
        rlUpdatePwd.setOnClickListener(view -> {
            Intent intent = new Intent(PaySettingActivity.this, PayUpdatePWDActivity.class);
            // The "hasPassword" extra is set to true for this entry. It is started without a
            // result request, so returning from it does not reload.
            intent.putExtra("hasPassword", true);
            startActivity(intent);
        });
        // 默认隐藏全部密码入口
        rlUpdatePwd.setVisibility(View.GONE);
        rlResetPwd.setVisibility(View.GONE);
        divider_reset_pwd.setVisibility(View.GONE);
        rlSetPwd.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        viewModel.hasPwd();
        viewModel.payPwdInfo.observe(this, payModel -> {
            // A null model counts as having no password. The flag is stored on the view model,
            // where updatePwdView reads it.
            viewModel.isHasPwd = (payModel != null && payModel.isHasPassword());
            updatePwdView();
        });
    }

    /**
     * 设置密码显示控件
     */
    private void updatePwdView() {
        if (viewModel.isHasPwd) {
            rlSetPwd.setVisibility(View.GONE);
            rlUpdatePwd.setVisibility(View.VISIBLE);
            rlResetPwd.setVisibility(View.VISIBLE);
            divider_reset_pwd.setVisibility(View.VISIBLE);
        } else {
            rlUpdatePwd.setVisibility(View.GONE);
            rlResetPwd.setVisibility(View.GONE);
            divider_reset_pwd.setVisibility(View.GONE);
            rlSetPwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful set-password result reloads; a cancelled one leaves the rows
        // unchanged.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            viewModel.hasPwd();
        }
    }
}
