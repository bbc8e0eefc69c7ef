/*
 * One bottom navigation item built in code, a 24dp icon above small text. setShowDataText stores
 * the colour and image lists and draws the unselected state; setItemClickable then switches
 * between the two styles, and a debounced click reports the index given to setIndex to the
 * registered ButtonItemClick.
 */
package com.dalrevex.gsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 底部导航的单个按钮：图标 + 文字
 */
public class BottomBarLayout extends LinearLayout {

    private final ImageView barIv;
    private final TextView barTv;
    /**
     * Stays 0 until setIndex is called, so every item left unset reports index 0.
     */
    private int index;
    private ButtonItemClick buttonItemClick;
    // [默认, 选中]
    private List<Integer> colorList;
    // [选中, 默认]，Integer 为资源id，String 为图片地址
    private List<Object> imageList;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 24dp converted to pixels, e.g. 72px at density 3, which also makes the text's top margin
        // 9px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        barIv = new ImageView(context);
        barIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(barIv, new LayoutParams(size, size));
        barTv = new TextView(context);
        barTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        barTv.setGravity(Gravity.CENTER);
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = size / 8;
        addView(barTv, tvParams);
        // Clicks go through AppNoDoubleClick, so repeated taps within 500 ms report the index
        // once.
        setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                if (buttonItemClick != null) {
                    buttonItemClick.onButtonItemClick(index);
                }
            }
        });
    }

    public void setButtonItemClick(ButtonItemClick buttonItemClick) {
        this.buttonItemClick = buttonItemClick;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param name   名称
     * @param colors 文字颜色 [默认, 选中]
     * @param images 图标 [选中, 默认]
     */
    public void setShowDataText(String name, List<Integer> colors, List<Object> images) {
        barTv.setText(name);
        this.colorList = colors;
        this.imageList = images;
        // New data always starts in the unselected style.
        setItemClickable(false);
    }

    /**
     * 设置选中 / 未选中的样式
     */
    public void setItemClickable(boolean selected) {
        // Going by the code, true applies the selected style and false the default one; a list
        // with fewer than two entries leaves that part unchanged.
        if (colorList != null && colorList.size() > 1) {
            barTv.setTextColor(colorList.get(selected ? 1 : 0));
        }
        if (imageList != null && imageList.size() > 1) {
            // The two lists run in opposite orders: colours use index 1 for selected, images use
            // index 0.
            Object image = imageList.get(selected ? 0 : 1);
            if (image instanceof Integer) {
                barIv.setImageResource((Integer) image);
            } else if (image instanceof String) {
                // String entries are loaded as network images; entries of any other type are
                // ignored.
                ImageViewUtils.getInstance().showUrlImg(getContext(), (String) image, barIv);
            }
        }
    }

    public interface ButtonItemClick {
        void onButtonItemClick(int index);
    }
}
