/*
 * Computes per-item offsets so that the columns of a grid or staggered grid get equal gaps. Each
 * item's column comes from its layout params' span index when those are grid or staggered params,
 * and otherwise from position modulo spanCount. That column then splits the spacing between the
 * left and right offsets, so every column ends up the same width. includeEdge chooses whether the
 * outer edges and the top and bottom also get spacing.
 */
package com.dalrevex.lib.myrecycleview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格列表的等间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    /**
     * @param spanCount   列数
     * @param spacing     间距（px）
     * @param includeEdge 四周边缘是否也留间距
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views that are being removed have no adapter position, so outRect is left as the caller
        // passed it.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Fallback for other layout managers; it is only right when every item spans exactly one
        // column.
        int column = position % spanCount;
        // 瀑布流和网格按实际所在列计算
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
        } else if (params instanceof GridLayoutManager.LayoutParams) {
            column = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
        }

        if (includeEdge) {
            // Integer division spreads the gaps evenly. For example, with spanCount 3, spacing 30
            // and includeEdge on, column 0 gets left 30 and right 10, column 1 gets 20 and 20, and
            // column 2 gets 10 and 30, so every gap and both edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // The first row is found by position rather than by span, so only the first spanCount
            // items get the top edge.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With no edges, the same example (3 columns, spacing 30) gives column 0 left 0 and
            // right 20, column 1 left 10 and right 10, and column 2 left 20 and right 0. The inner
            // gaps are still 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
