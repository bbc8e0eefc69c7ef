/*
 * Refresh layout that inherits SmartRefreshLayout unchanged, adding only the context and attribute
 * constructors so it can be created in code or from XML layouts.
 */
package com.dalrevex.gsapp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 刷新布局（SmartRefreshLayout 2.1.0）
 */
public class MySmartRefreshLayout extends SmartRefreshLayout {

    public MySmartRefreshLayout(Context context) {
        super(context);
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
