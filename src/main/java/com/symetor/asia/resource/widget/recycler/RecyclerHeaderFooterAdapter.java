/*
 * Shows a list of data items between header and footer views in one RecyclerView, with positions
 * laid out as headers, then items, then footers. Each header and footer position gets its own view
 * type that carries its index in the matching list. That lets onCreateViewHolder wrap that exact
 * view. Data positions share one type and are bound through RecyclerViewHolder after the header
 * count is subtracted.
 */
package com.symetor.asia.resource.widget.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>RecyclerView拓展，添加头部尾部视图支持</p>
 */
public abstract class RecyclerHeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 头部试图
     */
    public final LinkedList<View> headers = new LinkedList<>();

    /**
     * 尾部试图
     */
    public final LinkedList<View> footers = new LinkedList<>();

    /**
     * 数据
     */
    public final LinkedList<T> items = new LinkedList<>();

    /**
     * 添加View到尾部列表
     */
    public final void addHeader(View v) {
        // Appends the view to the footer list, so the insert is reported at the last adapter
        // position.
        footers.add(v);
        notifyItemInserted(headers.size() + items.size() + footers.size() - 1);
    }

    /**
     * 添加头部View
     */
    @SuppressWarnings("unused")
    public final void insertHeader(int idx, View v) {
        headers.add(idx, v);
        notifyItemInserted(idx);
    }

    /**
     * 添加数据
     */
    public final void addItems(List<T> items) {
        // This is the position of the first new row, taken before addAll changes the size; with 2
        // headers and 5 items it is 7.
        final int begin = headers.size() + this.items.size();
        final boolean empty = this.items.isEmpty();
        this.items.addAll(items);
        // A list that was empty gets a full refresh rather than a range insert.
        if (empty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(begin, items.size());
        }
    }

    /**
     * 设置数据，1次性数据
     */
    public final void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // left is header view;
        if (position < headers.size()) {
            // A header type is a flag bit ORed with the header index; position 1 gives 0x20000001.
            return 0x20000000 | position;
        }
        // right is footer view
        if (position >= headers.size() + items.size()) {
            // A footer type carries the index within footers; with 2 headers and 3 items, position
            // 6 gives 0x40000001.
            return 0x40000000 | (position - headers.size() - items.size());
        }
        return 0x10000000;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            // Header and footer holders already hold their view, so only data holders are bound,
            // using the index into items.
            position -= headers.size();
            ((RecyclerViewHolder<T>) holder).bind(position, ((RecyclerViewHolder<T>) holder).data = items.get(position));
        }
    }

    public abstract RecyclerViewHolder<T> createDataViewHolder(ViewGroup p);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) {
        // The data flag is tested first; for headers and footers the mask strips the flag bit to
        // recover the list index.
        if ((type & 0x10000000) == 0x10000000) {
            return createDataViewHolder(p);
        } else if ((type & 0x20000000) == 0x20000000) {
            return new HeaderViewHolder(headers.get(type & (~0x20000000)));
        } else if ((type & 0x40000000) == 0x40000000) {
            return new FooterViewHolder(footers.get(type & (~0x40000000)));
        }
        throw new IllegalArgumentException("unsupported view type = " + type);
    }
}
