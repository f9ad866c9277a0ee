package com.symetor.asia.resource.widget.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a header view exactly as supplied to the adapter. It has no bind step, so the view shows
 * whatever the caller set on it.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Constructor for ViewHolder. Contains a View and a reference
     * to the Adapter the View is displayed by. The position of the item within
     * the Adapter's data is found by calling
     * {@link RecyclerView.ViewHolder#getAdapterPosition()}
     *
     * @param itemView The View that you inflated in
     *                 {@link Adapter#onCreateViewHolder(ViewGroup, int)} or programmatically.
     *                 With at least a LayoutParams of type {@link RecyclerView.LayoutParams}
     */
    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
