/*
 * Checks an SMS code before a QR payment step. The send label asks the offline repository's
 * sendSms for a code, and each successful send starts a 60-second countdown that blocks resending.
 * Confirm checks the code length, then validateSms; on success the dialog closes and the listener
 * receives the code, while errors show in an inline hint that clears itself after three seconds.
 * Both requests post to the view model's showLoading, and dismiss() stops both timers.
 */
package com.obvirio.wallet.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.utils.ToastUtil;

public class PayQRSMSDialog extends Dialog {

    private TextView tv_pay_tel;
    private TextView tv_error_hint;
    private TextView tv_send_code;
    private EditText edit_pay_sms;
    private TextView tv_pay_cancel;
    private TextView tv_pay_confirm;

    /**
     * Resend countdown; there is at most one, and it is replaced on each successful send.
     */
    private CountDownTimer smsTimer;
    /**
     * Hides the error hint three seconds after it appears; a new error replaces it, so the newest
     * message gets the full three seconds.
     */
    private CountDownTimer errorTimer;

    private String phoneStr;

    /**
     * The view model must not be null, because both requests post showLoading to it.
     */
    private BaseViewModel baseViewModel;

    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public PayQRSMSDialog(Context context, String phone, BaseViewModel baseViewModel) {
        super(context);
        this.phoneStr = phone;
        this.baseViewModel = baseViewModel;
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.pay_dialog_qr_sms);
        Window window = getWindow();
        if (window != null) {
            //设置窗口背景色为透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        setCanceledOnTouchOutside(true);

        tv_pay_tel = findViewById(R.id.tv_pay_tel);
        tv_error_hint = findViewById(R.id.tv_error_hint);
        tv_send_code = findViewById(R.id.tv_send_code);
        edit_pay_sms = findViewById(R.id.edit_pay_sms);
        tv_pay_cancel = findViewById(R.id.tv_pay_cancel);
        tv_pay_confirm = findViewById(R.id.tv_pay_confirm);

        // The phone string is shown exactly as passed in.
        tv_pay_tel.setText(phoneStr);

        // Cancel only dismisses the dialog, which also stops both timers, and the listener is not
        // called.
        tv_pay_cancel.setOnClickListener(v -> dismiss());

        tv_pay_confirm.setOnClickListener(v -> {
            String code = edit_pay_sms.getText().toString().trim();
            // Short input goes to the inline hint rather than a toast; trimmed codes of six or
            // more characters, for example "123456", go on to validation.
            if (code.isEmpty() || code.length() < 6) {
                updateErrorHint("请输入6位验证码");
                return;
            }
            verifySmsCode(code);
        });

        //获取验证码
        tv_send_code.setOnClickListener(v -> sendSignSms());
    }

    /**
     * 发送验证码
     */
    private void sendSignSms() {
        // The spinner is turned on before the request, and each callback below turns it off again.
        baseViewModel.showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().sendSms(new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                baseViewModel.showLoading.postValue(false);
                ToastUtil.show("短信验证码已发送");
                // Cancels any earlier countdown so that two timers never update the send label at
                // once.
                if (smsTimer != null) {
                    smsTimer.cancel();
                }
                tv_send_code.setEnabled(false);
                //开启倒计时
                smsTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_send_code.setText(millisUntilFinished / 1000 + "秒后重发");
                        tv_send_code.setTextColor(Color.parseColor("#808080"));
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the label gets its original text and blue
                        // colour back and can request a code again.
                        tv_send_code.setText("获取验证码");
                        tv_send_code.setTextColor(Color.parseColor("#1177ff"));
                        tv_send_code.setEnabled(true);
                    }
                };
                smsTimer.start();
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A failed send shows only a toast, and the label stays enabled because it is
                // disabled only after success.
                ToastUtil.show(msg);
                baseViewModel.showLoading.postValue(false);
            }
        });
    }

    /**
     * 校验短信验证码
     *
     * @param code 验证码
     */
    private void verifySmsCode(String code) {
        baseViewModel.showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().validateSms(code, new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                baseViewModel.showLoading.postValue(false);
                ToastUtil.show("校验成功");
                // The dialog closes before the listener runs, and the listener receives the same
                // code string that just passed validation.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirmClick(code);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A validation error appears in the inline hint and the dialog stays open; a null
                // or empty message hides the hint at once.
                updateErrorHint(msg);
                baseViewModel.showLoading.postValue(false);
            }
        });
    }

    /**
     * Non-empty text shows the hint and starts a new 3000 ms timer whose one-second ticks do
     * nothing; empty text hides the hint at once but leaves a running timer, which will clear the
     * hint again when it ends.
     */
    private void updateErrorHint(String errorStr) {
        if (!TextUtils.isEmpty(errorStr)) {
            tv_error_hint.setText(errorStr);
            tv_error_hint.setVisibility(View.VISIBLE);
            if (errorTimer != null) {
                errorTimer.cancel();
            }
            errorTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // INVISIBLE rather than GONE keeps the hint's space reserved, so the dialog
                    // height does not change as errors come and go.
                    tv_error_hint.setVisibility(View.INVISIBLE);
                    tv_error_hint.setText("");
                }
            };
            errorTimer.start();
        } else {
            tv_error_hint.setVisibility(View.INVISIBLE);
            tv_error_hint.setText("");
        }
    }

    @Override
    public void dismiss() {
        // Cancelling both timers after dismissal keeps their callbacks from changing the views of
        // a closed dialog.
        super.dismiss();
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        if (errorTimer != null) {
            errorTimer.cancel();
        }
    }

    /**
     * Receives the validated code only after validateSms succeeds and the dialog has been
     * dismissed.
     */
    public interface OnConfirmListener {
        void onConfirmClick(String code);
    }

}
