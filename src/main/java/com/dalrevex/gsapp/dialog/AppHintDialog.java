/*
 * Builds a configurable two-button hint dialog. The Builder collects the title, body, button
 * labels and colours, visibility flags, width ratio and click listener, and the private
 * constructor copies them into fields. Once onCreate has inflated the layout, setTvData applies
 * them to the views. Both buttons dismiss the dialog and then report onLeftButtonClicked or
 * onRightButtonClicked. The optional coloured hint line reports AppConfig.OPEN_DOWNLOAD_HTML as an
 * item click without dismissing. The public setters change the views directly, so they work only
 * after creation.
 */
package com.dalrevex.gsapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.TextViewUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;

public class AppHintDialog extends BaseDialog {


    private LinearLayout have_dialog_layout;
    private TextView title_textview;
    private TextView body_textview;
    private Button leftButton;
    private Button rightButton;

    private TextView haveDialogLineTv;
    private TextView haveButtonLineTv;

    /**
     * Builder values are held here until setTvData applies them when the dialog is created.
     */
    private String title;
    private String body;
    private String leftData;
    private String rightData;

    /**
     * A colour of 0 means none was chosen, and the layout's own text colour is kept; a literal 0
     * colour therefore cannot be requested.
     */
    private int leftButtonTextColor;
    private int rightButtonTextColor;

    private boolean isShowLeftButton;
    private boolean isShowRightButton;
    private boolean isShowDialogLine;
    private boolean isShowButtonLine;
    private boolean isCancelable;
    private boolean bodyLeftGravity;
    private TextView bodyHintTv;
    private boolean isSHowHintTv = false;
    private String hintTvText = "";

    /**
     * 构造器
     */
    private AppHintDialog(Context context, Builder builder) {
        // Unlike the other dialogs here, which use the single-argument base constructor, this one
        // applies the my_dialog style.
        super(context, R.style.my_dialog);
        title = builder.title;
        body = builder.body;
        leftData = builder.leftData;
        rightData = builder.rightData;

        leftButtonTextColor = builder.leftButtonTextColor;
        rightButtonTextColor = builder.rightButtonTextColor;

        isShowLeftButton = builder.isShowLeftButton;
        isShowRightButton = builder.isShowRightButton;
        isShowDialogLine = builder.isShowDialogLine;
        isShowButtonLine = builder.isShowButtonLine;
        isCancelable = builder.isCancelable;
        setOnClickDialog(builder.onClickDialog);
        // Replaces the base dialog's widthSize, which initView multiplies by the window width.
        widthSize = builder.wigthSize;
        bodyLeftGravity = builder.bodyLeftGravity;
        isSHowHintTv = builder.isShowHintTv;
        hintTvText = builder.hintTvText;
    }

    /**
     * 设置 主题内容
     */
    public void setBody(String body) {
        // Null or empty text hides the body instead of leaving an empty gap.
        if (body == null || body.isEmpty()) {
            body_textview.setVisibility(View.GONE);
        } else {
            body_textview.setVisibility(View.VISIBLE);
            body_textview.setText(body);
        }

    }

    /**
     * 设置 标题
     */
    public void setTitle(String str) {
        // Same rule as setBody: null or empty text hides the title.
        if (str == null || str.isEmpty()) {
            title_textview.setVisibility(View.GONE);
        } else {
            title_textview.setVisibility(View.VISIBLE);
            title_textview.setText(str);
        }

    }

    /**
     * 设置 右边按钮 字体
     */
    public void setRightData(String str) {
        // Changes only the label; visibility and colour stay as setTvData left them.
        rightButton.setText(str);
    }

    /**
     * 设置 左边按钮 字体
     */
    public void setLeftData(String leftData) {
        leftButton.setText(leftData);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_layout);
        initView();
    }

    private void initView() {
        have_dialog_layout = (LinearLayout) findViewById(R.id.have_dialog_layout);
        title_textview = (TextView) findViewById(R.id.title_textview);
        body_textview = (TextView) findViewById(R.id.body_textview);
        leftButton = (Button) findViewById(R.id.leftButton);
        rightButton = (Button) findViewById(R.id.rightButton);
        haveDialogLineTv = (TextView) findViewById(R.id.have_dialog_line_tv);
        haveButtonLineTv = (TextView) findViewById(R.id.have_button_line_tv);
        bodyHintTv = (TextView) findViewById(R.id.body_hint_tv);
        // Dismisses first, then calls the listener.
        leftButton.setOnClickListener((view -> {
            dismiss();
            getOnClickDialog().onLeftButtonClicked();
        }));

        rightButton.setOnClickListener(view -> {
            dismiss();
            getOnClickDialog().onRightButtonClicked();
        });
        // The hint line reports an item click but leaves the dialog open.
        bodyHintTv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                getOnClickDialog().onDialogItemClicked(AppConfig.OPEN_DOWNLOAD_HTML);
            }
        });


        ViewGroup.LayoutParams layoutParams = have_dialog_layout.getLayoutParams();
        // Example: a 1080-pixel window with the Builder default of 0.7 gives 756.0 + 0.5, which
        // truncates to 756 pixels. The context must be an Activity for this cast.
        layoutParams.width = (int) (PhoneWindowsUtils.getWindowsWidth(((Activity) context)) * widthSize + 0.5);
        have_dialog_layout.setLayoutParams(layoutParams);

        // Runs after every view has been found, so each flag refers to a real view.
        setTvData();

    }

    private void setTvData() {

        if (title == null || title.isEmpty()) {
            title_textview.setVisibility(View.GONE);
        } else {
            title_textview.setVisibility(View.VISIBLE);
            title_textview.setText(title);
        }
        if (body == null || body.isEmpty()) {
            body_textview.setVisibility(View.GONE);
        } else {
            body_textview.setVisibility(View.VISIBLE);
            body_textview.setText(body);
        }
        // With bodyLeftGravity false, which is the Builder default, the body text is centred.
        body_textview.setGravity(bodyLeftGravity ? Gravity.LEFT : Gravity.CENTER);

        leftButton.setVisibility(isShowLeftButton ? View.VISIBLE : View.GONE);
        leftButton.setText(leftData);
        if (leftButtonTextColor != 0) {
            leftButton.setTextColor(leftButtonTextColor);
        }

        // The background is chosen by whether the left button is shown, not by the right button's
        // own flag.
        rightButton.setBackgroundResource(isShowLeftButton ? R.drawable.right_bottom_shape_bg : R.drawable.left_right_bottom_shape_bg);
        rightButton.setVisibility(isShowRightButton ? View.VISIBLE : View.GONE);
        rightButton.setText(rightData);
        // A custom right colour applies only when the left button is shown. A lone right button
        // always takes color_theme_app and ignores setRightButtonTextColor.
        if (isShowLeftButton) {
            if (rightButtonTextColor != 0) {
                rightButton.setTextColor(rightButtonTextColor);
            }
        } else {
            rightButton.setTextColor(context.getResources().getColor(R.color.color_theme_app));
        }

        haveDialogLineTv.setVisibility(isShowDialogLine ? View.VISIBLE : View.GONE);
        haveButtonLineTv.setVisibility(isShowButtonLine ? View.VISIBLE : View.GONE);
        // The Builder default is false, so back and outside taps cannot cancel the dialog unless
        // setCancelable(true) was called.
        setCancelable(isCancelable);


        if (isSHowHintTv) {
            // The three segments and three colours pair by index, and TextViewUtils.showMoreColor
            // joins them into one line; only the middle segment gets a distinct colour.
            String[] contentList = new String[]{"如遇到App更新异常问题，请点击", "下载", "更新"};
            String[] colorList = new String[]{"#333333", "#EA372D", "#333333"};
            TextViewUtils.showMoreColor(bodyHintTv, contentList, colorList);
        }
        // The line stays hidden unless setShowHintTv(true) was called.
        bodyHintTv.setVisibility(isSHowHintTv ? View.VISIBLE : View.GONE);
    }

    /**
     * Collects settings with chainable setters. The defaults show both buttons and both divider
     * lines, use 0.7 of the window width, centre the body, keep the layout's text colours and make
     * the dialog non-cancelable.
     */
    public static class Builder {

        private boolean isCancelable;
        private String title;
        private boolean isShowHintTv = false;
        private String hintTvText = "";
        private String body;
        private String leftData;
        private String rightData;
        private boolean bodyLeftGravity = false;
        private int leftButtonTextColor = 0;
        private int rightButtonTextColor = 0;

        private boolean isShowLeftButton = true;
        private boolean isShowRightButton = true;
        private boolean isShowDialogLine = true;
        private boolean isShowButtonLine = true;
        private InfoDialogListener onClickDialog;
        private float wigthSize = 0.7f;


        public Builder setCancelable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setLeftData(String leftData) {
            this.leftData = leftData;
            return this;
        }

        public Builder setRightData(String rightData) {
            this.rightData = rightData;
            return this;
        }

        public Builder setLeftButtonTextColor(int leftButtonTextColor) {
            this.leftButtonTextColor = leftButtonTextColor;
            return this;
        }

        public Builder setRightButtonTextColor(int rightButtonTextColor) {
            this.rightButtonTextColor = rightButtonTextColor;
            return this;
        }

        public Builder setShowLeftButton(boolean showLeftButton) {
            isShowLeftButton = showLeftButton;
            return this;
        }

        public Builder setShowRightButton(boolean showRightButton) {
            isShowRightButton = showRightButton;
            return this;
        }

        public Builder setShowDialogLine(boolean showDialogLine) {
            isShowDialogLine = showDialogLine;
            return this;
        }

        public Builder setShowButtonLine(boolean showButtonLine) {
            isShowButtonLine = showButtonLine;
            return this;
        }

        /**
         * Set this before any button can be tapped, because the click handlers call the listener
         * without checking for null.
         */
        public Builder setOnClickDialog(InfoDialogListener onClickDialog) {
            this.onClickDialog = onClickDialog;
            return this;
        }

        /**
         * Takes a fraction of the window width, such as 0.7, not pixels.
         */
        public Builder setWigthSize(float wigthSize) {
            this.wigthSize = wigthSize;
            return this;
        }

        public Builder setBodyGravity(boolean left) {
            this.bodyLeftGravity = left;
            return this;
        }


        public Builder setShowHintTv(boolean showHintTv) {
            isShowHintTv = showHintTv;
            return this;
        }

        public Builder setHintTvText(String hintTvText) {
            this.hintTvText = hintTvText;
            return this;
        }


        /**
         * 创建dialog
         */
        public AppHintDialog build(Context context) {
            // Each call creates a new dialog from the builder's current values, so one builder can
            // produce several dialogs.
            return new AppHintDialog(context, this);
        }
    }
}
