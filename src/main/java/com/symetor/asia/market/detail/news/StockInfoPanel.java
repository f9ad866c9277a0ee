/*
 * Bottom panel that lists related stocks in a two-column grid. The constructor keeps at most the
 * first five stocks in stocks. When more than two remain, the adapter starts with only the first
 * two and the disclosure toggle gets a click dispatcher; otherwise the toggle is hidden. state and
 * animator are public so that callers and the two end listeners in this package can record
 * progress, and those listeners set state to 0 and to 2.
 */
package com.symetor.asia.market.detail.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.asia.home.controller.HomeMineClickListener;
import com.symetor.asia.market.R;
import com.symetor.asia.network.model.information.StockResp;
import com.symetor.asia.resource.widget.stock.StockInfoView;

import app.dispatch.ClickDispatcher;
import ui.frame.BaseFrame;
import app.hex.ParseUtils;
import stock.colors.StockColorUtil;
import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public final class StockInfoPanel extends BaseFrame {
    public final List<StockResp> stocks;
    public final StockListAdapter adapter;
    public final TextView disclosureView;
    public final FrameLayout container2;
    public int state = 0;
    public ViewPropertyAnimator animator;

    public StockInfoPanel(InfoListDetailActivity activity, @NonNull ArrayList<StockResp> stockList) {
        super(activity, R.layout.market_frame_bottom_stock_info);
        List<StockResp> stocks = stockList;
        findViewById(R.id.ll_inner_container).setBackgroundResource(ThemeColors.getBackgroundRes());
        findViewById(R.id.v_shadow).setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.tv_associate_stock);
        titleView.setTextColor(ContextCompat.getColor(activity, ThemeColors.getTitleTextColor()));

        // 标的最多5个
        if (stockList.size() > 5) {
            // subList returns a view backed by stockList, so the caller's list must not be
            // structurally changed while the panel uses it; seven stocks keep indices 0–4.
            stocks = stockList.subList(0, 5);
        }
        this.stocks = stocks;
        // Caches the same view returned by getContainer(), which the activity adds to its stock
        // container.
        container2 = getContainer();

        disclosureView = (TextView) findViewById(R.id.tv_disclosure);
        RecyclerView stockRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        stockRecyclerView.setLayoutManager(manager);
        // Example: five stocks show two at first with the toggle visible, while two stocks show
        // both and hide the toggle.
        if (stocks.size() <= 2) {
            disclosureView.setVisibility(View.GONE);
        } else {
            // Only the list given to the adapter is cut; this.stocks still holds up to five
            // entries.
            stocks = stocks.subList(0, 2); // 默认为收起状态
            disclosureView.setOnClickListener(new ClickDispatcher(this, 6));
        }

        StockListAdapter adapter = new StockListAdapter();
        adapter.items = stocks;
        this.adapter = adapter;
        stockRecyclerView.setAdapter(adapter);
    }

    /**
     * stockInfoView is set in onCreateViewHolder right after inflation, so it is never null during
     * bind.
     */
    public static final class StockViewHolder extends RecyclerView.ViewHolder {
        public StockInfoView stockInfoView;

        public StockViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static final class StockListAdapter
            extends RecyclerView.Adapter<StockViewHolder> {
        public List<StockResp> items;

        @Override
        public final int getItemCount() {
            // items is assigned by the panel before the adapter is attached, and getItemCount
            // relies on that.
            return items.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull StockViewHolder holder, int position) {
            StockResp item = items.get(position);
            StockInfoView infoView = holder.stockInfoView;
            String name = item.getStockName();
            String code = item.getStockCode();
            String changeRatio = item.getChangeRatio();
            // A change ratio that cannot be parsed is shown as 0.0.
            double change = ParseUtils.parseDoubleOr(changeRatio, 0.0);
            // The global up/down colour setting is read again on every bind, so rebinding picks up
            // its current value.
            infoView.reverseColors = StockColorUtil.greenUpRedDown;
            infoView.stockName = name;
            infoView.stockCode = code;
            infoView.changeRatio = change;
            infoView.refresh();
            holder.stockInfoView.setWhiteTheme(false);
            // The StockResp is stored as the row's tag and reset on every bind, because holders
            // are reused for other positions.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new HomeMineClickListener(1));
        }

        @NonNull
        @Override
        public final StockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater
                    .inflate(R.layout.resource_list_single_stock_info, parent, false);
            StockViewHolder holder = new StockViewHolder(view);
            holder.stockInfoView = (StockInfoView) holder.itemView.findViewById(R.id.stock_info);
            return holder;
        }
    }
}
