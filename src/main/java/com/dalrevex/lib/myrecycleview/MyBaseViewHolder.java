/*
 * Holder base class that keeps the item's root view in view for subclasses, which fill the row
 * each time the adapter calls setShowItemData.
 */
package com.dalrevex.lib.myrecycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目的 ViewHolder，子类负责绑定数据
 */
public abstract class MyBaseViewHolder extends RecyclerView.ViewHolder {

    // 条目的根视图（即 itemView）
    protected View view;

    public MyBaseViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }

    /**
     * 显示条目数据
     */
    public abstract void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick);
}
