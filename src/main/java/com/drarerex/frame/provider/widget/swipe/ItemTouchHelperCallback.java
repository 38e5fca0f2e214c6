/*
 * Tells an ItemTouchHelper which gestures the rows of a BaseRecyclerAdapter list allow, from two
 * flags fixed at construction: vertical drag and horizontal swipe in either direction. Drag moves
 * are always refused, so this callback never reorders rows. On a swipe, the adapter's
 * onItemDismiss decides what happens, and when it returns false the row is redrawn in place.
 */
package com.drarerex.frame.provider.widget.swipe;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;

/**
 * Swipe (and, when enabled, long-press drag) of list rows: a swiped row goes to the adapter's
 * onItemDismiss; a swipe the adapter does not handle puts the row back.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final BaseRecyclerAdapter<?, ?> adapter;
    private final boolean isLongPressDragEnabled;
    private final boolean isItemViewSwipeEnabled;

    public ItemTouchHelperCallback(BaseRecyclerAdapter<?, ?> adapter, boolean isLongPressDragEnabled, boolean isItemViewSwipeEnabled) {
        this.adapter = adapter;
        this.isLongPressDragEnabled = isLongPressDragEnabled;
        this.isItemViewSwipeEnabled = isItemViewSwipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isItemViewSwipeEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = isLongPressDragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = isItemViewSwipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning false tells the helper that no move took place.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // NO_POSITION means the holder no longer has a place in the adapter, so such a swipe is
        // ignored.
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && !adapter.onItemDismiss(position)) {
            // Rebinding the row clears its swiped-off drawing and shows it in place again.
            adapter.notifyItemChanged(position);
        }
    }
}
