/*
 * Dot indicator for a ViewPager: initShowIndicator creates one small round view per page and
 * bindShowViewPager recolours them as pages are selected. Call initShowIndicator with the page
 * count first, since recolouring only touches existing child views; a position with no matching
 * dot leaves every dot unselected.
 */
package com.dalrevex.gsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的圆点指示器
 */
public class AppIndicator extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#FFFFFF");
    private static final int NORMAL_COLOR = Color.parseColor("#80CCCCCC");
    private int selectedIndex = 0;

    public AppIndicator(Context context) {
        this(context, null);
    }

    public AppIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 按页数生成圆点，第一个为选中
     */
    public void initShowIndicator(int count) {
        removeAllViews();
        // Sizes are converted from dp at call time, e.g. at density 3 each dot is 18px wide with
        // 12px margins on both sides.
        int size = dp2px(6);
        int margin = dp2px(4);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dot.setLayoutParams(params);
            addView(dot);
        }
        selectedIndex = 0;
        showSelected(0);
    }

    /**
     * 跟随 ViewPager 切换选中的圆点
     */
    public void bindShowViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        // Every call adds a further listener to the pager, and none is removed here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
        // Syncs the dots with the page already shown, since no selection event fires for it.
        showSelected(viewPager.getCurrentItem());
    }

    private void showSelected(int position) {
        selectedIndex = position;
        for (int i = 0; i < getChildCount(); i++) {
            // A new oval drawable is made for every dot on each change; white marks the selected
            // index, translucent grey the rest.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
            getChildAt(i).setBackground(drawable);
        }
    }

    private int dp2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 6dp at density 2.75 is 16.5, giving 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
