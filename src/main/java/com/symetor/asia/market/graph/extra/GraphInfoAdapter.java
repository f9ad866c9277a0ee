/*
 * Backs the deal list with a RecyclerView adapter that owns one loading footer and a scroll
 * listener for paging. The constructor inflates the footer hidden, adds it to the inherited
 * footers list, and attaches a load-more listener built around a callback on this adapter.
 * showNoMore later reveals the footer's end text and switches that listener off.
 * GraphInfoListLayout fills items, sets hasMoreData and lastItemId, and disposes disposable when
 * it is detached.
 */
package com.symetor.asia.market.graph.extra;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.asia.market.R;
import com.symetor.asia.market.graph.layout.GraphInfoListLayout;
import com.symetor.asia.resource.widget.recycler.RecyclerHeaderFooterAdapter;
import com.symetor.asia.resource.widget.recycler.RecyclerViewBottomListener;

import dailyinfo.DailyInfoCallback;

import app.trade.TradeDetailLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class GraphInfoAdapter extends RecyclerHeaderFooterAdapter<GraphInfoListLayout.DealItem> {
    public final RecyclerView recyclerView;
    public final String stockCode;
    public final String marketCode;
    public final View footerView;
    public final ProgressBar loadingProgress;
    public final TextView noMoreText;
    /**
     * Set by GraphInfoListLayout to true only when the latest page held exactly 10 deals, and
     * passed to each new view holder as its no-animation flag.
     */
    public boolean hasMoreData;
    public RecyclerViewBottomListener.Controller bottomListenerRef;

    /**
     * Stays -1 until setDealListData receives a non-empty page of fewer than 10 deals and stores
     * that page's last sequence here.
     */
    public Integer lastItemId = -1;
    public Disposable disposable;


    public GraphInfoAdapter(RecyclerView target, String stockCode, String marketCode) {
        super();
        recyclerView = target;
        this.stockCode = stockCode;
        this.marketCode = marketCode;
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        footerView = inflater.inflate(R.layout.market_trade_detail_footer_loading, recyclerView, false);
        loadingProgress = footerView.findViewById(R.id.pb_loading);
        noMoreText = footerView.findViewById(R.id.tv_no_more);
        footerView.setVisibility(View.GONE);
        footers.add(footerView);
        notifyItemInserted(headers.size() + items.size() + footers.size());
        final DailyInfoCallback callback = new DailyInfoCallback(this, 4);
        if (bottomListenerRef == null) {
            RecyclerViewBottomListener listener = new TradeDetailLoadMoreListener(callback);
            // The listener's lock is kept so that showNoMore can reach the listener again through
            // owner().
            bottomListenerRef = listener.lock;
            target.addOnScrollListener(listener);
        }
    }


    @NonNull
    @Override
    public final GraphInfoViewHolder createDataViewHolder(@NonNull ViewGroup parent) {
        return new GraphInfoViewHolder(parent, hasMoreData, stockCode);
    }

    /**
     * Shows the footer with only its no-more text and clears the listener's loading and hasMore
     * flags, so a scroll check that needs hasMore stops asking for more pages.
     */
    public final void showNoMore() {
        footerView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        noMoreText.setVisibility(View.VISIBLE);
        if (bottomListenerRef != null) {
            RecyclerViewBottomListener listener = bottomListenerRef.owner();
            listener.loading = false;
            listener.hasMore = false;
        }
    }

}
