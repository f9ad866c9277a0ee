/*
 * Adapts a flat list of derivative items to a grouped list: getChild, getChildView and
 * getChildCount index items by childPosition alone, so every group shows the same rows. Callers
 * set items and context before any view is requested; a null items list makes getChildCount,
 * isEmpty, getChildView and hasDelayedItem throw. Child rows are reused through a ViewHolder kept
 * as the view tag and are refilled from one item on each bind. Row clicks pass the adapter, the
 * item and a fixed code to DispatchingClickListener. hasDelayedItem scans the same list.
 */
package market.derivatives;

import app.barcode.DispatchingClickListener;
import app.market.adapter.GroupedAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.market.R;
import com.symetor.asia.middleware.helper.MarketHelper;
import com.symetor.asia.network.model.market.DerivativeResp;
import com.symetor.asia.resource.widget.tag.TagLayout;
import com.symetor.asia.resource.widget.tag.TagLayoutManager;

import stock.colors.StockColorUtil;

import theme.ThemeColors;

import java.util.ArrayList;

public final class DerivativeAdapter extends GroupedAdapter {
    /**
     * Read on every call and not copied, so any change to this list shows up the next time rows
     * are bound.
     */
    public ArrayList<DerivativeResp.DerivativeItem> items;

    public Context context;

    public String marketId;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(childPosition);
    }

    @Override
    public Integer getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row. The layout is inflated once, its
        // views are looked up and cached in a ViewHolder tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.market_derivatives_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.numView = convertView.findViewById(R.id.tv_num);
            viewHolder.currentPriceView = convertView.findViewById(R.id.tv_current_price);
            viewHolder.changeRateView = convertView.findViewById(R.id.tv_change_rate);
            viewHolder.turnoverView = convertView.findViewById(R.id.tv_turnover);
            TagLayoutManager.Config tagConfig = new TagLayoutManager.Config(
                    convertView.getContext(), (TagLayout) convertView.findViewById(R.id.tl_tag));
            viewHolder.tagLayoutManager = new TagLayoutManager(tagConfig);
            viewHolder.delayIconView = convertView.findViewById(R.id.v_delay_icon);
            convertView.setTag(viewHolder);
        } else {
            // The cast assumes the recycled row came from this adapter's child layout, whose tag
            // is always a ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DerivativeResp.DerivativeItem info = items.get(childPosition);
        viewHolder.nameView.setText(MarketHelper.getBilingualName(info.getSecuAbbr(), info.getEnglishName()));
        viewHolder.numView.setText(info.getSctyId());
        viewHolder.currentPriceView.setText(info.getLastPrice());
        viewHolder.changeRateView.setText(info.getChangeRatio());
        viewHolder.turnoverView.setText(info.getAmount());
        // A ct value of 2 gets the theme's neutral text color. Any other value goes to
        // StockColorUtil, which picks the change color.
        if (info.getCt() == 2) {
            viewHolder.changeRateView.setTextColor(ContextCompat.getColor(context, ThemeColors.getNeutralTextColor()));
        } else {
            viewHolder.changeRateView.setTextColor(StockColorUtil.getChangeTextColor(info.getCt(), context));
        }
        String exchangeId = info.getExchangeId();
        info.getSecuType();
        viewHolder.tagLayoutManager.setTagResources(MarketHelper.getMarketTagIcons(exchangeId));
        // Set to GONE on every bind, including recycled rows, whatever the item's delay flag says.
        viewHolder.delayIconView.setVisibility(View.GONE);
        // 13 selects the derivative item click action
        convertView.setOnClickListener(new DispatchingClickListener(this, info, 13));

        // Only a BaseActivity context re-applies the current skin to the bound row. Other contexts
        // keep the colors from inflation.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onTargetViewSkinChanged(convertView);
        }
        return convertView;
    }

    @Override
    public View getGroupView(View convertView) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.market_derivatives_head, null);
        }
        // Set on every call, not only on inflation, so a reused header gets the current theme
        // color.
        convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), ThemeColors.getHeaderBackgroundColor()));
        return convertView;
    }

    public final class ViewHolder {
        public TextView nameView;
        public TextView numView;
        public TextView currentPriceView;
        public TextView changeRateView;
        public TextView turnoverView;
        public TagLayoutManager tagLayoutManager;
        public View delayIconView;
    }

    @Override
    public int getChildCount() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Returns true at the first delayed item, and false for an empty list.
     */
    public boolean hasDelayedItem() {
        for (DerivativeResp.DerivativeItem item : items) {
            if (item.isDelay()) {
                return true;
            }
        }
        return false;
    }
}
