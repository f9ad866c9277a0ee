/*
 * Row holder that binds one WelmeVanResp quote into a recycler list. bind first resets name, code,
 * price and change to "--", clears the tag list and colours the change text for colour type 0, so
 * the text and tags of a recycled row do not carry over. When an item is present, it fills the
 * bilingual name, code, market tag icons, last price and change ratio, colours the change by the
 * item's colorType, and sets a click listener carrying the holder, position and item. The view
 * fields are public and left unset by the constructor, so they must be assigned before bind runs.
 */
package com.symetor.asia.market.detail.welmevan;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.asia.middleware.helper.MarketHelper;
import com.symetor.asia.network.model.market.WelmeVanResp;
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder;
import com.symetor.asia.resource.widget.tag.TagLayoutManager;

import app.market.ui.RecordClickListener;

import stock.colors.StockColorUtil;

public class WelmeVanViewHolder extends RecyclerViewHolder<WelmeVanResp> {
    public ImageView iconView;

    public TextView nameView;

    public TextView codeView;

    public String stockTag;

    public TextView priceView;

    public TextView changeView;

    public TagLayoutManager tagLayout;

    public WelmeVanViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bind(int position, WelmeVanResp itemResp) {
        nameView.setText("--");
        codeView.setText("--");
        TagLayoutManager.TagAdapter tagAdapter = tagLayout.tagAdapter;
        // Clears the adapter's tag list in place, then notifies the adapter so the old tags are
        // dropped from the layout.
        tagAdapter.tags.clear();
        tagAdapter.notifyDataSetChanged();
        priceView.setText("--");
        changeView.setText("--");
        Context context = itemView.getContext();
        changeView.setTextColor(StockColorUtil.getChangeTextColor(0, context));

        // A null item keeps the placeholders and the neutral colour set above.
        if (itemResp != null) {
            String bilingualStockName = MarketHelper.getBilingualName(itemResp.getStockName(),
                    itemResp.getEnglishName());
            nameView.setText(bilingualStockName);
            codeView.setText(itemResp.stockCode);
            // The tag icons come from the item's market code through MarketHelper.
            int[] tagIconIds = MarketHelper.getMarketTagIcons(itemResp.marketCode);
            tagLayout.setTagResources(tagIconIds);
            priceView.setText(itemResp.lastPrice);
            changeView.setText(itemResp.changeRatio);
            context = itemView.getContext();
            int textColor = StockColorUtil.getChangeTextColor(itemResp.colorType, context);
            changeView.setTextColor(textColor);
            itemView.setOnClickListener(new RecordClickListener(this, position, itemResp));
        }
    }
}
