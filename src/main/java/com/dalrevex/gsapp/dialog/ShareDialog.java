/*
 * Shows a share dialog whose two share rows close the dialog and then report to the
 * InfoDialogListener from the nested Builder: the first as a left-button click, the second as a
 * right-button click. The cancel row only closes it. The constructor is private, so the dialog can
 * only be created through Builder.build.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;

/**
 * 分享框：微信好友 → 左按钮回调，微信朋友圈 → 右按钮回调，取消只关闭
 */
public class ShareDialog extends BaseDialog {

    /**
     * Takes the listener's value at construction, so a later setOnClickDialog on the same Builder
     * does not reach a dialog already built.
     */
    private ShareDialog(Context context, Builder builder) {
        super(context);
        setOnClickDialog(builder.onClickDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_session_tv).setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                // Dismisses before calling back; a null listener means the tap only closes the
                // dialog.
                dismiss();
                if (getOnClickDialog() != null) {
                    getOnClickDialog().onLeftButtonClicked();
                }
            }
        });
        findViewById(R.id.share_timeline_tv).setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                dismiss();
                if (getOnClickDialog() != null) {
                    getOnClickDialog().onRightButtonClicked();
                }
            }
        });
        findViewById(R.id.share_cancel_tv).setOnClickListener(v -> dismiss());
        AppViewUtils.fillToShow(this);
    }

    public static class Builder {

        private InfoDialogListener onClickDialog;

        public Builder setOnClickDialog(InfoDialogListener onClickDialog) {
            this.onClickDialog = onClickDialog;
            return this;
        }

        /**
         * 创建dialog
         */
        public ShareDialog build(Context context) {
            return new ShareDialog(context, this);
        }
    }
}
