/*
 * Collects a payment password in a bottom dialog through a secure keyboard view and reports the
 * outcome to a listener on every dismissal. Each keystroke mirrors the typed length as dots in the
 * PasswordText. When the length reaches the keyboard's maximum, the value is read RSA-encrypted
 * and then either verified with the server or returned directly, as isCheck selects. show resets
 * the result, sizes the window to the keyboard and opens it, and a verify error clears the dots
 * and keeps the dialog open for another try.
 */
package com.obvirio.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.misarel.safekb.api.MisarelKBSettings;
import com.obvirio.core.utils.KeyUtil;
import com.obvirio.pay.R;
import com.obvirio.pay.kit.CDZGPayKit;
import com.obvirio.pay.net.RepoCallback;
import com.obvirio.pay.view.dialog.LoadingDialog;

public class PwdVerifyDialog extends Dialog {
    /**
     * Last accepted encrypted password. show does not reset it, so only result tells whether the
     * current round succeeded.
     */
    private String pwd;
    private boolean result;
    private PwdCheckListener listener;
    private boolean isCheck = true;
    private String tenantUid;

    private SixPwdEditTextV2 bbpwd;

    private PasswordText dialog_paypwd_pgv;
    private TextView dialog_paypwd_forget_tv, dialog_paypwd_tips_tv;

    public PwdVerifyDialog(Context context, String tenantUid) {
        super(context);
        this.pwd = "";
        this.result = false;
        this.tenantUid = tenantUid;

        setContentView(R.layout.pay_pay_dialog_verify_pwd);
        Window win = this.getWindow();
        if (win != null) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings while the
            // password is typed.
            win.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }

        bbpwd = findViewById(R.id.bbpwd);
        dialog_paypwd_pgv = findViewById(R.id.dialog_paypwd_pgv);
        dialog_paypwd_forget_tv = findViewById(R.id.dialog_paypwd_forget_tv);
        dialog_paypwd_tips_tv = findViewById(R.id.dialog_paypwd_tips_tv);

        bbpwd.setInputListener(this::onPwdInputComplete);
        // Tapping the dot row opens the keyboard, and show triggers this click itself.
        dialog_paypwd_pgv.setOnClickListener(v -> bbpwd.showKeyboard(true));
        dialog_paypwd_forget_tv.setOnClickListener(v -> {
            try {
                // The reset page is looked up by class name at run time, and if it is absent the
                // tap does nothing and the dialog stays open. When the page opens, the dismissal
                // reports to the listener with result still false.
                Class<?> target = Class.forName("com.obvirio.wallet.ui.pay.PayResetPwdActivity");
                getContext().startActivity(new Intent(getContext(), target));
                dismiss();
            } catch (ClassNotFoundException e) {
                // 找不到重置密码页面时不做处理
            }
        });
    }

    public void check(String paypwd) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        CDZGPayKit.getInstance().getApiRepo().verifyPwd(tenantUid, paypwd, new RepoCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                // Only these two codes replace the tips line with the server message, and other
                // errors leave it unchanged.
                if (errorCode == 101005 || errorCode == 101021) {
                    dialog_paypwd_tips_tv.setText(errorMsg);
                }
                dialog_paypwd_pgv.clear();
                // Clearing the dots and hiding then reshowing the keyboard restarts entry, while
                // result stays false and the dialog stays open.
                bbpwd.hideKeyboard();
                bbpwd.showKeyboard(true);
                result = false;
            }

            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                // pwd and result are set before dismiss because dismiss hands both to the
                // listener.
                pwd = paypwd;
                result = true;
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dismissal clears the tips text and always notifies the listener, so a cancel reports
        // false.
        dialog_paypwd_tips_tv.setText("");
        if (listener != null) {
            listener.onCheckFinish(pwd, result);
        }
    }

    public void onPwdInputComplete(CharSequence text, CharSequence masked, int len, int maxLength) {
        // len comes from the keyboard view and is mirrored as dots, which PasswordText caps at
        // six.
        dialog_paypwd_pgv.inputValue(len);
        if (len == maxLength) {
            // The encrypted value, not the plain text, is what check sends and what the listener
            // receives.
            String encryptedPwd = bbpwd.getEncValue(MisarelKBSettings.SecType.RSA, KeyUtil.getRSAKey());
            if (isCheck) {
                check(encryptedPwd);
            } else {
                pwd = encryptedPwd;
                result = true;
                dismiss();
            }
        }
    }

    public PwdVerifyDialog setPwdCheckListener(PwdCheckListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PwdCheckListener {
        void onCheckFinish(String pwd, boolean result);
    }

    @Override
    public void show() {
        // A second show while the dialog is visible is ignored, so an entry in progress is not
        // reset.
        if (isShowing()) return;
        result = false;

        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = 0.5f;
            // The window width and the top view's bottom padding come from the keyboard size as
            // width and height, which keeps the dots above the keyboard.
            params.width = bbpwd.getKeyboardSize()[0];
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        findViewById(R.id.topView).setPadding(0, 0, 0, bbpwd.getKeyboardSize()[1]);

        dialog_paypwd_pgv.clear();
        // The delayed click opens the keyboard through the row's click listener after the dialog
        // is on screen.
        dialog_paypwd_pgv.postDelayed(() -> dialog_paypwd_pgv.performClick(), 100);
        super.show();
    }
}
