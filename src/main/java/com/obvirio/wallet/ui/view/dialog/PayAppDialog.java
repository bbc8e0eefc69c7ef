/*
 * Builds a centred, full-width prompt with a title, a message and up to two buttons, set through
 * chained setters that return the dialog. Each button setter shows or hides its button based on
 * whether the text is empty, recomputes the divider and attaches a click listener, using dismiss
 * when the listener is null. The title and message are set as given and their views are never
 * hidden. All views are looked up in the constructor, so the setters work only after it returns.
 */
package com.obvirio.wallet.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;

public class PayAppDialog extends Dialog {

    /**
     * Views from the layout pay_common_dialog_app; they are package-private and assigned once in
     * the constructor.
     */
    TextView common_dialog2_title_tv;
    TextView common_tv_msg;

    TextView common_tv_left;
    TextView common_tv_right;

    View common_view_middle_line;

    public PayAppDialog(Context context) {
        super(context);
        setContentView(R.layout.pay_common_dialog_app);

        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        common_dialog2_title_tv = (TextView) findViewById(R.id.common_dialog2_title_tv);
        common_tv_msg = (TextView) findViewById(R.id.common_tv_msg);
        common_tv_left = (TextView) findViewById(R.id.common_tv_left);
        common_tv_right = (TextView) findViewById(R.id.common_tv_right);
        common_view_middle_line = findViewById(R.id.common_view_middle_line);

    }

    /**
     * The title view stays visible even for a null or empty title, which leaves a blank title
     * area.
     */
    public PayAppDialog setTitle(String title) {
        common_dialog2_title_tv.setText(title);
        return this;
    }

    public PayAppDialog setMsg(String msg) {
        common_tv_msg.setText(msg);
        return this;
    }

    /**
     * Visibility is set before updateMiddleLine runs, so the divider sees the new state; null or
     * empty text hides the button, and a null listener makes a tap simply dismiss the dialog.
     */
    public PayAppDialog setLeftText(String str, View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(str)) {
            common_tv_left.setVisibility(View.GONE);
        } else {
            common_tv_left.setVisibility(View.VISIBLE);
        }
        updateMiddleLine();
        common_tv_left.setText(str);
        if (null == onClickListener) {
            common_tv_left.setOnClickListener(v -> dismiss());
        } else {
            common_tv_left.setOnClickListener(onClickListener);
        }
        return this;
    }


    /**
     * Works the same way as setLeftText for the right button, including the dismiss-on-tap default
     * when the listener is null.
     */
    public PayAppDialog setRightText(String str, View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(str)) {
            common_tv_right.setVisibility(View.GONE);
        } else {
            common_tv_right.setVisibility(View.VISIBLE);
        }
        updateMiddleLine();
        common_tv_right.setText(str);
        if (null == onClickListener) {
            common_tv_right.setOnClickListener(v -> dismiss());
        } else {
            common_tv_right.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * The divider is hidden only when both buttons are GONE; a button that was never configured
     * keeps the visibility set in its layout and still counts here.
     */
    private void updateMiddleLine() {
        if (common_tv_left.getVisibility() == View.GONE && common_tv_right.getVisibility() == View.GONE) {
            common_view_middle_line.setVisibility(View.GONE);
        } else {
            common_view_middle_line.setVisibility(View.VISIBLE);
        }
    }
}
