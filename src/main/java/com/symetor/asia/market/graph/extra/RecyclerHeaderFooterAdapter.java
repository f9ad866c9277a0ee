/*
 * Lays out fixed header views, then data items, then fixed footer views in one RecyclerView,
 * marking the section in high bits of the view type. getItemViewType and onCreateViewHolder share
 * that encoding, and onBindViewHolder shifts positions by the header count so subclasses bind by
 * data index.
 */
package com.symetor.asia.market.graph.extra;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

/**
 * @param <T> 数据类型
 */
public abstract class RecyclerHeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LinkedList<View> headers = new LinkedList();
    public final LinkedList<View> footers = new LinkedList<>();
    public final LinkedList<T> items = new LinkedList<>();

    @Override
    public final int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    // 高位标记视图类型：0x10000000 数据，0x20000000 头部，0x40000000 尾部
    @Override
    public final int getItemViewType(int position) {
        final int headerSize = headers.size();
        final int dataSize = items.size();
        // Example with one header, three items and one footer: position 0 gives 0x20000000,
        // positions 1 to 3 give 0x10000000, and position 4 gives 0x40000000 | 0. Each header and
        // footer gets its own type, so its single view is never reused for another slot.
        if (position < headerSize) {
            return 0x20000000 | position;
        } else if (position >= headerSize + dataSize) {
            return 0x40000000 | (position - headerSize - dataSize);
        }
        return 0x10000000;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            // Header and footer holders are not bound here. For data rows, position 2 in the
            // example becomes items index 1.
            position -= headers.size();
            RecyclerViewHolder rvh = (RecyclerViewHolder) holder;
            //noinspection unchecked
            rvh.data = items.get(position);
            rvh.bind(position, rvh.data);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if ((viewType & 0x10000000) == 0x10000000) {
            return createViewHolder(parent);
        } else if ((viewType & 0x20000000) == 0x20000000) {
            // Masking the flag off recovers the index that getItemViewType put in.
            View view = headers.get(viewType & ~0x20000000);
            return new HeaderViewHolder(view);
        } else if ((viewType & 0x40000000) == 0x40000000) {
            View view = footers.get(viewType & ~0x40000000);
            return new FooterViewHolder(view);
        }
        throw new IllegalArgumentException("unsupported view type = " + viewType);
    }

    @NonNull
    public abstract GraphInfoViewHolder createViewHolder(@NonNull ViewGroup parent);

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
