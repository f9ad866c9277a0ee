/*
 * Shows short-selling holding rows in a RecyclerView, with each row's date, shares, amount and
 * percent taken as text from one list entry. The public holdings list is set from outside, and
 * null counts as an empty list. onCreateViewHolder inflates a row and looks up its four TextViews
 * once per holder, and onBindViewHolder fills them for a position. Each time a row is attached, it
 * is handed to the hosting BaseActivity to be recolored for the current skin.
 */
package com.symetor.asia.market.detail.capital;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.market.R;
import com.symetor.asia.network.model.market.MoneyInfoResp;

import java.util.List;

public class ShortSellingHoldingAdapter extends RecyclerView.Adapter<ShortSellingHoldingAdapter.HoldingViewHolder> {
    /**
     * The adapter does not watch this list, so after replacing or editing it, callers must notify
     * the adapter before the rows refresh.
     */
    public List<MoneyInfoResp.ShortSellingHolding> holdings;

    // Never used; always throws.
    public ShortSellingHoldingAdapter() {
        throw null;
    }

    /**
     * The int argument is neither stored nor read, so holdings starts null and getItemCount
     * reports 0 until the field is set.
     */
    public ShortSellingHoldingAdapter(int ignored) {}

    @Override
    public final int getItemCount() {
        return holdings == null ? 0 : holdings.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull HoldingViewHolder holder, int position) {
        // RecyclerView only binds positions from 0 to getItemCount()-1, so holdings is non-null
        // here whenever a row exists.
        MoneyInfoResp.ShortSellingHolding holding = holdings.get(position);
        holder.dateText.setText(holding.getDate());
        holder.sharesText.setText(holding.getShares());
        holder.amountText.setText(holding.getAmount());
        holder.percentText.setText(holding.getPercent());
    }

    @NonNull
    @Override
    public final HoldingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.market_short_selling_holding_list_item, parent, false);
        HoldingViewHolder holder = new HoldingViewHolder(itemView);
        // The TextViews are cached on the holder here so that binding never repeats findViewById.
        holder.dateText = itemView.findViewById(R.id.tv_time);
        holder.sharesText = itemView.findViewById(R.id.tv_shares);
        holder.amountText = itemView.findViewById(R.id.tv_amount);
        holder.percentText = itemView.findViewById(R.id.percent);
        return holder;
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull HoldingViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The skin is only reapplied when the context is a BaseActivity; it runs on every attach,
        // not just when the row is created.
        if (holder.itemView.getContext() instanceof BaseActivity) {
            ((BaseActivity) holder.itemView.getContext()).onTargetViewSkinChanged(holder.itemView);
        }
    }

    public static final class HoldingViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView sharesText;
        public TextView amountText;
        public TextView percentText;

        public HoldingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
