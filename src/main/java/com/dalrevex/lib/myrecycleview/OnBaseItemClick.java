package com.dalrevex.lib.myrecycleview;

/**
 * 列表条目的点击回调
 */
public interface OnBaseItemClick {

    /**
     * 条目点击
     */
    void onItemClick(int position, Object item);

    /**
     * 条目里某个控件的点击，tag 区分是哪个控件
     */
    void onItemViewClick(int position, Object item, Object tag);

    /**
     * 条目长按
     */
    void onItemLongClick(int position, Object item);
}
