/*
 * Lets the user top up the wallet from the bound card, using the same amount-entry rules and
 * password flow as the withdraw page. The card and the recharge cap arrive as intent extras. When
 * no card is passed, initData fetches walletInfo, and its observer replaces both the card and the
 * cap and redraws their labels. Committing sends viewModel.userRecharge, either after the password
 * dialog or straight after the set-password page returns a password. On rechargeSuccess the page
 * sets RESULT_OK, shows a toast and finishes, so a caller waiting for a result sees the success.
 */
package com.obvirio.wallet.ui.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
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
 * description: 充值
 */

public class WalletRechargeActivity extends BaseActivity<WalletViewModel> {


    //充值金额
    private EditText payRechargeEt;
    //银行卡展示
    private TextView payBankShow;
    //提交按钮
    private Button commitBtn;
    //支持充值的银行卡
    private  String bankCode = "";
    //充值限额
    private long limitAmount = 0;
    //限额展示
    private TextView walletLimit;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_recharge;
    }

    @Override
    public void initView() {
        setTitleBar("充值");

        bankCode = getIntent().getStringExtra("bankCode");
        // A missing extra leaves 0, which clamps any typed amount to "0.0" until a walletInfo
        // update supplies a cap.
        limitAmount =  getIntent().getLongExtra("limitAmount",0);

        //充值金额
        payRechargeEt = findViewById(R.id.pay_recharge_et);
        //银行卡展示
        payBankShow = findViewById(R.id.pay_bank_show);
        //限额展示
        walletLimit = findViewById(R.id.wallet_tv_limit);
        //提交充值
        commitBtn = findViewById(R.id.pay_recharge_commit);

        payBankShow.setText("将从您尾号"+ StringUtil.subBankCode(bankCode)+"的绑定卡进行充值");
        walletLimit.setText(StringUtil.amountStr(limitAmount));

        commitBtn.setOnClickListener(v->showPwdDialog());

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
                // A leading zero not followed by a dot is dropped, so "07" becomes "7" and "0123"
                // becomes "123". Return ends this pass after setText has already re-run the watcher.
                if (temp.length() >= 2) {
                    String mount = temp.substring(0,2);
                    if ("0".equals(temp.substring(0, 1)) && !"0.".equals(mount)) {
                        temp = temp.substring(1);
                        payRechargeEt.setText(temp);
                        payRechargeEt.setSelection(temp.length());
                        return;
                    }
                }
                // Keeps at most two decimals by dropping the last character: in "8.505" the dot is
                // at index 1 and 5 - 1 = 4, so it becomes "8.50".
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
                    // When the field matches the limit label, the dot and cap checks are skipped
                    // and only the button state is updated.
                    if (!s1.equals(walletLimit.getText().toString())) {
                        // ".25" becomes "0.25"; removing this watcher around setText stops it from
                        // handling its own change, though the format watcher still sees it.
                        if (s1.startsWith(".")) {
                            payRechargeEt.removeTextChangedListener(this);
                            payRechargeEt.setText("0" + s1);
                            payRechargeEt.addTextChangedListener(this);
                            payRechargeEt.setSelection(payRechargeEt.getText().length());
                        } else {
                            try {
                                float a = Float.parseFloat(s1);
                                // Typed text is in whole units and the cap in hundredths:
                                // limitAmount 20000 gives b = 200.0, so "250" is replaced by
                                // "200.0".
                                float b = limitAmount / 100f;
                                if (a > b) {
                                    payRechargeEt.removeTextChangedListener(this);
                                    payRechargeEt.setText(b + "");
                                    payRechargeEt.addTextChangedListener(this);
                                    payRechargeEt.setSelection(payRechargeEt.getText().length());
                                }
                            } catch (NumberFormatException e) {
                                // Text that Float cannot parse stays as it is; the error is only
                                // printed.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The commit button is enabled exactly while the field holds text.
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

        viewModel.rechargeSuccess.observe(this,success->{
            if (success){
                setResult(RESULT_OK);
                ToastUtil.show("充值成功");
                finish();
            }
        });


        // TextUtils.isEmpty also covers a null extra, so opening the page without a bankCode
        // starts the fetch.
        if (TextUtils.isEmpty(bankCode)) viewModel.getWalletInfo();
        // The observer is registered whether or not a fetch was requested here. Each non-null
        // walletInfo overwrites both fields, including values that came from the extras.
        viewModel.walletInfo.observe(this,walletInfo -> {
            if (walletInfo == null) return;

            bankCode = walletInfo.getBankCardNoStr();
            limitAmount =  walletInfo.getAvailableRechargeAmount();

            payBankShow.setText("将从您尾号"+ StringUtil.subBankCode(bankCode)+"的绑定卡进行充值");
            walletLimit.setText(StringUtil.amountStr(limitAmount));
        });


    }



    private void showPwdDialog() {
        // The amount is read once here and captured by the dialog callback, so that value is what
        // gets sent on success.
        long amount= StringUtil.amountToLong(payRechargeEt.getText().toString());
        if (viewModel.isHasPwd) {
            PayPwdDialog dialog = new PayPwdDialog(this);
            dialog.setPwdCheckListener((pwd, isOK) -> {
                if (isOK) {
                    viewModel.userRecharge(amount,pwd);
                }
            }).setPwdErrorListener(new PwdVerifyDialog.PwdErrorListener() {
                @Override
                public void onErrorPwd(String msg, boolean toInput) {
                    showPwdErrorDialog(msg, toInput);
                }
            }).show();

        } else {
            Intent intent = new Intent(this, PayUpdatePWDActivity.class);
            // Request code 102 links this launch to onActivityResult, where the recharge is sent
            // with the new password.
            startActivityForResult(intent, 102);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付密码设置成功
        if ((102 == requestCode) && (RESULT_OK == resultCode) && null != data) {
            // Flags the password as set for later commits and recharges straight away with the
            // returned password, skipping the password dialog.
            viewModel.isHasPwd = true;
            String pwd = data.getStringExtra("payPwd");
            long amount = StringUtil.amountToLong(payRechargeEt.getText().toString());
            viewModel.userRecharge(amount,pwd);
        }
    }

    //密码错误弹窗
    private void showPwdErrorDialog(String msg, boolean toInput) {
        PayCommonDialog dialog = new PayCommonDialog(this);
        dialog.setMsg(msg).setLeftText(toInput ? "重新输入" : "取消", v -> {
            dialog.dismiss();
            if (toInput) {
                // Retry re-runs the commit click handler, so the amount is read again and the
                // dialog reopens.
                commitBtn.performClick();
            } else {
                // Cancel finishes the page without calling setResult, so the caller gets the
                // default cancelled result.
                this.finish();
            }
        }).setRightText("忘记密码", v -> {
            dialog.dismiss();
            startActivity(new Intent(this, PayResetPwdActivity.class));
        });
        dialog.show();
    }

}
