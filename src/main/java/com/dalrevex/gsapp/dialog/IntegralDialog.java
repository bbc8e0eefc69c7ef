/*
 * Shows the points earned from a sign-in. customShow parses the text, shows the dialog, then
 * animates the number from 0 up to that value over 800 ms. Tapping close or outside the dialog
 * dismisses it.
 */
package com.dalrevex.gsapp.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dalrevex.gsapp.R;

/**
 * 签到获得积分的提示框，积分数字从 0 滚动到获得的值
 */
public class IntegralDialog extends BaseDialog {

    private TextView integralNumTv;

    public IntegralDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_integral);
        integralNumTv = findViewById(R.id.integral_num_tv);
        findViewById(R.id.integral_close_tv).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(true);
    }

    /**
     * 显示获得的积分
     *
     * @param result 积分数
     */
    public void customShow(String result) {
        int points;
        try {
            // trim accepts input such as " 5 ". Any failure, including a null result or text like
            // "5.0", falls back to 0.
            points = Integer.parseInt(result.trim());
        } catch (Exception e) {
            points = 0;
        }
        // show must come first. onCreate runs on the first show and sets integralNumTv, which the
        // update listener writes to on every frame.
        show();
        ValueAnimator animator = ValueAnimator.ofInt(0, points);
        animator.setDuration(800);
        // Each frame writes the current animated int, so the text steps through values such as "+0
        // 积分" up to the parsed total.
        animator.addUpdateListener(animation -> integralNumTv.setText("+" + animation.getAnimatedValue() + " 积分"));
        animator.start();
    }
}
