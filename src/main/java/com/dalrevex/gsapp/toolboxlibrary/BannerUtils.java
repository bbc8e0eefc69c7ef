/*
 * Two helpers that set up image carousels. initUseBanner configures and starts a MyBanner with the
 * given adapter. initShowVp builds one ImageView per URL path and hands the views to a ViewPager
 * through GuideAdapter. Each does nothing if any argument it checks is null.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gsapp.adapter.GuideAdapter;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.dalrevex.gsapp.view.ImageViewUtils;
import com.dalrevex.gsapp.view.MyBanner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description:banner Utils
 */
public class BannerUtils {

    public static void initUseBanner(MyBanner banner, BannerAdapter adapter, int delayTime) {
        // A delay of zero or less turns auto-loop off, but start() is still called.
        if (banner != null && adapter != null) {
            //设置适配器
            banner.setAdapter(adapter);
            //设置切换延时
            banner.setDelayTime(delayTime);
            //设置是否自动轮播
            banner.isAutoLoop(delayTime > 0);
            //开始轮播
            banner.start();
        }
    }

    public static void initShowVp(Context context, List<String> urls, ViewPager vpShow) {
        if (context != null && urls != null && vpShow != null) {
            List<View> imageViewList = new ArrayList<>();
            ViewGroup.LayoutParams vpParams = vpShow.getLayoutParams();
            for (int i = 0; i < urls.size(); i++) {
                ImageView iv_guide = new ImageView(context);
                if (!StringUtils.isStringToNUll(urls.get(i))) {
                    // Each path is added to NetworkConfig.getHost() with no separator, so paths
                    // must fit that host's trailing slash. Empty entries still get a blank
                    // ImageView, which keeps page positions aligned with urls.
                    ImageViewUtils.getInstance().showUrlImg(context, NetworkConfig.getHost()
                            + urls.get(i), iv_guide);
                }
                // Every page gets the ViewPager's own LayoutParams object rather than a copy.
                iv_guide.setLayoutParams(vpParams);
                imageViewList.add(iv_guide);
            }
            GuideAdapter guideAdapter = new GuideAdapter(imageViewList);
            vpShow.setAdapter(guideAdapter);
        }
    }
}
