/*
 * Shows a small centred modal with a text message and a rotating progress bar while work runs
 * elsewhere. The rotation animation is loaded once in the constructor, started by show(String) and
 * cleared by dismiss(), so the spinner only runs while the dialog is up. The no-argument show()
 * passes a default loading text to show(String). A call made while the dialog is already showing
 * is ignored, so text changes during that time must go through updateMessage.
 */
package com.obvirio.wallet.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView tvMessage;
    private Animation rotateAnimation;

    public LoadingDialog(Context context) {
        super(context);
        this.setContentView(R.layout.account_dialog_loading);
        Window window = getWindow();
        if (window != null) {
            //设置窗口背景色为透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        // Taps outside the dialog do not close it, but the back key still cancels it, and
        // cancelling ends in dismiss(), which clears the animation.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        tvMessage = findViewById(R.id.tv_loading_message);
        progressBar = findViewById(R.id.progress_bar);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.account_rotate_loading);
    }

    @Override
    public void show() {
        show("加载中...");
    }

    public void show(String message) {
        // Returning early means a repeated call neither replaces the message nor restarts the
        // animation.
        if (isShowing()) {
            return;
        }
        if (null != tvMessage) {
            tvMessage.setText(message);
        }
        // The animation starts before super.show(), so it is already running when the window first
        // draws.
        if (null != progressBar && rotateAnimation != null) {
            progressBar.startAnimation(rotateAnimation);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (null != progressBar) {
            // Stops the rotation so the animation does not keep running on a view that is no
            // longer shown.
            progressBar.clearAnimation();
        }
        super.dismiss();
    }

    /**
     * Changes only the text and works whether the dialog is showing or not, unlike show(String),
     * which skips a dialog that is already showing.
     */
    public void updateMessage(String message) {
        if (null != tvMessage) {
            tvMessage.setText(message);
        }
    }
}
