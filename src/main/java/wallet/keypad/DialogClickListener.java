/*
 * Click listener that shows the BBKeyboardDialog it was built with. PasswordKeyboardDialog
 * attaches it to its PasswordText, so tapping the field reopens the keypad.
 */
package wallet.keypad;

import android.view.View;

import com.obvirio.wallet.view.BBKeyboardDialog;

public final class DialogClickListener implements View.OnClickListener {

    public final BBKeyboardDialog dialog;

    public DialogClickListener(BBKeyboardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.show();
    }

}
