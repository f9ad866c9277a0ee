/*
 * Base for recycler adapters that can show an optional loading row which also drives load-more on
 * scroll. The constructor inflates the row only when enableFooterLoading is true.
 * setOnLoadMoreListener then attaches a scroll listener and keeps its controller, which
 * showFooterLoading and hideFooterLoading use to switch load-more on and off while updating the
 * row's spinner and text. Without the row, show and hide do nothing and setOnLoadMoreListener
 * throws.
 */
package com.symetor.asia.market.detail.brief.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.asia.market.R;
import com.symetor.asia.resource.widget.recycler.RecyclerHeaderFooterAdapter;
import com.symetor.asia.resource.widget.recycler.RecyclerViewBottomListener;

public abstract class AbsInfoFooterLoadingAdapter<T> extends RecyclerHeaderFooterAdapter<T> {

    public final RecyclerView recyclerView;

    /**
     * Non-null exactly when footer loading was enabled, and the methods below use it as that flag;
     * loadingText is set at the same time.
     */
    public ProgressBar progressBar;
    public TextView loadingText;
    /**
     * Stays null until setOnLoadMoreListener runs, so before then show and hide only change the
     * row's views.
     */
    public RecyclerViewBottomListener.Controller bottomListenerHolder;

    public AbsInfoFooterLoadingAdapter(RecyclerView recyclerView, boolean enableFooterLoading) {
        this.recyclerView = recyclerView;

        if (enableFooterLoading) {
            View footer = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.market_frame_info_essence_footer_loading, recyclerView, false);
            progressBar = footer.findViewById(R.id.progress_bar);
            loadingText = footer.findViewById(R.id.tv_text);
            addHeader(footer);
        }
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        if (progressBar == null) {
            throw new IllegalStateException("you haven't enable footer loading feature!");
        } else if (bottomListenerHolder == null) {
            ViewHolderBottomListener listener = new ViewHolderBottomListener(loadMoreListener);
            bottomListenerHolder = listener.lock;
            recyclerView.addOnScrollListener(listener);
        }
    }

    public final void showFooterLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.resource_is_loading);
            RecyclerViewBottomListener.Controller bottomListenerHolder = this.bottomListenerHolder;
            if (bottomListenerHolder != null) {
                // Re-enables load-more on the scroll listener while the loading row is shown.
                bottomListenerHolder.enableOnLoadMore(true, false);
            }
        }
    }

    public final void hideFooterLoading() {
        if (progressBar != null) {
            // The hiding action runs 500 ms later on the progress bar's handler, while the
            // controller is switched off at once.
            // (app.dispatch.DelayedAction has no branch for this footer, so the hide runs here.)
            final ProgressBar bar = progressBar;
            final TextView text = loadingText;
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bar.setVisibility(View.GONE);
                    text.setText(R.string.resource_no_more_data);
                }
            }, 500L);
            RecyclerViewBottomListener.Controller bottomListenerHolder = this.bottomListenerHolder;
            if (bottomListenerHolder != null) {
                bottomListenerHolder.enableOnLoadMore(false, false);
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
