/*
 * Shows a to-do prompt whose width is a fraction of the window width. The title and content come
 * from the item, with fallback texts when they are empty. Each button dismisses the dialog first
 * and then calls the optional listener. The right button passes back the same item it was built
 * with, which may be null.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.bean.AppToDoInfo;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;

/**
 * 待办事项提示框：右按钮把待办事项交给回调去打开
 */
public class AppToDoDialog extends BaseDialog {

    private final AppToDoInfo appToDoInfo;
    private final DialogClickListener dialogClickListener;

    public AppToDoDialog(Context context, AppToDoInfo appToDoInfo, DialogClickListener dialogClickListener) {
        super(context);
        this.appToDoInfo = appToDoInfo;
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_to_do);
        // initView must run after setContentView, or every findViewById call there would return
        // null.
        initView();
    }

    private void initView() {
        View toDoLayout = findViewById(R.id.to_do_layout);
        TextView titleTv = findViewById(R.id.to_do_title_tv);
        TextView contentTv = findViewById(R.id.to_do_content_tv);
        // With a null item, both texts keep whatever the layout declares.
        if (appToDoInfo != null) {
            titleTv.setText(StringUtils.backDefaultStr(appToDoInfo.getTitle(), "待办事项"));
            contentTv.setText(StringUtils.backDefaultStr(appToDoInfo.getContent(), "您有一条待办事项"));
        }

        ViewGroup.LayoutParams layoutParams = toDoLayout.getLayoutParams();
        // For example, a window 1080 px wide times the default 0.7 gives 756.0, and adding 0.5
        // before the int cast rounds to the nearest pixel, 756.
        layoutParams.width = (int) (PhoneWindowsUtils.getWindowsWidth(context) * widthSize + 0.5);
        toDoLayout.setLayoutParams(layoutParams);

        findViewById(R.id.to_do_left_tv).setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                // The dialog closes even when no listener was given.
                dismiss();
                if (dialogClickListener != null) {
                    dialogClickListener.onLeftClicked();
                }
            }
        });
        findViewById(R.id.to_do_right_tv).setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                dismiss();
                if (dialogClickListener != null) {
                    // This hands back the item reference given to the constructor, so the listener
                    // gets null if the dialog was built without one.
                    dialogClickListener.onRightClicked(appToDoInfo);
                }
            }
        });
    }
}
