/*
 * Shows a centered, wrap-sized modal with a message and a progress bar that runs a rotate
 * animation while visible. show() falls back to show(String) with a default text. show(String)
 * sets the text and starts the animation only when the dialog is not already up, so a visible
 * dialog keeps its text until updateMessage is called. dismiss() stops the animation before
 * closing.
 */
package com.obvirio.pay.view.dialog;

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

import androidx.annotation.NonNull;

import com.obvirio.pay.R;

public class LoadingDialog extends Dialog {
    private TextView tvMessage;
    private ProgressBar progressBar;
    private Animation rotateAnimation;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.pay_pay_dialog_loading);

        Window window = getWindow();
        if (window != null) {
            // Transparent window background so only the layout's own drawing shows, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Touches outside are ignored, but the back key still cancels; Dialog.cancel ends in
        // dismiss, so the animation is cleared on that path too.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        tvMessage = findViewById(R.id.tv_loading_message);
        progressBar = findViewById(R.id.progress_bar);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.pay_rotate_loading);
    }

    @Override
    public void dismiss() {
        if (progressBar != null) {
            progressBar.clearAnimation();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        show("加载中...");
    }

    public void updateMessage(String msg){
        if (tvMessage != null) {
            tvMessage.setText(msg);
        }
    }

    public void show(String msg) {
        if (isShowing()) {
            return;
        }

        if (tvMessage != null) {
            tvMessage.setText(msg);
        }
        if (progressBar != null && rotateAnimation != null) {
            progressBar.startAnimation(rotateAnimation);
        }
        super.show();
    }

}
