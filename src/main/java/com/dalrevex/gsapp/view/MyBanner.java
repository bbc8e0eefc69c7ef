/*
 * Subclass of the Banner carousel that only adds setDelayTime, which passes the interval in
 * milliseconds to setLoopTime and returns this typed as MyBanner so calls can be chained.
 */
package com.dalrevex.gsapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

/**
 * Banner 2.2.3 轮播，补充 setDelayTime（即 setLoopTime）
 */
public class MyBanner<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>> extends Banner<T, BA> {

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置轮播间隔（毫秒）
     */
    public MyBanner<T, BA> setDelayTime(long delayTime) {
        setLoopTime(delayTime);
        return this;
    }
}
