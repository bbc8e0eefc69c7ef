/*
 * Placeholder for an empty list, built entirely in code: a progress bar above a grey hint text,
 * with exactly one of them visible at a time. It starts in the empty state; the view sets no click
 * listener itself, so whoever attaches one has to call showLoading and later showEmpty.
 */
package com.dalrevex.gsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表空数据视图：无数据时显示提示，点击后显示加载中
 */
public class AppEmptyView extends LinearLayout {

    private final TextView emptyTv;
    private final ProgressBar loadingPb;

    public AppEmptyView(Context context) {
        this(context, null);
    }

    public AppEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable lets the view take taps on its whole area instead of passing them to
        // views underneath.
        setClickable(true);
        loadingPb = new ProgressBar(context);
        addView(loadingPb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emptyTv = new TextView(context);
        emptyTv.setText("暂无数据，点击重新加载");
        emptyTv.setTextColor(Color.parseColor("#999999"));
        emptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyTv.setGravity(Gravity.CENTER);
        addView(emptyTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Leaves the new view showing only the hint, not both children.
        showEmpty();
    }

    /**
     * 显示无数据
     */
    public void showEmpty() {
        loadingPb.setVisibility(View.GONE);
        emptyTv.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        emptyTv.setVisibility(View.GONE);
        loadingPb.setVisibility(View.VISIBLE);
    }
}
