/*
 * Base view holder that keeps the item last assigned by the adapter in data and draws it in bind.
 */
package com.symetor.asia.market.graph.extra;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    public T data;

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(int position, Object data);
}
