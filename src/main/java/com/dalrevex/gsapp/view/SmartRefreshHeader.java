/*
 * Classic pull-to-refresh header that sets its accent colour from a colour resource and reports
 * every pull movement to at most one OnHeaderMoving listener.
 */
package com.dalrevex.gsapp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.header.ClassicsHeader;

/**
 * 下拉刷新头部：可设置文字颜色，可监听下拉的位移
 */
public class SmartRefreshHeader extends ClassicsHeader {

    private OnHeaderMoving onHeaderMoving;

    public SmartRefreshHeader(Context context) {
        super(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置文字和箭头的颜色
     *
     * @param colorRes 颜色资源 id
     */
    public void setShowTextResColor(int colorRes) {
        setAccentColorId(colorRes);
    }

    public void addOnHeaderMoving(OnHeaderMoving onHeaderMoving) {
        // A later call replaces the earlier listener; passing null stops the reports.
        this.onHeaderMoving = onHeaderMoving;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The header's own state is updated first, then the unchanged arguments are forwarded to
        // the listener.
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        if (onHeaderMoving != null) {
            onHeaderMoving.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    public interface OnHeaderMoving {
        void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
    }
}
