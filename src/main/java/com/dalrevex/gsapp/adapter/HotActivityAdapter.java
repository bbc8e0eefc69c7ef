/*
 * Banner adapter in which each page is a list of hot-topic icons rather than a single item. It
 * inflates the two-image page layout. It then hands each page's list, together with the shared
 * click listener, to `HotActivityViewHolder`.
 */
package com.dalrevex.gsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.bean.AppHomeDataInfo;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class HotActivityAdapter extends BannerAdapter<List<AppHomeDataInfo.HotTopicIconsBean>, HotActivityViewHolder> {
    TopBannerSelected onSelected;
    private Context context;

    public HotActivityAdapter(Context context, List<List<AppHomeDataInfo.HotTopicIconsBean>> list, TopBannerSelected onSelected) {
        super(list);
        this.context = context;
        this.onSelected = onSelected;
    }

    @Override
    public HotActivityViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_hot_activity_banner_item, parent, false);
        return new HotActivityViewHolder(view);
    }

    /**
     * Binding is delegated wholly to the holder, which shows at most the first two icons of the
     * page.
     */
    @Override
    public void onBindView(HotActivityViewHolder holder, List<AppHomeDataInfo.HotTopicIconsBean> data, int position, int size) {
        if (holder != null) {
            holder.setShowData(data, onSelected);
        }
    }
}
