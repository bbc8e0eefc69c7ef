/*
 * Keeps one shared list of completion listeners. Callers register them with addOnInitFinish, and
 * each setSm4Wb call fires every listener registered so far, once, then empties the list.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 页面初始化前的准备工作（SM4 加解密环境）。这里没有需要加载的 SM4 引擎，
 * setSm4Wb 时直接回调所有已登记的初始化完成监听并清空列表
 */
public class JavaCallJsFunUtils {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile JavaCallJsFunUtils singleton;
    private final List<OnInitFinish> onInitFinishList = new ArrayList<>();

    private JavaCallJsFunUtils() {
    }

    public static JavaCallJsFunUtils getInstance() {
        if (singleton == null) {
            synchronized (JavaCallJsFunUtils.class) {
                if (singleton == null) {
                    singleton = new JavaCallJsFunUtils();
                }
            }
        }
        return singleton;
    }

    public JavaCallJsFunUtils addOnInitFinish(OnInitFinish onInitFinish) {
        if (onInitFinish != null) {
            onInitFinishList.add(onInitFinish);
        }
        return this;
    }

    public void setSm4Wb(Context context) {
        // Copying and clearing before the callbacks run means a listener that registers another
        // during its callback queues it for the next setSm4Wb, and the list is not changed
        // mid-loop.
        List<OnInitFinish> callList = new ArrayList<>(onInitFinishList);
        onInitFinishList.clear();
        for (OnInitFinish onInitFinish : callList) {
            onInitFinish.onInitFinish();
        }
    }

    public interface OnInitFinish {
        void onInitFinish();
    }
}
