/*
 * AppToDoDialog calls these after dismissing and passes its to-do item as the tag.
 */
package com.dalrevex.gsapp.dialog;

/**
 * 对话框左右按钮回调，右按钮可带回数据
 */
public interface DialogClickListener {

    void onLeftClicked();

    void onRightClicked(Object tag);
}
