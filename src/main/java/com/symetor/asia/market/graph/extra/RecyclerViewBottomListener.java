/*
 * Starts loading more rows when a downward scroll brings the end of a LinearLayoutManager list
 * into view, by posting a delayed action 500 ms later. The loading flag blocks repeats until it is
 * cleared, and setting hasMore to false turns the check off.
 */
package com.symetor.asia.market.graph.extra;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scroll.DelayedAction;

public abstract class RecyclerViewBottomListener extends RecyclerView.OnScrollListener {
    public boolean loading = false;
    public boolean hasMore = true;
    public final BottomListenerToken bottomToken = new BottomListenerToken();

    public RecyclerViewBottomListener() {
    }
    @Override
    public final void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        boolean scrollDown = dy > 0;
        if (hasMore && !loading && scrollDown) {
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
                // With 20 items, this fires once position 18 is completely visible.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() >= mLayoutManager.getItemCount() - 2) {
                    // Set before posting so that further scroll events do not queue another
                    // action.
                    loading = true;
                    rv.postDelayed(new DelayedAction(this, 10), 500);
                }
            }
        }
    }

    public abstract void onLoadMore();

    /**
     * Lets code holding the token reach the enclosing listener through owner().
     */
    public final class BottomListenerToken {
        private final RecyclerViewBottomListener owner;

        BottomListenerToken() {
            this.owner = RecyclerViewBottomListener.this;
        }

        final RecyclerViewBottomListener owner() {
            return owner;
        }

    }
}
