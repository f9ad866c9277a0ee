package com.symetor.asia.resource.widget.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder for data rows, created through the adapter's createDataViewHolder.
 */
public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Constructor for ViewHolder. Contains a View and a reference
     * to the Adapter the View is displayed by. The position of the item within
     * the Adapter's data is found by calling
     * {@link androidx.recyclerview.widget.RecyclerView.ViewHolder#getAdapterPosition()}
     *
     * @param itemView    The View that you inflated in
     *                    {@link Adapter#onCreateViewHolder(ViewGroup, int)} or programmatically.
     */
    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * data by now.
     */
    public T data;

    /**
     * bind data to viewholder.
     * @param pos position of data in the list.
     * @param t  data
     */
    public abstract void bind(int pos, T t);
}
