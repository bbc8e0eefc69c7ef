/*
 * Classic load-more footer that adds a public read of the inherited mNoMoreData flag, letting
 * callers check whether the footer is in its no-more-data state.
 */
package com.dalrevex.gsapp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;

/**
 * 上拉加载底部：可查询是否已没有更多数据
 */
public class SmartRefreshFooter extends ClassicsFooter {

    public SmartRefreshFooter(Context context) {
        super(context);
    }

    public SmartRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getIsNoMoreData() {
        return mNoMoreData;
    }
}
