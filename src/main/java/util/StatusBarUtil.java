/*
 * Gives the title bar top padding equal to the status bar height when the window's content is laid
 * out behind the status bar.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.obvirio.pay.R;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 窗口延伸到状态栏下方时，给标题栏加上状态栏高度的上边距，标题不被状态栏遮住。
     */
    public static void setTitleBarPadding(Activity activity) {
        View titleBar = activity.findViewById(R.id.rl_title);
        // Either the fullscreen-layout system UI flag or the translucent-status window flag counts
        // as being behind the status bar.
        boolean behindStatusBar = (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                || (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (titleBar == null || !behindStatusBar) {
            return;
        }
        // If the platform's status_bar_height dimension can't be found, the top padding becomes 0.
        // The padding is replaced rather than added, so repeated calls don't stack.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
