/*
 * Lazily created singleton that offers clipboard helpers, built with double-checked locking on a
 * volatile field. The first getInstance call also creates the static listener, which only logs
 * each primary clip change. disableClipboard registers that listener with the system
 * ClipboardManager and ableClipboard removes it. clearClipboard replaces the primary clip with an
 * empty plain-text clip.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * description: AppSystemUtils 系统公共方法类
 */
public class AppSystemUtils {
    /**
     * The volatile field makes the fully built instance visible to other threads once the field is
     * non-null.
     */
    private static volatile AppSystemUtils singleton;

    private AppSystemUtils() {
    }

    private static ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener;


    public static AppSystemUtils getInstance() {
        if (singleton == null) {
            //同步锁
            synchronized (AppSystemUtils.class) {
                if (singleton == null) {
                    singleton = new AppSystemUtils();
                    //监听剪贴板变化
                    onPrimaryClipChangedListener=() ->
                            LogUtil.showLog("AppSystemUtils onPrimaryClipChangedListener","变化");
                }
            }
        }
        return singleton;
    }
    public void disableClipboard(Context context){
        ClipboardManager clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager!=null){
            // The same listener instance is added on each call, and ableClipboard removes it by
            // that same reference.
            clipboardManager.addPrimaryClipChangedListener(onPrimaryClipChangedListener);
        }
    }

    public void ableClipboard(Context context){
        ClipboardManager clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager!=null){
            clipboardManager.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
        }
    }

    //清除剪贴板
    public void clearClipboard(Context context) {
        ClipboardManager clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("",""));
    }
}
