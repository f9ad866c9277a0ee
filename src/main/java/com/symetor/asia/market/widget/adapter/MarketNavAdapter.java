/*
 * Shows navigation entrance items in a RecyclerView, one row per item with an icon and a title.
 * onCreateViewHolder inflates a row and caches its views on an ItemViewHolder. onBindViewHolder
 * hands the item at that position to bindView, which loads the icon, picks the title and sets the
 * click handler. Each time a row is attached, the hosting activity reapplies its skin to it.
 */
package com.symetor.asia.market.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.SwitchClickListener;
import cn.belnorex.ui.core.badgeView.BadgeImageView;

import com.bumptech.glide.request.RequestOptions;
import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.market.R;

import marketmodel.MarketNavEntranceItem;
import entrance.StockDetailContext;

import com.bumptech.glide.Glide;

/**
 * @description: RecyclerView适配器
 */
public class MarketNavAdapter extends RecyclerView.Adapter {

    /**
     * Must be set before the RecyclerView asks for the count, since getItemCount reads its items
     * directly; every element is cast to StockDetailContext when bound.
     */
    public MarketNavEntranceItem navData;

    @Override
    public final int getItemCount() {
        return navData.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder dataHolder = (ItemViewHolder) holder;
        StockDetailContext item = (StockDetailContext) navData.items.get(position);
        dataHolder.bindView(item);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_item_market_nav, parent, false));
        // The views are looked up once here and kept on the holder, so each rebind reuses them
        // without searching again.
        itemViewHolder.icon = itemViewHolder.itemView.findViewById(R.id.biv_nav_icon);
        itemViewHolder.title = itemViewHolder.itemView.findViewById(R.id.tv_nav_title);
        return itemViewHolder;
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public BadgeImageView icon;
        public TextView title;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindView( StockDetailContext item) {
            Context context = itemView.getContext();

            Glide.with(context)
                    .load(item.iconUrl)
                    .apply(new RequestOptions().error(R.drawable.resource_skin_no_24_entrance))
                    .into(icon);
            // hide any badge left over on a recycled icon
            if (icon.showRedCircle) {
                icon.showRedCircle = false;
                icon.postInvalidate();
            }
            String link = item.link;
            // Both sides are lower-cased, so a link such as "/ipocenter/list" gets the localized
            // IPO label instead of the item's title; a null or empty link keeps the title.
            if (!TextUtils.isEmpty(link) && link.toLowerCase().contains("IpoCenter".toLowerCase())) {
                title.setText(context.getString(R.string.market_ipo));
            } else {
                title.setText(item.title);
            }

            // A new listener is set on every bind, so a recycled row acts on the item it now
            // shows.
            itemView.setOnClickListener(new SwitchClickListener(item, context, 10));
        }
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        ItemViewHolder contentHolder = (ItemViewHolder) holder;
        super.onViewAttachedToWindow(contentHolder);
        // Skin is reapplied only when the row's context is a BaseActivity; other contexts skip
        // this step.
        if (contentHolder.itemView.getContext() instanceof BaseActivity) {
            ((BaseActivity) contentHolder.itemView.getContext()).onTargetViewSkinChanged(contentHolder.itemView);
        }
    }

}
