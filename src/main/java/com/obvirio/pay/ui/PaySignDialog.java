/*
 * Shows a centered signing dialog where the user requests an SMS code, types it and accepts the
 * listed agreements before the sign request is sent. The constructor stores the agreement list,
 * tenant id, pay source and view model, then builds the views at once, so the hint and phone
 * setters work right after construction. Both network calls go through the kit's API repository
 * and switch the shared view model's loading flag on and off. The dialog owns a resend countdown
 * that it cancels on dismissal, and a successful sign hands the SMS code to the listener and
 * closes the dialog.
 */
package com.obvirio.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obvirio.pay.R;
import com.obvirio.pay.base.BaseViewModel;
import com.obvirio.pay.base.WebViewActivity;
import com.obvirio.pay.kit.CDZGPayKit;
import com.obvirio.pay.model.response.PaySignResponse;
import com.obvirio.pay.net.RepoCallback;

import java.util.List;

import pay.util.ToastUtils;

public class PaySignDialog extends Dialog {

    TextView tv_sign_phone;
    TextView dialog_sms_content_tv;
    TextView tv_sign_sms;
    EditText dialog_sms_code_et;
    TextView btn_sign_cancel;
    Button btn_sign_confirm;

    TextView dialog_content_hint;

    CheckBox check_protocol;
    LinearLayout ll_protocol;
    TextView tv_protocol;

    private PaySignListener paySignListener;
    public String tenantUid;
    private BaseViewModel baseViewModel;
    /**
     * Agreements to list; when it is null or empty, the agreement row is left at its layout
     * visibility and no links are built.
     */
    List<PaySignResponse> data;
    private int paySrc;

    /**
     * At most one countdown runs at a time: a new send cancels the old timer, and dismiss cancels
     * it as well.
     */
    private CountDownTimer smsTimer;

    public PaySignDialog(Context context, List<PaySignResponse> data, String tenantUid, int paySrc, BaseViewModel baseViewModel) {
        super(context);
        this.data = data;
        this.tenantUid = tenantUid;
        this.paySrc = paySrc;
        this.baseViewModel = baseViewModel;
        initView();
    }

    private void initView() {
        setContentView(R.layout.pay_pay_dialog_sign);
        Window win = this.getWindow();
        if (win != null) {
            // The transparent background lets the layout draw its own shape, and the window spans
            // the screen width while wrapping its content height.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);

        ll_protocol = findViewById(R.id.ll_protocol);
        tv_protocol = findViewById(R.id.tv_protocol);
        tv_sign_phone = findViewById(R.id.tv_sign_phone);
        dialog_sms_content_tv = findViewById(R.id.dialog_sms_content_tv);
        tv_sign_sms = findViewById(R.id.tv_sign_sms);
        btn_sign_cancel = findViewById(R.id.btn_sign_cancel);
        dialog_content_hint = findViewById(R.id.dialog_content_hint);
        btn_sign_confirm = findViewById(R.id.btn_sign_confirm);
        dialog_sms_code_et = findViewById(R.id.dialog_sms_code_et);
        check_protocol = findViewById(R.id.check_protocol);

        // Listeners are wired only after every view is looked up, because the lambdas and the
        // agreement text use those fields.
        loadSignAgreement();
        btn_sign_cancel.setOnClickListener(v -> dismiss());
        tv_sign_sms.setOnClickListener(v -> sendSignSms());
        btn_sign_confirm.setOnClickListener(v -> {
            startSign();
        });
    }

    /**
     * Joins all agreement names after a lead-in phrase into one line, and each name opens its own
     * URL in the in-app web page.
     */
    private void loadSignAgreement() {
        if (data != null && !data.isEmpty()) {
            ll_protocol.setVisibility(View.VISIBLE);
            StringBuilder result = new StringBuilder("阅读并同意");
            for (int i = 0; i < data.size(); i++) {
                if (i > 0) {
                    result.append("、");
                }
                result.append(data.get(i).agreementName);
            }
            String totalText = result.toString();
            SpannableStringBuilder span = new SpannableStringBuilder().append(totalText);
            for (int i = 0; i < data.size(); i++) {
                PaySignResponse item = data.get(i);
                // Every name except the last is searched with its trailing separator, which ties
                // the search to its place in the joined text. With names X and Y the text is the
                // five-character lead-in plus X、Y, so X、 spans 5 to 7 and Y spans 7 to 8.
                String name = i < data.size() - 1 ? item.agreementName + "、" : item.agreementName;
                int start = totalText.lastIndexOf(name);
                int end = start + name.length();
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebViewActivity.start(getContext(), item.agreementUrl, "协议", false);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Links keep the blue foreground span but drop the default underline.
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.pay_protocol_blue)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            tv_protocol.setText(span);
            // Without LinkMovementMethod the clickable spans receive no taps, and the white
            // highlight hides the pressed background.
            tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
            tv_protocol.setHighlightColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    private void sendSignSms() {
        // Loading is posted on before the request and posted off in both callbacks.
        baseViewModel.showLoading.postValue(true);
        CDZGPayKit.getInstance().getApiRepo().sendSignSms(tenantUid, paySrc, new RepoCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showKitToast(errorMsg);
                baseViewModel.showLoading.postValue(false);
            }

            @Override
            public void onSuccess(String response) {
                baseViewModel.showLoading.postValue(false);
                ToastUtils.showKitToast("短信验证码已发送");
                if (smsTimer != null) {
                    smsTimer.cancel();
                }
                tv_sign_sms.setEnabled(false);
                //1分钟倒计时
                smsTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_sign_sms.setText(millisUntilFinished / 1000 + "秒后重发");
                        tv_sign_sms.setTextColor(Color.parseColor("#808080"));
                    }

                    @Override
                    public void onFinish() {
                        tv_sign_sms.setText("获取验证码");
                        tv_sign_sms.setTextColor(Color.parseColor("#1177ff"));
                        tv_sign_sms.setEnabled(true);
                    }
                };
                smsTimer.start();
            }
        });
    }

    private void startSign() {
        String smsCode = dialog_sms_code_et.getText().toString().trim();
        // A trimmed code shorter than six characters only reveals the inline hint and sends
        // nothing. Longer codes pass this check.
        if (smsCode.isEmpty() || smsCode.length() < 6) {
            dialog_content_hint.setVisibility(View.VISIBLE);
            return;
        }
        // The checkbox is tested after the code, so a short code shows the hint even when the box
        // is unticked.
        if (!check_protocol.isChecked()) {
            ToastUtils.showKitToast("请阅读并同意签约协议");
            return;
        }
        baseViewModel.showLoading.postValue(true);
        CDZGPayKit.getInstance().getApiRepo().applySign(tenantUid, paySrc, smsCode, new RepoCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showKitToast(errorMsg);
                baseViewModel.showLoading.postValue(false);
            }

            @Override
            public void onSuccess(String response) {
                baseViewModel.showLoading.postValue(false);
                // The listener receives the code that was just accepted, before the dialog closes.
                if (paySignListener != null) {
                    paySignListener.onSuccess(smsCode);
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancelling the timer stops ticks from updating the send link once the dialog is gone,
        // whether it closed by the cancel button, a cancel or a successful sign.
        super.dismiss();
        if (smsTimer != null) {
            smsTimer.cancel();
        }
    }

    public void setHintText(String text) {
        dialog_sms_content_tv.setText(text);
    }

    public void setPaySignListener(PaySignListener paySignListener) {
        this.paySignListener = paySignListener;
    }

    public void setSignPhone(String phone) {
        // Puts the fixed sent-to phrase before the number, and works once the constructor has run.
        tv_sign_phone.setText("验证码已发送至 " + phone);
    }

    public interface PaySignListener {
        void onSuccess(String smsCode);
    }
}
