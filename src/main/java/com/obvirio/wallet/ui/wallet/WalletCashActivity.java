/*
 * Lets the user withdraw from the wallet to the bound card. The card and the withdrawable cap, in
 * hundredths, come from intent extras. Two text watchers on the amount field keep its format,
 * clamp it to the cap, and enable the commit button only while the field holds text. Committing
 * asks for the payment password when one exists; otherwise it opens the set-password page and
 * withdraws with the password that page returns. When withDrawSuccess turns true, the page shows a
 * toast and closes.
 */
package com.obvirio.wallet.ui.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.pay.PayResetPwdActivity;
import com.obvirio.wallet.ui.pay.PayUpdatePWDActivity;
import com.obvirio.wallet.ui.view.dialog.PayCommonDialog;
import com.obvirio.wallet.ui.view.dialog.PayPwdDialog;
import com.obvirio.wallet.ui.wallet.viewmodel.WalletViewModel;
import com.obvirio.wallet.utils.StringUtil;
import com.obvirio.wallet.utils.ToastUtil;
import com.obvirio.wallet.view.PwdVerifyDialog;

/**
 * description:提现
 */

public class WalletCashActivity extends BaseActivity<WalletViewModel> {

    //支持提现的银行卡
    private String bankCode = "";
    private TextView payBankShow;
    //可提现金额
    private long limitAmount = 0;
    private TextView walletLimit;
    //提现金额
    private EditText payRechargeEt;
    //提交按钮
    private Button commitBtn;


    @Override
    public int getLayoutId() {
        return R.layout.account_activity_cash;
    }

    @Override
    public void initView() {
        setTitleBar("提现");

        bankCode = getIntent().getStringExtra("bankCode");
        limitAmount = getIntent().getLongExtra("limitAmount", 0);

        payRechargeEt = findViewById(R.id.pay_et_cash);

        payBankShow = findViewById(R.id.cash_bank_tv);

        walletLimit = findViewById(R.id.wallet_tv_limit);

        commitBtn = findViewById(R.id.pay_tv_commit);

        payBankShow.setText("将提现至您尾号" + StringUtil.subBankCode(bankCode) + "的绑定卡");
        walletLimit.setText(StringUtil.amountStr(limitAmount));

        commitBtn.setOnClickListener(v -> showPwdDialog());

        //首字符不为0、小数点前多位、小数点后两位
        payRechargeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.length() == 1 && "".equals(temp)) {
                    payRechargeEt.setText("");
                    payRechargeEt.setSelection(0);
                }
                // A leading zero not followed by a dot is dropped, so "05" becomes "5" and "0123"
                // becomes "123". Return stops this pass, since setText has already re-run the
                // watcher.
                if (temp.length() >= 2) {
                    String mount = temp.substring(0,2);
                    if ("0".equals(temp.substring(0, 1)) && !"0.".equals(mount)) {
                        temp = temp.substring(1);
                        payRechargeEt.setText(temp);
                        payRechargeEt.setSelection(temp.length());
                        return;
                    }
                }
                // More than two digits after the dot drops the last character: in "1.234" the dot
                // is at index 1, and 5 - 1 = 4 > 3, so it becomes "1.23".
                if (temp.contains(".")) {
                    String s1 = s.toString();
                    int index1 = s1.indexOf(".");
                    int length = s1.length() - index1;
                    if (length > 3) {
                        temp = temp.substring(0,temp.length()-1);
                        payRechargeEt.setText(temp);
                        payRechargeEt.setSelection(temp.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        payRechargeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = payRechargeEt.getText().toString();
                if (!s1.isEmpty()) {
                    // Text equal to the shown limit label skips the checks and goes straight to
                    // the commit state update below.
                    if (!s1.equals(walletLimit.getText().toString())) {
                        // A leading dot gets a zero, so ".5" becomes "0.5"; the watcher detaches
                        // itself first so its own setText does not re-run it.
                        if (s1.startsWith(".")) {
                            payRechargeEt.removeTextChangedListener(this);
                            payRechargeEt.setText("0" + s1);
                            payRechargeEt.addTextChangedListener(this);
                            payRechargeEt.setSelection(payRechargeEt.getText().length());
                        } else {
                            try {
                                float a = Float.parseFloat(s1);
                                // Clamps to the cap: with limitAmount 5000, b is 50.0, so typing
                                // "60" replaces the text with "50.0".
                                float b = limitAmount / 100f;
                                if (a > b) {
                                    payRechargeEt.removeTextChangedListener(this);
                                    payRechargeEt.setText(b + "");
                                    payRechargeEt.addTextChangedListener(this);
                                    payRechargeEt.setSelection(payRechargeEt.getText().length());
                                }
                            } catch (NumberFormatException e) {
                                // Text that cannot be parsed is left as typed; only the stack
                                // trace is printed.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Runs on every change, including after clamping, so the button tracks whether any
                // text remains.
                commitBtn.setEnabled(!payRechargeEt.getText().toString().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



    }

    @Override
    public void initData() {
        //查询是否设置过支付密码
        viewModel.hasPwd();

        //提现成功
        viewModel.withDrawSuccess.observe(this,success->{
            if (success){
                ToastUtil.show("提现成功");
                finish();
            }
        });
    }


    private void showPwdDialog() {
        // The amount is read once, when the dialog opens; the callback sends that captured value.
        long amount= StringUtil.amountToLong(payRechargeEt.getText().toString());
        if (viewModel.isHasPwd) {
            PayPwdDialog dialog = new PayPwdDialog(this);
            // isOK false sends nothing; the error listener's callbacks open showPwdErrorDialog
            // instead.
            dialog.setPwdCheckListener((pwd, isOK) -> {
                if (isOK) {
                    viewModel.userWithDraw(amount,pwd);
                }
            }).setPwdErrorListener(new PwdVerifyDialog.PwdErrorListener() {
                @Override
                public void onErrorPwd(String msg, boolean toInput) {
                    showPwdErrorDialog(msg, toInput);
                }
            }).show();

        } else {
            Intent intent = new Intent(this, PayUpdatePWDActivity.class);
            // Request code 102 is matched in onActivityResult, which finishes the withdrawal once
            // a password is set.
            startActivityForResult(intent, 102);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付密码设置成功
        if ((102 == requestCode) && (RESULT_OK == resultCode) && null != data) {
            // Marks the password as set, so a later commit goes through the dialog, then withdraws
            // at once with the new password and the current field amount, without asking again.
            viewModel.isHasPwd = true;
            String pwd = data.getStringExtra("payPwd");
            long amount = StringUtil.amountToLong(payRechargeEt.getText().toString());
            viewModel.userWithDraw(amount,pwd);
        }
    }

    //密码错误弹窗
    private void showPwdErrorDialog(String msg, boolean toInput) {
        PayCommonDialog dialog = new PayCommonDialog(this);
        dialog.setMsg(msg).setLeftText(toInput ? "重新输入" : "取消", v -> {
            dialog.dismiss();
            if (toInput) {
                // Retry replays the commit click, which reads the amount again and reopens the
                // password dialog.
                commitBtn.performClick();
            } else {
                // Cancel closes the whole withdrawal page, not only the dialog.
                this.finish();
            }
        }).setRightText("忘记密码", v -> {
            dialog.dismiss();
            startActivity(new Intent(this, PayResetPwdActivity.class));
        });
        dialog.show();
    }

}
