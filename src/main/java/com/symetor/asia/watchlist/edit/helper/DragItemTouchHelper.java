/*
 * ItemTouchHelper callback that lets watchlist rows be dragged up or down but never swiped. Each
 * step of a drag swaps two rows in the holder's list, notifies its adapter, mirrors the move into
 * the activity's item list and refreshes that list. When the drag ends, clearView persists the
 * watchlist. Long-press dragging is off, so drags must be started by code.
 */
package com.symetor.asia.watchlist.edit.helper;

import app.helper.AppUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.asia.watchlist.edit.EditableStockItem;
import com.symetor.asia.watchlist.edit.WatchlistEditGroup;

import cn.belnorex.logger.Logs;

import com.symetor.asia.watchlist.edit.WatchlistEditActivity;
import com.symetor.asia.watchlist.edit.viewbinder.WatchlistEditBinder;

import java.util.Collections;

/**
 * Drag-only reordering of the watchlist edit list. holder is the page's view holder and group the
 * edit group it shows.
 */
public class DragItemTouchHelper extends ItemTouchHelper.Callback {

    public WatchlistEditBinder.ViewHolder holder;
    public WatchlistEditGroup group;

    @Override
    public final void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        WatchlistEditActivity.persistWatchlist(this.group.getActivity());
    }

    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags 3 are UP | DOWN (1 | 2), and swipe flags 0 allow no swipe direction.
        return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        boolean result = true;
        // Moves are refused with no group or across different view types.
        if (this.group != null && source.getItemViewType() == target.getItemViewType()) {
            // A move where both positions are equal still returns true without changing anything.
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            WatchlistEditBinder.ViewHolder viewHolder = this.holder;
            if (from != to) {
                Collections.swap(viewHolder.getItems(), from, to);
                viewHolder.getAdapter().notifyItemMoved(from, to);
                WatchlistEditActivity activity = this.group.getActivity();
                // These reads happen after the swap. For a drag from 0 to 1 over [A, B, C], the
                // list becomes [B, A, C], so f is B, the displaced row, and t is A, the dragged
                // one.
                String f = ((EditableStockItem) viewHolder.getItems().get(from)).getCode();
                String t = ((EditableStockItem) viewHolder.getItems().get(to)).getCode();
                Logs.LogPrinter.info("move stock ".concat(f), new Object[0]);
                AppUtils.moveBefore(f, t, activity.getItems());
                activity.refreshItems(false);
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
