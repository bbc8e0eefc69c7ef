/*
 * Builds a bottom-anchored dialog around a PwdEditText secure keypad for entering a wallet payment
 * password. Each keystroke updates the linked PasswordText with the current length. When the
 * length reaches the maximum, the dialog closes and the callback receives the password encrypted
 * with the RSA key from KeyUtil. Showing the dialog opens the keypad and resyncs the dot count,
 * dismissing it hides the keypad, and tapping the PasswordText reopens it through
 * DialogClickListener.
 */
package wallet.keypad;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.misarel.safekb.api.MisarelKBSettings;
import com.misarel.safekb.api.PwdEditText;
import com.obvirio.core.utils.KeyUtil;
import com.obvirio.wallet.R;
import com.obvirio.wallet.view.BBKeyboardDialog;
import com.obvirio.wallet.view.OnPasswordEnteredListener;
import com.obvirio.wallet.view.PasswordText;

/**
 * 专用于输入钱包支付密码的键盘窗体
 */
public abstract class PasswordKeyboardDialog extends Dialog {

    private PwdEditText keyboardInput;

    private PasswordText passwordText;

    private OnPasswordEnteredListener callback;

    public PasswordKeyboardDialog(PasswordText passwordText,
                                  OnPasswordEnteredListener callback) {
        super(passwordText.getContext());
        this.passwordText = passwordText;
        this.callback = callback;
        setContentView(R.layout.pay_keyboard);
        keyboardInput = findViewById(R.id.bbpwd);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // FLAG_SECURE keeps the keypad window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        // NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
        // WATCH_OUTSIDE_TOUCH still reports those touches to the dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.dimAmount = 0;  //设置背景灰度为0
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width comes from the first value of the keypad's reported size. The second value
        // becomes the bottom padding of topView, so the layout leaves room for the keypad.
        p.width = keyboardInput.getKeyboardSize()[0];
        findViewById(R.id.topView).setPadding(0, 0, 0, keyboardInput.getKeyboardSize()[1]);
        // The listener gets the current length and the field's maximum. With a maximum of 6, the
        // sixth digit first dismisses the dialog and then delivers the encrypted value, so the
        // callback runs with the keypad already hidden.
        keyboardInput.setInputListener((text, masked, length, maxLength) -> {
            passwordText.inputValue(length);
            if (length == maxLength) {
                PasswordKeyboardDialog.this.dismiss();
                if (callback != null)
                    callback.onPasswordEntered(getEncPwd()); //密码加密值
            }
        });
        passwordText.setOnClickListener(new DialogClickListener((BBKeyboardDialog) this));
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        keyboardInput.hideKeyboard();
    }

    /**
     * 密码加密值
     */
    public String getEncPwd() {
        // Encrypts the typed value with RSA using KeyUtil's key; this is the value the completion
        // callback receives.
        return keyboardInput.getEncValue(MisarelKBSettings.SecType.RSA, KeyUtil.getRSAKey());
    }

    /**
     * 密码明文值
     */
    public String getRawValueStr() {
        // Returns the plain text typed so far. Both show methods use its length to restore the dot
        // count.
        return keyboardInput.getRawValue();
    }

    @Override
    public void show() {
        // The keypad is opened only after super.show has created the window, and the length resync
        // keeps the dots in step with any text left from an earlier opening.
        super.show();
        //显示键盘
        keyboardInput.showKeyboard(false);
        passwordText.inputValue(keyboardInput.getRawValue().length());
    }

    /**
     * Same as show(), but passes isCancel on to showKeyboard, where show() always passes false.
     */
    public void show(boolean isCancel) {
        super.show();
        keyboardInput.showKeyboard(isCancel);
        passwordText.inputValue(keyboardInput.getRawValue().length());
    }

}
