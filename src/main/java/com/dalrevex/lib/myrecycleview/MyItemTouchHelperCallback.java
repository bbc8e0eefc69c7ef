/*
 * Drag-to-reorder callback for ItemTouchHelper: dragging starts on a long press, swiping is off,
 * and the listener hears when a drag starts, each step of the move and when the drag ends. Grid
 * layouts can be dragged in four directions; every other layout manager can only be dragged up and
 * down. The listener is optional, and when it is null a drag still runs but changes no data.
 */
package com.dalrevex.lib.myrecycleview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 长按拖动排序，不支持侧滑
 */
public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final OnMoveListen onMoveListen;

    public MyItemTouchHelperCallback(OnMoveListen onMoveListen) {
        this.onMoveListen = onMoveListen;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // Only GridLayoutManager is checked here, so a staggered grid gets vertical dragging only.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, so no item can be swiped away.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (onMoveListen != null) {
            // Only the adapter positions are reported. The listener has to move its data and
            // notify the adapter, or the rows snap back.
            onMoveListen.OnMoveCallBack(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move was accepted, even when there is no
        // listener.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The callback fires only when a drag begins, not when the selection is cleared (the idle
        // state).
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && onMoveListen != null) {
            onMoveListen.OnStartMoveCallBack();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs once the dragged item is released, which makes it the place to save the
        // final order.
        if (onMoveListen != null) {
            onMoveListen.OnMoveFinishCallBack();
        }
    }

    public interface OnMoveListen {
        void OnMoveCallBack(int fromPosition, int toPosition);

        void OnStartMoveCallBack();

        void OnMoveFinishCallBack();
    }
}
