package com.symetor.asia.resource.widget.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>Listen to RecyclerView scroll to bottom event.</p>
 */
public abstract class RecyclerViewBottomListener extends RecyclerView.OnScrollListener {

    public boolean loading = false;

    public boolean hasMore = true;

    public RecyclerViewBottomListener() {
        this(0);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolls (positive dy) can start a load.
        final boolean scrollDown = dy > 0;
        if (hasMore && !loading && scrollDown) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // Other layout managers never trigger onLoadMore.
            if (lm instanceof LinearLayoutManager) {
                // Fires once the last fully visible item is within the final two positions, e.g.
                // position 18 of 20.
                if (((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition()
                                >= ((LinearLayoutManager) lm).getItemCount() - 2) {
                    // Nothing in this class clears loading, so it must be set back to false after
                    // a load or no further loads fire.
                    loading = true;
                    // notify after a short delay
                    recyclerView.postDelayed(() -> onLoadMore(), 500L);
                }
            }
        }
    }

    public RecyclerViewBottomListener(int reserved) {
    }

    /**
     * Lets the adapter that owns the list switch loading more on and off without keeping the
     * listener's type.
     */
    public final Controller lock = new Controller();

    public final class Controller {

        /**
         * Sets whether more rows may be requested and whether a request is still pending.
         */
        public final void enableOnLoadMore(boolean enabled, boolean pending) {
            hasMore = enabled;
            loading = pending;
        }

        public final RecyclerViewBottomListener owner() {
            return RecyclerViewBottomListener.this;
        }
    }

    public abstract void onLoadMore();
}
