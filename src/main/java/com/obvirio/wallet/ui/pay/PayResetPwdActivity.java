/*
 * Resets the payment password after the user gives a name, an ID number, an SMS code and two
 * six-digit passwords typed through keyboard dialogs. The confirm tap checks the fields locally
 * and calls viewModel.resetPwd. initData asks for password info to show the phone number. It runs
 * a 60-second resend countdown when an SMS is sent. On a successful reset it returns the new
 * password to the caller under "payPwd" and finishes. errorHint and the SMS countdown each keep
 * one CountDownTimer, and onDestroy cancels both.
 */
package com.obvirio.wallet.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.pay.viewmodel.PwdViewModel;
import com.obvirio.wallet.ui.view.PayPasswordText;
import com.obvirio.wallet.utils.ToastUtil;
import com.obvirio.wallet.view.BBKeyboardDialog;

/**
 * 重置支付密码
 */
public class PayResetPwdActivity extends BaseActivity<PwdViewModel> {

    private PayPasswordText pwd_new;// 新密码
    private PayPasswordText pwd_confirm;// 确认密码
    private TextView tv_phone;// 手机号
    private TextView tv_error_hint;//错误提示
    private EditText edit_card_name;//姓名
    private EditText edit_card_number;//身份证号
    private EditText edit_sms_code;//短信验证码
    /**
     * Set back to 3 by each errorHint call and lowered by one on each tick of the hint timer.
     */
    private int errorHintTime = 0;//没消失显示错误提示的剩余时间
    /**
     * Cleared only in the hint timer's onFinish, so a new timer is started only once the previous
     * hint has been hidden.
     */
    private boolean errorHinting = false;//是否正在显示错误提示，如果正在显示，后续的错误提示仅修改文字
    private CountDownTimer timer, smsTimer;//定时器：错误提示显示时长、短信重发倒计时
    /**
     * Captured from bbKeyboard1 on each confirm tap and sent back in the result Intent on success,
     * so it holds the value of the last submitted attempt.
     */
    private String newPwd;
    private BBKeyboardDialog bbKeyboard1;
    private BBKeyboardDialog bbKeyboard2;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_reset_pwd;
    }

    @Override
    public void initView() {
        setTitleBar("重置支付密码");
        pwd_new = (PayPasswordText) findViewById(R.id.pwd_new);
        pwd_confirm = (PayPasswordText) findViewById(R.id.pwd_confirm);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        edit_card_name = (EditText) findViewById(R.id.edit_card_name);
        edit_card_number = (EditText) findViewById(R.id.edit_card_number);
        edit_sms_code = (EditText) findViewById(R.id.edit_sms_code);
        tv_error_hint = (TextView) findViewById(R.id.tv_error_hint);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Each dialog is bound to one password field. getPwd gives the value sent to resetPwd,
        // while getRawValue is used only for the length checks.
        bbKeyboard1 = new BBKeyboardDialog(pwd_new);
        bbKeyboard2 = new BBKeyboardDialog(pwd_confirm);
        // The button stays enabled until resetSmsSuccess emits, so each tap before then calls
        // resetPwdSms again.
        tv_send_code.setOnClickListener(view -> {
            viewModel.resetPwdSms();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            String card_name = edit_card_name.getText().toString().trim();
            String card_number = edit_card_number.getText().toString().trim();
            String sms_code = edit_sms_code.getText().toString().trim();
            newPwd = bbKeyboard1.getPwd();
            String confirmPwd = bbKeyboard2.getPwd();

            String rawNewPwd = bbKeyboard1.getRawValue();
            String rawConfirmPwd = bbKeyboard2.getRawValue();

            // The checks run in order and only the first failing one is shown. For example, a
            // filled name with a 15-character ID shows the ID message. An ID of 18 or more
            // characters passes this length check.
            if (card_name.isEmpty()) {
                errorHint("请输入姓名");
            } else if (card_number.length() < 18) {
                errorHint("请输入正确的身份证号码");
            } else if (sms_code.isEmpty()) {
                errorHint(getResources().getString(R.string.pay_check_sms_code));
            } else if (rawNewPwd == null || rawNewPwd.length() < 6) {
                errorHint("请输入6位新密码");
            } else if (rawConfirmPwd == null || rawConfirmPwd.length() < 6) {
                errorHint("请输入6位确认密码");
            } else {
                viewModel.resetPwd(newPwd, confirmPwd, card_name, card_number, sms_code);
            }
        });
    }

    @Override
    public void initData() {
        // hasPwd fills payPwdInfo, whose mobile is shown in tv_phone.
        viewModel.hasPwd();

        viewModel.payPwdInfo.observe(this, payPwdModel -> {
            if (payPwdModel != null) {
                tv_phone.setText(payPwdModel.getMobile());
            }
        });
        // Runs on every emission, whatever the Boolean holds.
        viewModel.resetSmsSuccess.observe(this, aBoolean -> {
            ToastUtil.show(getResources().getString(R.string.pay_sms_code_hint));
            tv_send_code.setEnabled(false);
            // Cancelling the old countdown keeps two timers from writing to the same button.
            if (smsTimer != null) {
                smsTimer.cancel();
            }
            // The label is millisUntilFinished / 1000 with truncation, so 59,400 ms left shows
            // "59秒后重发".
            smsTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_send_code.setText((millisUntilFinished / 1000) + "秒后重发");
                    tv_send_code.setTextColor(getColor(R.color.gray));
                }

                @Override
                public void onFinish() {
                    tv_send_code.setText(getResources().getString(R.string.pay_send_code));
                    // Restores the orange colour and re-enables the button so a new code can be
                    // requested.
                    tv_send_code.setTextColor(Color.parseColor("#F77D44"));
                    tv_send_code.setEnabled(true);
                }
            };
            smsTimer.start();
        });
        // The Boolean is ignored. PayScanQRActivity reads the "payPwd" extra when a result comes
        // back for its request 102.
        viewModel.resetSuccess.observe(this, aBoolean -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra("payPwd", newPwd));
            ToastUtil.show("密码重置成功");
            finish();
        });
    }

    /**
     * 错误提示
     */
    private void errorHint(String msg) {
        // The text is replaced at once, but a hint already on screen keeps its running timer. A
        // second error 2 s into the first is therefore visible for about 1 s more.
        errorHintTime = 3;
        tv_error_hint.setText(msg);
        if (!errorHinting) {
            tv_error_hint.setVisibility(View.VISIBLE);
            errorHinting = true;
            if (timer != null) {
                timer.cancel();
            }
            // 3000 ms with 1000 ms ticks. onFinish hides the hint and lets the next call start a
            // new timer.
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
            };
            timer.start();
        }
    }

    /**
     * Package-private field, assigned in initView before its click listener is set.
     */
    TextView tv_send_code;

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops their callbacks from touching views after the activity is
        // gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (smsTimer != null) {
            smsTimer.cancel();
        }
    }
}
