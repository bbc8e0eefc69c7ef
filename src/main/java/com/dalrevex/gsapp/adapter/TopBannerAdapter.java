/*
 * Banner adapter whose pages are either drawable resource ids or image URL strings. Each page is
 * shown in a full-size `ImageView` built in code. Every tap reports the page's data object and
 * position to the `TopBannerSelected` listener.
 */
package com.dalrevex.gsapp.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrevex.gsapp.view.ImageViewUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class TopBannerAdapter extends BannerAdapter<Object, TopBannerViewHolder> {
    TopBannerSelected onSelected;

    public TopBannerAdapter(List<Object> mDatas, TopBannerSelected onSelected) {
        super(mDatas);
        this.onSelected = onSelected;
    }

    @Override
    public TopBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageview = new ImageView(parent.getContext());
        imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //通过代码创建的ImageView 需要自己主动设置图片填充类型
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new TopBannerViewHolder(imageview);
    }

    @Override
    public void onBindView(TopBannerViewHolder holder, Object data, int position, int size) {
        // Integer data is used as a resource id and String data as a URL. Any other type leaves
        // the image unset but still gets the tap listener.
        if(data instanceof Integer){
            holder.imageView.setImageResource((Integer) data);
        }else if(data instanceof String){
            ImageViewUtils.getInstance().showUrlImg(holder.imageView.getContext(),""+data,holder.imageView);
        }
        // The listener is called without a null check, so it must be supplied to the constructor.
        holder.imageView.setOnClickListener(v -> onSelected.onItemClick(data, position));
    }
}
