/*
 * Shows share split records in a list that loads more rows through a footer. The adapter creates a
 * ShareSplitHolder for each data row. Each holder writes the date, code and method, joins the
 * title lines into a multi-line detail, and hides the divider on the last data row. Every time a
 * row attaches to the window, it is re-skinned through the hosting BaseActivity.
 */
package com.symetor.asia.market.detail.brief.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.market.R;
import com.symetor.asia.network.model.market.HKCompanyResp;
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder;

import java.util.List;

public class ShareSplitAdapter extends AbsInfoFooterLoadingAdapter<HKCompanyResp.ShareSplitModel> {
    
    public ShareSplitAdapter(RecyclerView recyclerView, boolean hasMore) {
        super(recyclerView, hasMore);
    }
    
    @Override
    public RecyclerViewHolder createDataViewHolder(ViewGroup parent) {
        return new ShareSplitHolder(parent);
    }
    
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Re-skinning runs only when the row's context is a BaseActivity; with any other context
        // the row keeps its inflated look.
        if (holder.itemView.getContext() instanceof BaseActivity) {
            ((BaseActivity) holder.itemView.getContext()).onTargetViewSkinChanged(holder.itemView);
        }
    }
    
    public final class ShareSplitHolder extends RecyclerViewHolder<HKCompanyResp.ShareSplitModel> {
        
        public final TextView timeView;
        
        public final TextView codeView;
        
        public final TextView methodView;
        
        public final TextView detailView;
        
        public final View dividerView;
        
        /**
         * One builder belongs to each holder and is reset and reused on every bind, instead of a
         * new one per row.
         */
        public final StringBuilder textBuilder = new StringBuilder();
        
        public ShareSplitHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_share_split_holder_item, parent, false));
            timeView = itemView.findViewById(R.id.tv_time);
            codeView = itemView.findViewById(R.id.tv_code);
            methodView = itemView.findViewById(R.id.tv_method);
            detailView = itemView.findViewById(R.id.tv_detail);
            dividerView = itemView.findViewById(R.id.v_divider_line);
        }
        
        @Override
        public void bind(int position, HKCompanyResp.ShareSplitModel info) {
            timeView.setText(info.date);
            codeView.setText(info.code);
            methodView.setText(info.method);
            // 详情
            String detail = "";
            List<String> description = info.title;
            // A null or empty title list leaves detail as the empty string, which also clears text
            // left by a recycled row. Example: ["A","B","C"] becomes "A\nB\nC".
            if (description != null && !description.isEmpty()) {
                // 复用StringBuilder
                textBuilder.setLength(0);
                // 第一项
                textBuilder.append(description.get(0));
                // 非第一项
                final int size = description.size();
                for (int index = 1; index < size; index++) {
                    textBuilder.append("\n").append(description.get(index));
                }
                detail = textBuilder.toString();
            }
            // After this, the divider check subtracts the header count from position to get the
            // data index and hides the divider only for the last item. Example: with 2 headers and
            // 5 items, it is hidden at position 6.
            detailView.setText(detail);
            // 底边线
            dividerView.setVisibility(position - headers.size() == items.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
