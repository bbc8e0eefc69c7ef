/*
 * BaseDialog holds one. AuthCutTimeDialog uses the buttons, and BottomActionDialog uses the item
 * index.
 */
package com.dalrevex.gsapp.dialog;

/**
 * 对话框的按钮和条目回调
 */
public interface InfoDialogListener {

    void onLeftButtonClicked();

    void onRightButtonClicked();

    /**
     * @param index 条目序号或事件码
     */
    void onDialogItemClicked(int index);
}
