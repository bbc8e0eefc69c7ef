/*
 * Lets the user set a payment password or, when the hasPassword extra is true, change an existing
 * one. Each of the three PayPasswordText fields has its own BBKeyboardDialog. On confirm, the raw
 * values are checked for length and match, and the getPwd values are sent to the view model's
 * modifyPwd or setPwd. Success observers mark the wallet as having a password, set RESULT_OK and
 * finish; the set path also returns the new password as payPwd. A failed check shows a hint that
 * hides after three seconds, and the forgot link opens PayResetPwdActivity.
 */
package com.obvirio.wallet.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.pay.viewmodel.PwdViewModel;
import com.obvirio.wallet.ui.utils.WalletUtil;
import com.obvirio.wallet.ui.view.PayPasswordText;
import com.obvirio.wallet.utils.ToastUtil;
import com.obvirio.wallet.view.BBKeyboardDialog;

public class PayUpdatePWDActivity extends BaseActivity<PwdViewModel> {

    private PayPasswordText pwd_old;
    private PayPasswordText pwd_new;
    private PayPasswordText pwd_confirm;
    private RelativeLayout rl_old_pwd;
    private TextView tv_forget_pwd;
    private TextView tv_error_hint;
    /**
     * One keyboard per field. getRawValue feeds the checks, while getPwd gives what is sent to the
     * view model.
     */
    private BBKeyboardDialog bbKeyboard1, bbKeyboard2, bbKeyboard3;

    private boolean hasPassword = false;
    /**
     * Kept in a field so the setSuccess observer can return the value captured at the last
     * confirm.
     */
    private String newPwd;

    private CountDownTimer timer;
    private int errorHintTime = 0;
    /**
     * True while the hint countdown runs. A new error in that time only replaces the text and does
     * not restart the three-second timer.
     */
    private boolean errorHinting = false;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_update_pwd;
    }

    @Override
    public void initView() {
        pwd_old = findViewById(R.id.pwd_old);
        pwd_new = findViewById(R.id.pwd_new);
        pwd_confirm = findViewById(R.id.pwd_confirm);
        rl_old_pwd = findViewById(R.id.rl_old_pwd);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        tv_error_hint = findViewById(R.id.tv_error_hint);

        bbKeyboard1 = new BBKeyboardDialog(pwd_old);
        bbKeyboard2 = new BBKeyboardDialog(pwd_new);
        bbKeyboard3 = new BBKeyboardDialog(pwd_confirm);

        hasPassword = getIntent().getBooleanExtra("hasPassword", false);
        if (hasPassword) {
            setTitleBar(getResources().getString(R.string.pay_set_update_pwd));
            rl_old_pwd.setVisibility(View.VISIBLE);
            tv_forget_pwd.setVisibility(View.VISIBLE);
            tv_forget_pwd.setOnClickListener(v -> {
                // Request code 102 matches onActivityResult, which finishes this screen when the
                // reset returns OK.
                startActivityForResult(new Intent(this, PayResetPwdActivity.class), 102);
            });
        } else {
            setTitleBar(getResources().getString(R.string.pay_set_pwd));
            rl_old_pwd.setVisibility(View.GONE);
            tv_forget_pwd.setVisibility(View.GONE);
        }

        //确认按钮
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            String oldPayPwd = bbKeyboard1.getPwd();
            newPwd = bbKeyboard2.getPwd();
            String confirmPayPwd = bbKeyboard3.getPwd();
            String oldPayPwdR = bbKeyboard1.getRawValue();
            String newPayPwdR = bbKeyboard2.getRawValue();
            String confirmPayPwdR = bbKeyboard3.getRawValue();
            if (hasPassword) {
                // Only values shorter than 6 are rejected. The checks run in order and only the
                // first failure is shown.
                if (oldPayPwdR == null || oldPayPwdR.length() < 6) {
                    errorHint("请输入6位旧密码");
                } else if (newPayPwdR == null || newPayPwdR.length() < 6) {
                    errorHint("请输入6位新密码");
                } else if (confirmPayPwdR == null || confirmPayPwdR.length() < 6) {
                    errorHint("请输入6位确认密码");
                } else if (!newPayPwdR.equals(confirmPayPwdR)) {
                    errorHint("两次密码不一致，请重置");
                } else {
                    viewModel.modifyPwd(oldPayPwd, newPwd, confirmPayPwd);
                }
            } else {
                if (newPayPwdR == null || newPayPwdR.length() < 6) {
                    errorHint("请输入6位新密码");
                } else if (confirmPayPwdR == null || confirmPayPwdR.length() < 6) {
                    errorHint("请输入6位确认密码");
                } else if (!newPayPwdR.equals(confirmPayPwdR)) {
                    errorHint("两次密码不一致，请重置");
                } else {
                    viewModel.setPwd(newPwd, confirmPayPwd);
                }
            }
        });
    }

    @Override
    public void initData() {
        viewModel.modifySuccess.observe(this, success -> {
            WalletUtil.setHasPwd(true);
            ToastUtil.show("修改成功");
            setResult(Activity.RESULT_OK);
            finish();
        });
        viewModel.setSuccess.observe(this, success -> {
            WalletUtil.setHasPwd(true);
            ToastUtil.show("设置成功");
            setResult(Activity.RESULT_OK, new Intent().putExtra("payPwd", newPwd));
            finish();
        });
    }

    private void errorHint(String message) {
        // Example: an error at 0 s shows the hint and starts a 3000 ms timer ticking every 1000
        // ms. A second error at 1 s only changes the text, so the hint still hides at about 3 s.
        errorHintTime = 3;
        tv_error_hint.setText(message);
        if (!errorHinting) {
            tv_error_hint.setVisibility(View.VISIBLE);
            errorHinting = true;
            // Any earlier timer is cancelled before the field is replaced.
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    errorHintTime--;
                }

                @Override
                public void onFinish() {
                    errorHinting = false;
                    tv_error_hint.setVisibility(View.INVISIBLE);
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from touching the hint view after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reset started with code 102 closes this screen.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
