/*
 * Moves at most one queued deal to the top of the deal list per run. It reposts itself every 250
 * ms, whether or not the queue was empty, until GraphInfoListLayout removes it on detach.
 */
package com.symetor.asia.market.graph.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.asia.market.graph.extra.GraphInfoAdapter;

import java.util.LinkedList;

public final class DealInsertTask implements Runnable {
    public final GraphInfoListLayout layout;

    public DealInsertTask(GraphInfoListLayout layout) {
        this.layout = layout;
    }


    @Override
    public final void run() {
        GraphInfoListLayout.DealItem item = layout.pendingDeals.poll();
        if (item != null) {
            layout.initAdapter();
            layout.dealDetailPanel.removeTextView();
            GraphInfoAdapter adapter = layout.adapter;
            RecyclerView dealList = adapter.recyclerView;
            LinkedList<View> header = adapter.headers;
            LinkedList<GraphInfoListLayout.DealItem> items = adapter.items;
            int headerSize = header.size();
            boolean isEmpty = items.isEmpty();
            items.add(0, item);
            // An empty list gets a full refresh; otherwise only the slot just below the headers is
            // announced as inserted.
            if (isEmpty) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemInserted(headerSize);
            }
            // Jumps to the new top row only if the list is already at the top, so a reader who has
            // scrolled down stays in place.
            boolean canScrollUp = dealList.canScrollVertically(-1);
            if (!canScrollUp) {
                dealList.scrollToPosition(0);
            }
        }
        layout.handler.postDelayed(this, 250);
    }
}
