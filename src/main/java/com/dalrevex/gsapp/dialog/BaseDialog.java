/*
 * Serves as the base for the app's dialogs. It keeps the creating context for subclasses, a width
 * fraction they multiply by the window width, and one optional InfoDialogListener.
 */
package com.dalrevex.gsapp.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dalrevex.gsapp.R;

/**
 * 对话框基类：保存 context、宽度占屏幕的比例和按钮回调
 */
public class BaseDialog extends Dialog {

    protected Context context;
    // 对话框宽度占窗口宽度的比例
    protected float widthSize = 0.7f;
    /**
     * The listener may stay null. BottomActionDialog checks for null, but AuthCutTimeDialog's
     * buttons call it directly.
     */
    private InfoDialogListener onClickDialog;

    /**
     * 使用默认的对话框样式 my_dialog
     */
    public BaseDialog(Context context) {
        this(context, R.style.my_dialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // Subclasses read this field for the window width lookups in their layout code.
        this.context = context;
    }

    public void setOnClickDialog(InfoDialogListener onClickDialog) {
        this.onClickDialog = onClickDialog;
    }

    public InfoDialogListener getOnClickDialog() {
        return onClickDialog;
    }
}
