/*
 * Lists a company's Hong Kong dividends, one row per DividendsModel, showing payout date, ex-date
 * and detail text as received. The base class's loading row appears only when footer loading is
 * enabled. Rows are re-skinned each time they attach to a window, when their context is a
 * BaseActivity.
 */
package com.symetor.asia.market.detail.brief.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.market.R;
import com.symetor.asia.network.model.market.HKCompanyResp;
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder;

public class HKDividendsAdapter extends AbsInfoFooterLoadingAdapter<HKCompanyResp.DividendsModel> {

    /**
     * footerLoadingEnabled decides whether the base class inflates the loading row; without it
     * setOnLoadMoreListener throws IllegalStateException.
     */
    public HKDividendsAdapter(RecyclerView recyclerView, boolean footerLoadingEnabled) {
        super(recyclerView, footerLoadingEnabled);
    }

    @Override
    public final RecyclerViewHolder createDataViewHolder(ViewGroup parent) {
        return new DividendsViewHolder(parent);
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // super runs first, so the base adapter's attach handling happens before the skin is
        // re-applied.
        super.onViewAttachedToWindow(holder);
        if (holder.itemView.getContext() instanceof BaseActivity) {
            // Contexts other than BaseActivity are left with the row's inflated look.
            BaseActivity activity = (BaseActivity) holder.itemView.getContext();
            activity.onTargetViewSkinChanged(holder.itemView);
        }
    }

    /*
     * ============================================================
     * view holder
     * ============================================================
     */

    public final class DividendsViewHolder extends RecyclerViewHolder<HKCompanyResp.DividendsModel> {

        public final TextView payoutDateView;
        public final TextView expireDateView;
        public final TextView detailView;

        public DividendsViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_hk_dividends_holder_item, parent, false));
            payoutDateView = (TextView) itemView.findViewById(R.id.tv_payout_date);
            expireDateView = (TextView) itemView.findViewById(R.id.tv_expire_date);
            detailView = (TextView) itemView.findViewById(R.id.tv_detail);
        }

        @Override
        public final void bind(int position, HKCompanyResp.DividendsModel model) {
            // The model strings are shown without parsing or formatting, and the ex-date goes to
            // expireDateView.
            payoutDateView.setText(model.payoutDate);
            expireDateView.setText(model.exDate);
            detailView.setText(model.content);
        }
    }
}
