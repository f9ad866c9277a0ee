package com.symetor.asia.watchlist.edit.helper;

import app.listener.ObserverProvider;
import app.helper.AppUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import items.EditableStockItem;
import items.WatchlistEditGroup;

import cn.belnorex.logger.Logs;

import com.symetor.asia.watchlist.edit.WatchlistEditActivity;
import com.symetor.asia.watchlist.edit.viewbinder.WatchlistEditBinder;

import java.util.Collections;

/**
 * Drag-only reordering of the watchlist edit list. bridge supplies the view holder (firstValue)
 * and the edit group (secondValue).
 */
public class DragItemTouchHelper extends ItemTouchHelper.Callback {

    public ObserverProvider bridge;

    @Override
    public final void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the dragged row is released, so the watchlist is persisted after each drop
        // rather than on every step of the move.
        WatchlistEditActivity.persistWatchlist(((WatchlistEditGroup) this.bridge.secondValue).item.activity);
    }

    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags 3 = UP | DOWN, swipe flags 0, so rows move only vertically and cannot be
        // swiped.
        return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // Long press does not start a drag, so a drag has to be started explicitly on the helper.
        return false;
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        boolean result = true;
        ObserverProvider provider = this.bridge;
        // Moves are refused with no bridge or across different view types.
        if (provider != null && source.getItemViewType() == target.getItemViewType()) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            WatchlistEditBinder.ViewHolder viewHolder = (WatchlistEditBinder.ViewHolder)provider.firstValue;
            if (from != to) {
                // After the swap, items[from] holds the row that was at to, and items[to] holds
                // the dragged row. Example: [A, B, C] from 0 to 1 becomes [B, A, C], f = B, t = A.
                Collections.swap(viewHolder.items, from, to);
                viewHolder.adapter.notifyItemMoved(from, to);
                WatchlistEditActivity activity = ((WatchlistEditGroup) provider.secondValue).item.activity;
                String f = ((EditableStockItem) viewHolder.items.get(from)).code;
                String t = ((EditableStockItem) viewHolder.items.get(to)).code;
                Logs.LogPrinter.info("move stock ".concat(f), new Object[0]);
                AppUtils.moveBefore(f, t, activity.items);
                // true is returned even when from == to, so the drag continues.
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
