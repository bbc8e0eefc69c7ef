/*
 * Shows a privacy-agreement dialog and routes its three taps to the InfoDialogListener given
 * through the Builder. Tapping the description reports AppConfig.AgreementCode as an item click,
 * and cancel reports a left-button click. Confirm reports a right-button click only when the check
 * box is ticked; otherwise a toast asks the user to tick it. The dialog never dismisses itself, so
 * the listener decides when to close it.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

/**
 * <p>
 * 同意隐私政策协议
 */
public class AgreementDialog extends BaseDialog {


    private TextView tvDesc;
    private TextView tvCancel;
    private TextView tvConfirm;
    private CheckBox cb;

    /**
     * 构造器
     */
    public AgreementDialog(Context context, Builder builder) {
        super(context);
        // The builder's listener is stored in the base dialog, and each of the three click
        // handlers below reads it back through getOnClickDialog.
        setOnClickDialog(builder.infoDialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_layout);
        initView();
    }

    private void initView() {
        cb = (CheckBox) findViewById(R.id.cb);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvDesc.setOnClickListener(view -> {
            getOnClickDialog().onDialogItemClicked(AppConfig.AgreementCode);
        });
        tvCancel.setOnClickListener(view -> {
            getOnClickDialog().onLeftButtonClicked();
        });
        tvConfirm.setOnClickListener(view -> {
            // Confirm is gated on the box: an unticked box produces only the toast and no
            // callback.
            if (cb.isChecked()) {
                getOnClickDialog().onRightButtonClicked();
            } else {
                LogUtil.showToast(context, "请勾选同意《隐私政策》");
            }

        });
    }


    public static class Builder {

        private InfoDialogListener infoDialogListener;

        /**
         * 设置 弹起框的相关事件回调
         */
        public Builder setInfoDialogListener(InfoDialogListener infoDialogListener) {
            this.infoDialogListener = infoDialogListener;
            return this;
        }


        /**
         * 创建dialog
         */
        public AgreementDialog build(Context context) {
            return new AgreementDialog(context, this);
        }
    }
}
