/*
 * Shows a fingerprint prompt dialog that ignores outside taps and Back. It closes only when code
 * dismisses it; its cancel view just calls the registered OnDialogActionListener. setTitle
 * replaces the tip text once the views are bound.
 */
package com.dalrevex.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.gsapp.R;

public class FingerprintDialog extends Dialog {
    private ImageView ivFingerprint;
    private TextView tvTip;
    private TextView tvCancel;
    private static FingerprintDialog mDialog;

    public FingerprintDialog(Context context) {
        super(context, R.style.my_dialog);
        setCanceledOnTouchOutside(false);//点击其他地方不会消失
        setCancelable(false);//点击Back不会消失
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fingerprint_layout);
        initView();
    }

    /**
     * Runs from onCreate, so the views are bound only after the dialog has first been shown.
     * setTitle depends on that having happened.
     */
    public void initView() {
        ivFingerprint=findViewById(R.id.ivFingerprint);
        tvTip = findViewById(R.id.tvTip);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onCancel();
            }
        });
    }

    private OnDialogActionListener actionListener;

    public void setActionListener(OnDialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setTitle(String str) {
        // Null or empty text keeps the current tip instead of blanking it.
        if (!TextUtils.isEmpty(str)) {
            tvTip.setText(str);
        }
    }

    public interface OnDialogActionListener {
        void onCancel();
    }
}
