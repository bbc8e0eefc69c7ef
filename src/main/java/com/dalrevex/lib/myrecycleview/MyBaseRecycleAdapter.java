/*
 * Base adapter: a subclass supplies the item layout and the holder, and this class inflates the
 * row, holds the data list and hands each holder its position, item and the shared click callback.
 * Data arrives through two setters. One refreshes the whole list; the other sends range
 * notifications computed from the old and new sizes. Both can either replace the list or append to
 * it.
 */
package com.dalrevex.lib.myrecycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局和 ViewHolder
 */
public abstract class MyBaseRecycleAdapter extends RecyclerView.Adapter<MyBaseViewHolder> {

    protected Context mContext;
    /**
     * Raw list of untyped items; every holder receives its item as Object and must cast it itself.
     */
    protected List mList = new ArrayList();
    private OnBaseItemClick onBaseItemClick;

    public MyBaseRecycleAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 条目布局
     */
    public abstract int backItemLayoutRes();

    /**
     * 条目的 ViewHolder
     */
    public abstract MyBaseViewHolder backItemView(View view);

    @NonNull
    @Override
    public MyBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(backItemLayoutRes(), parent, false);
        return backItemView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBaseViewHolder holder, int position) {
        // The same click callback instance is passed on every bind, so a later setOnBaseItemClick
        // only reaches rows once they are bound again.
        holder.setShowItemData(position, mList.get(position), onBaseItemClick);
    }

    @Override
    public int getItemCount() {
        // mList is never assigned null by these setters, but a subclass can assign it, so a null
        // list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    public void setOnBaseItemClick(OnBaseItemClick onBaseItemClick) {
        this.onBaseItemClick = onBaseItemClick;
    }

    public OnBaseItemClick getOnBaseItemClick() {
        return onBaseItemClick;
    }

    /**
     * 设置数据并整体刷新
     *
     * @param isLoadMore true 追加到末尾，false 替换
     */
    @SuppressWarnings("unchecked")
    public void setAdapterNewListData(List list, boolean isLoadMore) {
        if (isLoadMore) {
            mList = appendList(list);
        } else {
            // When replacing, the caller's list is stored as given, not copied.
            mList = list == null ? new ArrayList() : list;
        }
        notifyDataSetChanged();
    }

    /**
     * 设置数据并按范围刷新
     *
     * @param isLoadMore true 追加到末尾（插入刷新），false 替换（范围刷新）
     */
    @SuppressWarnings("unchecked")
    public void setAdapterNotifyItemRangeChanged(List list, boolean isLoadMore) {
        // The size is read before mList changes, because every range below is measured against it.
        int oldSize = getItemCount();
        if (isLoadMore) {
            mList = appendList(list);
            notifyItemRangeInserted(oldSize, getItemCount() - oldSize);
        } else {
            mList = list == null ? new ArrayList() : list;
            int newSize = getItemCount();
            if (newSize < oldSize) {
                // For example, going from 5 items to 3 sends removed(3, 2) and then changed(0, 3);
                // going from 3 to 5 sends inserted(3, 2) and then changed(0, 3).
                notifyItemRangeRemoved(newSize, oldSize - newSize);
            } else if (newSize > oldSize) {
                notifyItemRangeInserted(oldSize, newSize - oldSize);
            }
            notifyItemRangeChanged(0, Math.min(oldSize, newSize));
        }
    }

    @SuppressWarnings("unchecked")
    private List appendList(List list) {
        // Appending builds a new list from a copy of the current one, so the list that was stored
        // before is not modified.
        List newList = mList == null ? new ArrayList() : new ArrayList(mList);
        // Passing the adapter's own list back in adds nothing, which stops the items from being
        // doubled.
        if (list != null && list != mList) {
            newList.addAll(list);
        }
        return newList;
    }
}
