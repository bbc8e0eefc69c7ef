/*
 * Banner indicator with no view of its own: it keeps the page count and current position in an
 * IndicatorConfig for the banner to read, and forwards each selected position to the
 * OnPageSelected callback given at construction.
 */
package com.dalrevex.gsapp.view;

import android.view.View;

import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.Indicator;

/**
 * 顶部 banner 的 "n/count" 计数指示器：不挂到 banner 上（attachToBanner=false），
 * 只把选中的真实位置交给页面去显示计数和标题
 */
public class MyIndicator implements Indicator {

    private final IndicatorConfig indicatorConfig = new IndicatorConfig();
    private final OnPageSelected onPageSelected;

    public MyIndicator(OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    /**
     * 不挂到 banner 上，没有自己的视图
     */
    @Override
    public View getIndicatorView() {
        return null;
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        return indicatorConfig;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        // Only the config is updated here; the callback fires just from onPageSelected.
        indicatorConfig.setIndicatorSize(count);
        indicatorConfig.setCurrentPosition(currentPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        indicatorConfig.setCurrentPosition(position);
        // A null callback is allowed, in which case only the config is kept up to date.
        if (onPageSelected != null) {
            onPageSelected.onSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnPageSelected {
        void onSelected(int position);
    }
}
