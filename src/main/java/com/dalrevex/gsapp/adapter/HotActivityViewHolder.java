/*
 * Shows one banner page of up to two hot-topic icons. It forwards a tap on either image to a
 * `TopBannerSelected` listener with the tapped bean and its index, 0 or 1.
 */
package com.dalrevex.gsapp.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.bean.AppHomeDataInfo;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;
import com.dalrevex.gsapp.view.ImageViewUtils;

import java.util.List;

public class HotActivityViewHolder extends RecyclerView.ViewHolder {

    private ImageView showHotActivityIv1, showHotActivityIv2;

    public HotActivityViewHolder(@NonNull View itemView) {
        super(itemView);
        showHotActivityIv1 = itemView.findViewById(R.id.show_hot_activity_iv1);
        showHotActivityIv2 = itemView.findViewById(R.id.show_hot_activity_iv2);
    }

    /**
     * An empty or null list leaves the views untouched, and entries past the second are ignored.
     * With exactly one entry the second image is hidden; with two or more it is shown and gets its
     * own tap listener.
     */
    public void setShowData(List<AppHomeDataInfo.HotTopicIconsBean> data, TopBannerSelected onSelected) {
        if (ListUtils.listIsHasData(data)) {
            ImageViewUtils.getInstance().showUrlImg(showHotActivityIv1.getContext(), data.get(0).getLogo(), showHotActivityIv1);
            if (data.size() > 1) {
                showHotActivityIv2.setVisibility(View.VISIBLE);
                ImageViewUtils.getInstance().showUrlImg(showHotActivityIv2.getContext(), data.get(1).getLogo(), showHotActivityIv2);
                showHotActivityIv2.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View v) {
                        // The index passed is the position inside this page's list, not the banner
                        // page position.
                        onSelected.onItemClick(data.get(1), 1);
                    }
                });
            } else {
                showHotActivityIv2.setVisibility(View.GONE);
            }
            showHotActivityIv1.setOnClickListener(new AppNoDoubleClick() {
                @Override
                public void onAppViewClick(View v) {
                    onSelected.onItemClick(data.get(0), 0);
                }
            });
        }
    }


}
