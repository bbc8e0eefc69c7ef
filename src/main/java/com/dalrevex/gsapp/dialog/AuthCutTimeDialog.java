/*
 * Builds a confirmation dialog from a Builder. It shows a title and a first content line split at
 * its first "$" into two coloured parts. A second line is hidden when it is empty. Both buttons
 * only forward to the InfoDialogListener kept in BaseDialog and never dismiss the dialog, so
 * closing is left to that listener. A listener must be set before any button is tapped, because
 * the click handlers call it without a null check.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.toolboxlibrary.TextViewUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;

/**
 * 登录方式确认框：左按钮继续登录，右按钮隐患排查登录。
 * 内容1 中 "$" 之后的部分高亮显示，如 "手机号:$138****0000"
 */
public class AuthCutTimeDialog extends BaseDialog {

    private final String showTitle;
    private final String showContent1;
    private final String showContent2;

    /**
     * The constructor copies the builder's values once, so changing the builder afterwards does
     * not change this dialog.
     */
    public AuthCutTimeDialog(Builder builder) {
        super(builder.context);
        this.showTitle = builder.showTitle;
        this.showContent1 = builder.showContent1;
        this.showContent2 = builder.showContent2;
        // The callback is stored in BaseDialog, so getOnClickDialog in the click handlers returns
        // it.
        setOnClickDialog(builder.dialogCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auth_cut_time);
        initView();
    }

    private void initView() {
        View authCutTimeLayout = findViewById(R.id.auth_cut_time_layout);
        TextView titleTv = findViewById(R.id.auth_cut_title_tv);
        TextView content1Tv = findViewById(R.id.auth_cut_content1_tv);
        TextView content2Tv = findViewById(R.id.auth_cut_content2_tv);

        titleTv.setText(StringUtils.backDefaultStr(showTitle, ""));
        String content1 = StringUtils.backDefaultStr(showContent1, "");
        // indexOf finds only the first "$". For "A$B$C" the parts are "A" and "B$C". For "$X" the
        // first part is empty. With no "$", the whole line is shown in one colour.
        int splitIndex = content1.indexOf("$");
        if (splitIndex >= 0) {
            TextViewUtils.showMoreColor(content1Tv,
                    new String[]{content1.substring(0, splitIndex), content1.substring(splitIndex + 1)},
                    new String[]{"#333333", "#D9001B"});
        } else {
            content1Tv.setText(content1);
        }
        content2Tv.setText(StringUtils.backDefaultStr(showContent2, ""));
        // The second line takes no space when hidden, and its text was already set above.
        content2Tv.setVisibility(StringUtils.isStringToNUll(showContent2) ? View.GONE : View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = authCutTimeLayout.getLayoutParams();
        // This uses the same rule as the other dialogs: window width times widthSize, plus 0.5,
        // then cast to int.
        layoutParams.width = (int) (PhoneWindowsUtils.getWindowsWidth(context) * widthSize + 0.5);
        authCutTimeLayout.setLayoutParams(layoutParams);

        findViewById(R.id.auth_cut_left_tv).setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                getOnClickDialog().onLeftButtonClicked();
            }
        });
        findViewById(R.id.auth_cut_right_tv).setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                getOnClickDialog().onRightButtonClicked();
            }
        });
    }

    public static class Builder {

        /**
         * The context goes straight to the Dialog constructor through BaseDialog, so it must be
         * set before the dialog is built.
         */
        private Context context;
        private String showTitle;
        private String showContent1;
        private String showContent2;
        private InfoDialogListener dialogCallBack;

        public Builder setBuilderContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setShowTitle(String showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setShowContent1(String showContent1) {
            this.showContent1 = showContent1;
            return this;
        }

        public Builder setShowContent2(String showContent2) {
            this.showContent2 = showContent2;
            return this;
        }

        public Builder setDialogCallBack(InfoDialogListener dialogCallBack) {
            this.dialogCallBack = dialogCallBack;
            return this;
        }

        /**
         * This returns the same Builder, not a dialog. Pass it to the AuthCutTimeDialog
         * constructor to build one.
         */
        public Builder builder() {
            return this;
        }
    }
}
