/*
 * Collects a payment SMS code in a centred dialog. Building the dialog sends no SMS. A code is
 * requested only when the user taps the link, which calls ApiRepo.sendPaySms with the amount,
 * tenant and source given at construction. The view model's loading flag stays on while the
 * request is pending. On success the link disables itself for a 60-second countdown. OK checks the
 * code length, closes the dialog, then hands the code to the confirm listener. Every path that
 * closes the dialog cancels the countdown through the overridden dismiss.
 */
package com.obvirio.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.pay.R;
import com.obvirio.pay.base.BaseViewModel;
import com.obvirio.pay.kit.CDZGPayKit;
import com.obvirio.pay.net.RepoCallback;

import pay.util.ToastUtils;

public class PaySMSDialog extends Dialog {
    private TextView dialog_sms_title_tv;
    private TextView dialog_sms_content_tv;
    private EditText dialog_sms_code_et;
    private TextView dialog_sms_code_tv;
    private Button dialog_sms_cancle_btn;
    private Button dialog_sms_ok_btn;
    private OnConfirmListener onConfirmListener;
    private long totalAmount;
    private String tenantUid;
    private int paySrc;
    /**
     * showLoading is updated with postValue, so the callbacks can set it whatever thread they run
     * on.
     */
    private BaseViewModel baseViewModel;
    /**
     * Holds the running countdown so a resend or dismiss can cancel it; null until the first
     * successful send.
     */
    private CountDownTimer smsTimer;

    public PaySMSDialog(Context context, long totalAmount, String tenantUid, int paySrc, BaseViewModel baseViewModel) {
        super(context);
        this.totalAmount = totalAmount;
        this.tenantUid = tenantUid;
        this.paySrc = paySrc;
        this.baseViewModel = baseViewModel;
        initView();
    }

    private void initView() {
        // Set before the views are looked up and before setTitle and setContent write into them.
        setContentView(R.layout.pay_pay_dialog_sms);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // Unlike PayMergeDialog, outside taps close this dialog, and they pass through the
        // overridden dismiss.
        this.setCanceledOnTouchOutside(true);

        dialog_sms_title_tv = findViewById(R.id.dialog_sms_title_tv);
        dialog_sms_content_tv = findViewById(R.id.dialog_sms_content_tv);
        dialog_sms_code_tv = findViewById(R.id.dialog_sms_code_tv);
        dialog_sms_code_et = findViewById(R.id.dialog_sms_code_et);
        dialog_sms_cancle_btn = findViewById(R.id.dialog_sms_cancle_btn);
        dialog_sms_ok_btn = findViewById(R.id.dialog_sms_ok_btn);

        // A String literal resolves to this class's setTitle(String), which writes into the
        // layout's title view rather than the window title.
        setTitle("短信验证码");
        setContent("为了您的交易安全，本次交易需要短信确认。");

        dialog_sms_cancle_btn.setOnClickListener(v -> {
            dismiss();
        });
        dialog_sms_ok_btn.setOnClickListener(v -> {
            String code = dialog_sms_code_et.getText().toString().trim();
            // Only the length is checked: "12345" is rejected, while "1234567" and any six
            // non-blank characters pass; an empty string already fails the length test.
            if (code.isEmpty() || code.length() < 6) {
                ToastUtils.showKitToast("请输入6位短信验证码");
                return;
            }
            // dismiss runs first, so the countdown is cancelled before the code is handed on.
            dismiss();
            if (onConfirmListener != null) onConfirmListener.onConfirmClick(code);
        });

        dialog_sms_code_tv.setOnClickListener(v -> {
            sendPaySms();
        });
    }

    private void sendPaySms() {
        // Both callbacks clear this flag, so it does not stay on after either outcome.
        baseViewModel.showLoading.postValue(true);
        CDZGPayKit.getInstance().getApiRepo().sendPaySms(tenantUid, paySrc, totalAmount, new RepoCallback<String>() {
            @Override
            public void onSuccess(String result) {
                baseViewModel.showLoading.postValue(false);

                // A countdown left from an earlier send is cancelled before a new one replaces it.
                if (smsTimer != null) smsTimer.cancel();
                dialog_sms_code_tv.setEnabled(false);
                // Runs 60000 ms in 1000 ms ticks; with 59400 ms left, millisUntilFinished / 1000
                // is 59, so the link reads "59秒后重发".
                smsTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dialog_sms_code_tv.setText(millisUntilFinished / 1000 + "秒后重发");
                        dialog_sms_code_tv.setTextColor(Color.parseColor("#808080"));
                    }

                    @Override
                    public void onFinish() {
                        // Restores the link's text, colour and clickability when the countdown
                        // ends.
                        dialog_sms_code_tv.setText("获取验证码");
                        dialog_sms_code_tv.setTextColor(Color.parseColor("#1177ff"));
                        dialog_sms_code_tv.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // On failure the link is never disabled, so the user can tap again at once.
                ToastUtils.showKitToast(errMsg);
                baseViewModel.showLoading.postValue(false);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (smsTimer != null) smsTimer.cancel();
    }

    public void setContent(String content) {
        // Null or empty content keeps the text already shown.
        if (content == null || content.isEmpty()) {
            return;
        }
        dialog_sms_content_tv.setText(content);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * No null check here, unlike setContent; TextView shows null as empty text.
     */
    public void setTitle(String title) {
        dialog_sms_title_tv.setText(title);
    }

    public interface OnConfirmListener {
        /**
         * code is the trimmed input, at least six characters long.
         */
        void onConfirmClick(String code);
    }
}
