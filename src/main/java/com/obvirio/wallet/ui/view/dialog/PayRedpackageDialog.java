/*
 * Shows a full-width, centered dialog that reveals an amount with rolling-digit animation over a
 * continuously pulsing background image, then confirms either when the receive label is tapped or
 * when a four-second countdown ends. Both paths call dismiss() before they notify the listener
 * stored by setOnConfirmListener, so a listener set after closing is never called. The overridden
 * dismiss cancels the countdown and the pulse animation, so either path stops both.
 */
package com.obvirio.wallet.ui.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

public class PayRedpackageDialog extends Dialog {

    private OnConfirmListener onConfirmListener;

    private CountDownTimer timer;

    /** The background's endless pulse, cancelled on dismiss. */
    private AnimatorSet set;

    /**
     * Seconds shown after the receive text. Each tick shows the current value and then decrements
     * it, so the label counts 3, 2, 1 and then shows the bare text.
     */
    private int timeCount = 3;

    public PayRedpackageDialog(Context context, String value) {
        super(context);
        setContentView(R.layout.pay_dialog_pay_package);

        Window window = this.getWindow();
        if (null != window) {
            // A transparent window background removes the default dialog frame, so only the
            // layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Neither an outside touch nor the back key closes the dialog. It closes only through the
        // receive label, the timer, or a direct dismiss() call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        ImageView imgAnimalBg = (ImageView) findViewById(R.id.img_bg_animal);
        set = new AnimatorSet();
        // Each axis scales 1.2 → 0.7 → 1 over 1600 ms and repeats forever, so the set keeps
        // running until dismiss cancels it.
        ObjectAnimator objectAnimatorBgX = ObjectAnimator.ofFloat(imgAnimalBg, "scaleX", 1.2f, 0.7f, 1f);
        ObjectAnimator objectAnimatorBgY = ObjectAnimator.ofFloat(imgAnimalBg, "scaleY", 1.2f, 0.7f, 1f);
        objectAnimatorBgX.setDuration(1600);
        objectAnimatorBgX.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorBgY.setDuration(1600);
        objectAnimatorBgY.setRepeatCount(ValueAnimator.INFINITE);
        set.playTogether(objectAnimatorBgX, objectAnimatorBgY);
        set.start();

        RollingTextView rollingTextView = (RollingTextView) findViewById(R.id.tv_package_amount);
        RollingTextView rollingTextView2 = (RollingTextView) findViewById(R.id.tv_package_amount2);
        TextView tvDotFirst = (TextView) findViewById(R.id.tv_package_amount_point);
        final TextView tvReceive = (TextView) findViewById(R.id.tv_package_receive);

        rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
        rollingTextView.setAnimationDuration(1000L);
        // Declares the character sequence the rolling animation scrolls through when it moves from
        // one digit to the next.
        rollingTextView.addCharOrder("0123456789.");
        rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

        // Splits the amount at the decimal point. For "12.50", "12" goes in the first view, the
        // dot label is shown, and "50" goes in the second view. For "12.", split drops the
        // trailing empty part, so only "12" is set and the dot label keeps its layout visibility.
        if (value.contains(".")) {
            rollingTextView2.setVisibility(View.VISIBLE);
            rollingTextView2.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
            rollingTextView2.setAnimationDuration(1000L);
            rollingTextView2.addCharOrder("0123456789.");
            rollingTextView2.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

            String[] amountArray = value.split("\\.");
            rollingTextView.setText(amountArray[0]);
            if (amountArray.length > 1) {
                tvDotFirst.setVisibility(View.VISIBLE);
                rollingTextView2.setText(amountArray[1]);
            }
        } else {
            rollingTextView2.setVisibility(View.GONE);
            tvDotFirst.setVisibility(View.GONE);
            rollingTextView.setText(value);
        }

        // Dismissing before notifying cancels the timer first, so onFinish cannot confirm a second
        // time after a tap.
        tvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != onConfirmListener) {
                    onConfirmListener.onConfirmClick();
                }
            }
        });

        // Total time is 4000 ms with a 1000 ms interval. The label's digits come from timeCount,
        // not from millisUntilFinished, and onFinish auto-confirms like a tap.
        timer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (timeCount > 0) {
                    tvReceive.setText("开心收下" + timeCount + "s");
                    timeCount--;
                } else {
                    tvReceive.setText("开心收下");
                }
            }

            @Override
            public void onFinish() {
                tvReceive.setText("开心收下");
                // Only confirms if the dialog is still open, which keeps the listener from firing
                // a second time when the dialog was already closed.
                if (isShowing()) {
                    dismiss();
                    if (null != onConfirmListener) {
                        onConfirmListener.onConfirmClick();
                    }
                }
            }
        }.start();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirmClick();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops the pending auto-close and the pulse whichever way the dialog is
        // dismissed.
        if (null != timer) {
            timer.cancel();
        }
        set.cancel();
    }
}
