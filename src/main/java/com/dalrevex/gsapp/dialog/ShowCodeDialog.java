/*
 * Asks the user for a six-digit SMS code sent to the phone number given through the Builder, and
 * reports every button through the shared InfoDialogListener instead of acting itself. The send
 * button asks the listener for a code as item 0. Once a code has gone out, startCutDown is called
 * from outside; it disables the button and drives its label through CutDownTimeUtil ticks until
 * the retry label returns. Confirm checks only the length and leaves the code itself to be read
 * through backCode. dismiss stops the countdown before closing.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;

/**
 * 短信验证码确认框（设备变更）。
 * 回调 onDialogItemClicked：0 获取验证码，1 确定（已输入 6 位验证码），2 验证码不正确
 */
public class ShowCodeDialog extends BaseDialog {

    // 验证码长度
    private static final int CODE_LENGTH = 6;

    private final String phone;
    private EditText showCodeEt;
    private TextView showCodeSendTv;
    private CutDownTimeUtil cutDownTimeUtil;

    /**
     * Reads the context, phone and listener from a filled-in Builder; Builder.builder() only
     * returns itself, so the chain can be passed straight here.
     */
    public ShowCodeDialog(Builder builder) {
        super(builder.context);
        this.phone = builder.phone;
        setOnClickDialog(builder.callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_code);
        initView();
    }

    private void initView() {
        View showCodeLayout = findViewById(R.id.show_code_layout);
        TextView showCodePhoneTv = findViewById(R.id.show_code_phone_tv);
        showCodeEt = findViewById(R.id.show_code_et);
        showCodeSendTv = findViewById(R.id.show_code_send_tv);

        showCodePhoneTv.setText("验证码将发送至手机 " + StringUtils.backDefaultStr(phone, ""));
        ViewGroup.LayoutParams layoutParams = showCodeLayout.getLayoutParams();
        // Sizes the card to a fraction of the window width, rounded to the nearest pixel: a 1080
        // px window with a widthSize of 0.8 gives 864 + 0.5, which the int cast truncates to 864.
        layoutParams.width = (int) (PhoneWindowsUtils.getWindowsWidth(context) * widthSize + 0.5);
        showCodeLayout.setLayoutParams(layoutParams);

        showCodeSendTv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                getOnClickDialog().onDialogItemClicked(0);
            }
        });
        findViewById(R.id.show_code_confirm_tv).setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                String code = backCode();
                // A blank entry or fewer than six characters reports item 2. For example, 12345
                // gives 2 and 123456 gives 1. Only the length is checked here; the listener reads
                // the code itself through backCode.
                if (StringUtils.isStringToNUll(code) || code.length() < CODE_LENGTH) {
                    getOnClickDialog().onDialogItemClicked(2);
                } else {
                    getOnClickDialog().onDialogItemClicked(1);
                }
            }
        });
        findViewById(R.id.show_code_cancel_tv).setOnClickListener(v -> {
            dismiss();
            getOnClickDialog().onLeftButtonClicked();
        });

        cutDownTimeUtil = new CutDownTimeUtil(AppConfig.AppPhoneCodeCutDownTime, AppConfig.AppPhoneCodeCutTime,
                CutDownTimeUtil.typeLimited);
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                // Each tick with time left shows the remaining seconds and keeps the button
                // disabled. At zero it shows the retry label and enables the button again.
                if (executeTime > 0) {
                    showCodeSendTv.setText(executeTime + "s");
                    showCodeSendTv.setEnabled(false);
                } else {
                    showCodeSendTv.setText("重新获取");
                    showCodeSendTv.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                cutDownTimeUtil.stopCutDown();
            }
        });
    }

    /**
     * 验证码已发出，开始重新获取的倒计时
     */
    public void startCutDown() {
        if (cutDownTimeUtil != null) {
            showCodeSendTv.setEnabled(false);
            cutDownTimeUtil.startCutDown();
        }
    }

    /**
     * 输入的验证码
     */
    public String backCode() {
        return showCodeEt == null ? "" : showCodeEt.getText().toString().trim();
    }

    @Override
    public void dismiss() {
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.stopCutDown();
        }
        super.dismiss();
    }

    public static class Builder {

        private Context context;
        private String phone;
        private InfoDialogListener callBack;

        /**
         * @param phone 接收验证码的手机号
         */
        public Builder setShowTitle(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setBuilderContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCallBack(InfoDialogListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder builder() {
            return this;
        }
    }
}
