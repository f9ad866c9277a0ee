/*
 * Lists major shareholder changes in a list that loads more rows through a footer. Each
 * StockOwnerChangeHolder fills the name, date, change value and type, holding amount and ratio. It
 * shows a lead flag when leadFlag is non-empty and hides the divider on the last data row. The
 * sign of colorType chooses an increase or decrease arrow, StockColorUtil.greenUpRedDown chooses
 * which icon set is used, and StockColorUtil supplies the change text color. Rows are re-skinned
 * through a BaseActivity context each time they attach.
 */
package com.symetor.asia.market.detail.brief.adapter;

import android.content.Context;
import android.text.TextUtils;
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

import stock.colors.StockColorUtil;

/**
 * * 主要股东变动单行显示Adapter
 */
public class StockOwnerChangeAdapter extends AbsInfoFooterLoadingAdapter<HKCompanyResp.StockOwnershipChgModel> {
    
    public StockOwnerChangeAdapter(RecyclerView recyclerView, boolean hasMore) {
        super(recyclerView, hasMore);
    }
    
    @Override
    public RecyclerViewHolder createDataViewHolder(ViewGroup parent) {
        return new StockOwnerChangeHolder(parent);
    }
    
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Re-skinning happens only when the row's context is a BaseActivity.
        if (holder.itemView.getContext() instanceof BaseActivity) {
            ((BaseActivity) holder.itemView.getContext()).onTargetViewSkinChanged(holder.itemView);
        }
    }
    
    public final class StockOwnerChangeHolder extends RecyclerViewHolder<HKCompanyResp.StockOwnershipChgModel> {
        
        /**
         * The parent's context is kept for string lookups and for resolving the change color in
         * bind.
         */
        public final Context context;
        
        public final TextView nameView;
        
        public final TextView timeView;
        
        public final TextView changeValueView;
        
        public final TextView changeTypeView;
        
        public final TextView holdingAmountView;
        
        public final TextView holdingRatioView;
        
        public final View leadFlagView;
        
        public final View dividerView;
        
        public StockOwnerChangeHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_stock_owner_holder_item, parent, false));
            context = parent.getContext();
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            changeValueView = itemView.findViewById(R.id.tv_change_value);
            changeTypeView = itemView.findViewById(R.id.tv_change_type);
            holdingAmountView = itemView.findViewById(R.id.tv_holding_amount);
            holdingRatioView = itemView.findViewById(R.id.tv_holding_ratio);
            leadFlagView = itemView.findViewById(R.id.iv_lead_flag);
            dividerView = itemView.findViewById(R.id.v_divider_line);
        }
        
        @Override
        public void bind(int position, HKCompanyResp.StockOwnershipChgModel item) {
            // 股东变动信息
            nameView.setText(item.title);
            timeView.setText(item.date);
            changeValueView.setText(item.pChange);
            // pType appears in parentheses twice: after the change value here, and after the
            // holding amount on the next line.
            changeTypeView.setText(" (" + item.pType + ")");
            holdingAmountView.setText(context.getString(R.string.market_holdings) + ": " + item.pAmount + " (" + item.pType + ")");
            holdingRatioView.setText(context.getString(R.string.market_proportion) + ": " + item.pRadio);
            // TextUtils.isEmpty treats null and "" alike, so both hide the flag; any other text
            // shows it.
            leadFlagView.setVisibility(TextUtils.isEmpty(item.leadFlag) ? View.GONE : View.VISIBLE);
            // 显示底部分割线
            final int dataIndex = position - headers.size();
            // dataIndex subtracts the header rows, so the divider is dropped on the last data row
            // rather than the last adapter position. Example: with 1 header and 3 items, it is
            // hidden at position 3.
            dividerView.setVisibility(dataIndex == items.size() - 1 ? View.GONE : View.VISIBLE);
            
            // 股东变动方向: 大于0增持, 小于0减持, 0不显示箭头
            boolean greenUpRedDown = StockColorUtil.greenUpRedDown;
            int colorType = item.colorType;
            // 左边箭头
            int leftDrawable;
            // Only the sign of colorType chooses the icon: positive gives the increase icon and
            // negative the decrease icon. greenUpRedDown switches between the share icons and the
            // plain arrow icons.
            if (colorType > 0) {
                // 绿涨红跌?绿-increasing_share_green:upgrade_arrow
                leftDrawable = greenUpRedDown ? R.drawable.resource_increasing_share_green : R.drawable.resource_ic_upgrade_arrow;
            } else if (colorType < 0) {
                // 绿涨红跌?红-reducing_share_red:down_grade_arrow
                leftDrawable = greenUpRedDown ? R.drawable.resource_reducing_share_red : R.drawable.resource_ic_down_grade_arrow;
            } else {
                // A resource id of 0 means no left drawable, which also removes any icon left by a
                // recycled row.
                leftDrawable = 0;
            }
            changeValueView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
            // The text color is resolved apart from the icon, by passing the full colorType and
            // the context to StockColorUtil.
            changeValueView.setTextColor(StockColorUtil.getChangeTextColor(item.colorType, context));
        }
    }
}
