/*
 * Base for bottom sheet popups. A subclass implements initView by calling initView(creator) with
 * its content, then shows it with showPop. The window is full width, as tall as its content and
 * focusable, and a tap outside it closes it.
 */
package com.obvirio.wallet.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从底部弹出的选择窗。子类在 initView 里建好内容后用 showPop 显示。
 */
public abstract class DownPopupWindow extends PopupWindow {

    protected final Activity activity;

    public DownPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract void initView();

    protected void initView(ViewCreator creator) {
        setContentView(creator.create(LayoutInflater.from(activity)));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable together with outsideTouchable is what lets a tap outside
        // close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void showPop() {
        // The decor view is used only as a window token and anchor; gravity BOTTOM with offset 0
        // puts the popup at the screen's bottom edge.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface ViewCreator {
        View create(LayoutInflater inflater);
    }
}
