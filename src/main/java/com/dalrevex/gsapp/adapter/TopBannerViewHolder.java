/*
 * Holder whose item view must itself be an `ImageView`; it is cast once here and read directly by
 * the adapter.
 */
package com.dalrevex.gsapp.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class TopBannerViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    public TopBannerViewHolder(View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
