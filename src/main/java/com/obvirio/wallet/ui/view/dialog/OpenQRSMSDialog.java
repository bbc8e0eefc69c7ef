/*
 * Collects an SMS code to open QR payment for the given phone number. Tapping the code label asks
 * the offline repository's openQrSMS for a code, and a successful send starts a 60-second
 * countdown that blocks resending. Confirm checks the code length, then sends the code to
 * saveUserQr, and on success closes the dialog and calls the listener. Both requests show the
 * spinner by posting to the view model's showLoading, so that view model's observer must show it.
 * Dismissing cancels the countdown.
 */
package com.obvirio.wallet.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.utils.ToastUtil;

public class OpenQRSMSDialog extends Dialog {
    private TextView dialog_sms_title_tv;
    private TextView dialog_sms_content_tv;
    private TextView dialog_sms_code_tv;
    private EditText dialog_sms_code_et;
    private TextView dialog_sms_ok_btn;
    /**
     * Only one countdown exists at a time; each successful send replaces it, and dismiss() stops
     * it.
     */
    private CountDownTimer smsTimer;

    private String phone;

    /**
     * Used only for showLoading; postValue lets the repository callbacks update it from any
     * thread.
     */
    private BaseViewModel baseViewModel;

    /**
     * Called with no arguments after saveUserQr succeeds and the dialog has been dismissed; null
     * means nothing is notified.
     */
    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    /**
     * The view model must not be null, because both requests use it; the phone number is only used
     * to build the content text.
     */
    public OpenQRSMSDialog(Context context, String phone, BaseViewModel baseViewModel) {
        super(context);
        this.baseViewModel = baseViewModel;
        this.phone = phone;
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.pay_dialog_open_qr_sms);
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
        // An outside tap cancels the dialog, which goes through dismiss() and so also stops the
        // countdown.
        setCanceledOnTouchOutside(true);

        dialog_sms_title_tv = findViewById(R.id.dialog_sms_title_tv);
        dialog_sms_content_tv = findViewById(R.id.dialog_sms_content_tv);
        dialog_sms_code_tv = findViewById(R.id.dialog_sms_code_tv);
        dialog_sms_code_et = findViewById(R.id.dialog_sms_code_et);
        dialog_sms_ok_btn = findViewById(R.id.dialog_sms_ok_btn);

        // Because the argument is a String, this calls the setTitle(String) overload below, which
        // writes into the layout's title view instead of the window title.
        setTitle("请输入验证码");
        // If phone is null the text reads with a literal "null", because string concatenation
        // never yields an empty string here.
        setContent("验证码发送至" + phone);

        dialog_sms_ok_btn.setOnClickListener(v -> {
            String code = dialog_sms_code_et.getText().toString().trim();
            // Any trimmed code of six or more characters passes, for example "123456" or
            // "1234567"; "12345" or blank input shows the toast and sends nothing.
            if (code.isEmpty() || code.length() < 6) {
                ToastUtil.show("请输入6位短信验证码");
                return;
            }
            openQRCode(code);
        });

        dialog_sms_code_tv.setOnClickListener(v -> sendSignSms());

        dialog_sms_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled only while the trimmed input is non-empty, so typing only
                // spaces keeps it disabled; before the first edit, the layout sets the state.
                dialog_sms_ok_btn.setEnabled(!dialog_sms_code_et.getText().toString().trim().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void setTitle(String title) {
        dialog_sms_title_tv.setText(title);
    }

    /**
     * Null or empty content is ignored, so the text already in the view stays.
     */
    public void setContent(String content) {
        if (content == null || content.isEmpty()) {
            return;
        }
        dialog_sms_content_tv.setText(content);
    }


    /**
     * 发送验证码
     */
    private void sendSignSms() {
        // The spinner is turned on before the request, and each callback below turns it off again.
        baseViewModel.showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().openQrSMS(new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                baseViewModel.showLoading.postValue(false);
                ToastUtil.show("短信验证码已发送");
                // Cancels any earlier countdown so that two timers never write to the same label.
                if (smsTimer != null) {
                    smsTimer.cancel();
                }
                dialog_sms_code_tv.setEnabled(false);
                //开启倒计时
                smsTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dialog_sms_code_tv.setText(millisUntilFinished / 1000 + "秒后重发");
                        dialog_sms_code_tv.setTextColor(Color.parseColor("#808080"));
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the label gets its original text and blue
                        // colour back and becomes tappable again.
                        dialog_sms_code_tv.setText("获取验证码");
                        dialog_sms_code_tv.setTextColor(Color.parseColor("#1177ff"));
                        dialog_sms_code_tv.setEnabled(true);
                    }
                };
                smsTimer.start();
            }

            @Override
            public void onError(int errorCode, String msg) {
                // On failure the label was never disabled, so the user can tap it again at once.
                ToastUtil.show(msg);
                baseViewModel.showLoading.postValue(false);
            }
        });
    }

    /**
     * 开通二维码
     *
     * @param code 验证码
     */
    private void openQRCode(String code) {
        baseViewModel.showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().saveUserQr(code, new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show("开通成功");
                baseViewModel.showLoading.postValue(false);
                // Dismissing first closes the dialog and cancels the countdown before the listener
                // runs.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirmClick();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // On error the dialog stays open with the entered code, so the user can retry.
                ToastUtil.show(msg);
                baseViewModel.showLoading.postValue(false);
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancelling the countdown on dismissal stops later ticks from changing the label of a
        // closed dialog.
        super.dismiss();
        if (smsTimer != null) {
            smsTimer.cancel();
        }
    }

    public interface OnConfirmListener {
        void onConfirmClick();
    }

}
