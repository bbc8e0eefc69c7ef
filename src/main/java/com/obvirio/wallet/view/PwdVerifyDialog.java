/*
 * Bottom-anchored dialog that collects a payment password on a secure keypad field and mirrors its
 * length in a PasswordText. When the field is full, it encrypts the value with RSA and either
 * checks it through the pay repository or returns it directly. Every outcome ends in dismiss(),
 * which reports pwd and result to the nested PwdCheckListener; errors with certain codes may go to
 * PwdErrorListener instead. showStoreAndAmount switches on QR-code mode, which keeps the tip text
 * and asks the caller to re-show after a failure. Set the listeners before show().
 */
package com.obvirio.wallet.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.safekb.api.MisarelKBSettings;
import com.obvirio.core.utils.KeyUtil;
import com.obvirio.wallet.R;
import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.view.dialog.LoadingDialog;

public class PwdVerifyDialog extends Dialog {
    private final TextView dialog_tv_store;
    private final TextView dialog_paypwd_tips_tv;
    private final TextView dialog_paypwd_forget_tv;
    private final SixPwdEditTextV2 bbpwd;
    private PwdCheckListener listener;
    /**
     * When true, a full entry goes to check(); when false, the encrypted value is returned without
     * verification.
     */
    private boolean isCheck = true;
    /**
     * result and pwd are what dismiss() reports. show() resets result but leaves pwd as it was.
     */
    private boolean result = false;
    private String pwd = "";
    private boolean isQrCodeMode = false;
    /**
     * Set after a failed check in QR-code mode so the caller knows to re-open the dialog; nothing
     * here resets it.
     */
    public boolean needAgainShow = false;
    private LinearLayout dialog_ll_amount;
    private PasswordText dialog_paypwd_pgv;
    private TextView dialog_tv_amount;

    public PwdVerifyDialog(Context context) {
        super(context);

        setContentView(R.layout.pay_dialog_verify_pwd);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        dialog_tv_store = findViewById(R.id.dialog_tv_store);
        dialog_ll_amount = findViewById(R.id.dialog_ll_amount);
        dialog_tv_amount = findViewById(R.id.dialog_tv_amount);
        dialog_paypwd_tips_tv = findViewById(R.id.dialog_paypwd_tips_tv);
        dialog_paypwd_forget_tv = findViewById(R.id.dialog_paypwd_forget_tv);
        bbpwd = findViewById(R.id.bbpwd);
        dialog_paypwd_pgv = findViewById(R.id.dialog_paypwd_pgv);

        // Runs on each change to the keypad field: the mask row copies the length, and only a full
        // field of maxLength characters moves on.
        bbpwd.setInputListener((text, masked, length, maxLength) -> {
            dialog_paypwd_pgv.inputValue(length);
            if (length == maxLength) {
                // Only this RSA-encrypted value, never the raw text, reaches check() or the pwd
                // field.
                String encryptedPwd = bbpwd.getEncValue(MisarelKBSettings.SecType.RSA, KeyUtil.getRSAKey());
                if (isCheck) {
                    check(encryptedPwd);
                } else {
                    // No network check on this path: the value is stored as a success and
                    // dismiss() reports it at once.
                    pwd = encryptedPwd;
                    result = true;
                    dismiss();
                }
            }
        });

        // Tapping the mask row reopens the keypad, and show() fires this click itself.
        dialog_paypwd_pgv.setOnClickListener(v -> {
            bbpwd.showKeyboard(true);
        });

        dialog_paypwd_forget_tv.setOnClickListener(v -> {
            try {
                // The reset activity is looked up by name at runtime; if it is not found, the
                // exception is ignored and the dialog stays open.
                Class clazz = Class.forName("com.obvirio.wallet.ui.pay.PayResetPwdActivity");
                getContext().startActivity(new Intent(getContext(), clazz));
                dismiss();
            } catch (ClassNotFoundException e) {
            }
        });
    }

    /**
     * Shows a loading dialog and calls verifyPwd; both callbacks close the loader first. The
     * parameter shadows the pwd field, which is why onSuccess writes PwdVerifyDialog.this.pwd.
     */
    public void check(String pwd) {
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();

        CDZGWalletKit.getInstance().getPayRepo().verifyPwd(pwd, new RepoCallback<String>() {
            @Override
            public void onError(int code, String text) {
                loadingDialog.dismiss();

                // Clears the mask row and hides then reshows the keypad for another try; result
                // false makes any later dismiss report failure.
                dialog_paypwd_pgv.clear();
                bbpwd.hideKeyboard();
                bbpwd.showKeyboard(true);

                result = false;

                // For 101005 or 101021 with an error listener set, it passes isPwdErr as true only
                // for 101005 and then closes. Without a listener it shows the text in the tips
                // line. Other codes show no message.
                if (code == 101005 || code == 101021) {
                    if (errorListener != null) {
                        errorListener.onErrorPwd(text,code != 101021);
                        dismiss();
                    } else {
                        dialog_paypwd_tips_tv.setText(text);
                    }
                }

                if (isQrCodeMode && isShowing()) { // 扫码模式：标记需重新弹出并关闭（错误监听那里已关闭的不再关闭）
                    needAgainShow = true;
                    dismiss();
                }
            }

            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();

                // Keeps the encrypted value that passed the check, so dismiss() reports (pwd,
                // true).
                PwdVerifyDialog.this.pwd = pwd;
                result = true;
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!isQrCodeMode) {
            dialog_paypwd_tips_tv.setText("");
        }
        if (listener != null) {
            listener.onCheckFinish(pwd, result);
        }
    }

    public PwdVerifyDialog setPwdCheckListener(PwdCheckListener listener) {
        this.listener = listener;
        return this;
    }

    private PwdErrorListener errorListener;

    public PwdVerifyDialog setPwdErrorListener(PwdErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    @Override
    public void show() {
        // Returning early while visible stops the setup and the auto-click from being queued
        // twice.
        if (isShowing()) {
            return;
        }

        result = false;
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            final WindowManager.LayoutParams attrParams = window.getAttributes();
            attrParams.gravity = Gravity.BOTTOM;
            attrParams.dimAmount = 0.5f;

            // size[0] sets the window width, replacing the constructor's MATCH_PARENT. size[1]
            // below pads topView so its content sits above the keypad.
            int[] size = bbpwd.getKeyboardSize();
            attrParams.width = size[0];
            attrParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attrParams);
        }
        findViewById(R.id.topView).setPadding(0,0,0,bbpwd.getKeyboardSize()[1]);

        dialog_paypwd_pgv.clear();
        // The posted click runs after super.show() below and opens the keypad once the dialog is
        // up.
        dialog_paypwd_pgv.postDelayed(() ->  dialog_paypwd_pgv.performClick(), 100);

        super.show();
    }

    public PwdVerifyDialog showStoreAndAmount(String storeName, String amount) {
        // QR-code mode stays on for this instance. If either value is empty, both the store and
        // amount rows are hidden.
        isQrCodeMode = true;
        if (TextUtils.isEmpty(storeName) || TextUtils.isEmpty(amount)) {
            dialog_tv_store.setVisibility(View.GONE);
            dialog_ll_amount.setVisibility(View.GONE);
        } else {
            dialog_tv_store.setVisibility(View.VISIBLE);
            dialog_ll_amount.setVisibility(View.VISIBLE);

            dialog_tv_store.setText("向" + storeName + "付款");
            dialog_tv_amount.setText(amount);
        }

        return this;
    }

    public interface PwdCheckListener {
        void onCheckFinish(String pwd, boolean result);
    }

    /**
     * isPwdErr is true for code 101005 and false for 101021.
     */
    public interface PwdErrorListener {
        void onErrorPwd(String message, boolean isPwdErr);
    }
}
