/*
 * Builds a centred, full-width prompt with an optional title, an optional message and up to two
 * buttons, set through chained setters that return the dialog. Each setter removes its view with
 * GONE when given null or empty text and shows it otherwise. After each button change, the divider
 * is recomputed, and a null listener makes that button just dismiss the dialog. All views are
 * looked up in the constructor, which the setters rely on.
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

public class PayCommonDialog extends Dialog {

    /**
     * Views from the layout pay_common_dialog; they are package-private and assigned once in the
     * constructor.
     */
    TextView common_dialog2_title_tv;
    TextView common_tv_msg;

    TextView common_tv_left;
    TextView common_tv_right;

    View common_view_middle_line;

    public PayCommonDialog(Context context) {
        super(context);
        setContentView(R.layout.pay_common_dialog);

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
     * A null or empty title sets the view to GONE, so it takes no space; any other text makes it
     * visible again, so the same dialog can be reconfigured.
     */
    public PayCommonDialog setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            common_dialog2_title_tv.setVisibility(View.GONE);
        } else {
            common_dialog2_title_tv.setVisibility(View.VISIBLE);
        }
        common_dialog2_title_tv.setText(title);
        return this;
    }

    /**
     * Follows the same rule as the title: an empty message is removed from the layout and
     * non-empty text brings it back.
     */
    public PayCommonDialog setMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            common_tv_msg.setVisibility(View.GONE);
        } else {
            common_tv_msg.setVisibility(View.VISIBLE);
        }
        common_tv_msg.setText(msg);
        return this;
    }

    /**
     * Visibility is set before updateMiddleLine so the divider reflects this change; for example,
     * setLeftText("", null) hides the left button and leaves a dismiss listener on it.
     */
    public PayCommonDialog setLeftText(String str, View.OnClickListener onClickListener) {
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
     * Works the same way as setLeftText for the right button, and also recomputes the divider
     * after changing visibility.
     */
    public PayCommonDialog setRightText(String str, View.OnClickListener onClickListener) {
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
     * The divider shows if at least one button is not GONE; a button never passed to a setter
     * counts with the visibility from its layout.
     */
    private void updateMiddleLine() {
        if (common_tv_left.getVisibility() == View.GONE && common_tv_right.getVisibility() == View.GONE) {
            common_view_middle_line.setVisibility(View.GONE);
        } else {
            common_view_middle_line.setVisibility(View.VISIBLE);
        }
    }
}
