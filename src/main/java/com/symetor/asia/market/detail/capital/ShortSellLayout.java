/*
 * Shows the short-selling card: a MultiGraph of short-selling rates, an update-time line, a hint
 * icon, and a RecyclerView list of holdings driven by ShortSellingHoldingAdapter. setData charts a
 * reversed copy of the rate list through five series that share a ShortSellingChartData, always
 * rewrites the update time, toggles the holdings title and the unknown-shares hint, and hands the
 * holdings list to the adapter. hasUnknownShares decides that hint by looking for an entry whose
 * shares parse to exactly zero.
 */
package com.symetor.asia.market.detail.capital;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.actions.ClickAction;
import cn.belnorex.logger.Logs;
import cn.belnorex.utils.android.TextViewStyler;
import app.hex.ParseUtils;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.information.daily.SkinColorTask;
import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;
import com.symetor.asia.network.model.market.MoneyInfoResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.market.capital.ShortSellingChangeRatioLine;
import app.market.capital.ShortSellingChartData;
import app.market.capital.ShortSellingClosePriceLine;
import app.market.capital.ShortSellingRatioLine;
import app.market.capital.ShortSellingSharesBar;
import app.market.capital.ShortSellingTradedSharesBar;

/**
 * 资金流向-卖空
 * <p>
 * Use default settings(no setStyle), except custom colors
 */
public class ShortSellLayout extends LinearLayout {

    /**
     * Found in the inflated layout and fed new chart data on each valid setData call.
     */
    public final MultiGraph shortSellingGraph;
    /**
     * The one adapter for the holdings list; setData replaces its holdings and refreshes it.
     */
    public final ShortSellingHoldingAdapter holdingAdapter;
    public static final int ZERO_DEFAULT = 0;

    public ShortSellLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.market_short_sell_layout, this);

        shortSellingGraph = findViewById(R.id.short_selling_graph);

        RecyclerView recyclerView = findViewById(R.id.rv_short_selling_holding_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ShortSellingHoldingAdapter adapter = new ShortSellingHoldingAdapter(0);
        // The adapter starts with no holdings until the first setData call.
        adapter.holdings = null;
        holdingAdapter = adapter;
        recyclerView.setAdapter(holdingAdapter);

        // The hint icon gets a ClickAction built with this layout and 5.
        findViewById(R.id.short_selling_icon).setOnClickListener(new ClickAction(this, 5));

        TextViewStyler.setTextTypefaceMediumStyle(this.<TextView>findViewById(R.id.short_selling_deal_ratio));

        // Skin registration happens only when the context is a BaseActivity.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            SkinManager.INSTANCE.registerSkinView(activity, new SkinColorTask(this, this));
        }
    }

    /**
     * holdings must be non-null, and null entries are skipped. Shares are parsed with -1 as the
     * fallback, so only a value parsing to exactly 0 returns true. For example, "0" returns true,
     * while an unparsable string becomes -1 and does not count.
     */
    public static boolean hasUnknownShares(List<MoneyInfoResp.ShortSellingHolding> holdings) {
        for (MoneyInfoResp.ShortSellingHolding holding : holdings) {
            if (holding == null) continue;
            if (Double.compare(ParseUtils.parseDoubleOr(holding.getShares(), -1), ZERO_DEFAULT) == 0) {
                return true;
            }
        }
        return false;
    }

    public void setData(MoneyInfoResp moneyInfoResp) {
        // moneyInfoResp must be non-null; only its two parts are read, the rate and the holdings.
        MoneyInfoResp.ShortSellingRate shortSellingRate = moneyInfoResp.getShortSellingRate();
        String updateTime = "--";
        // A null rate or a blank update time hides the explanation row and leaves the graph with
        // its previous data.
        if (shortSellingRate == null || TextUtils.isEmpty(shortSellingRate.getUpdateTime())) {
            findViewById(R.id.short_selling_explain_layout).setVisibility(View.GONE);
            Logs.Companion.e("ShortSellLayout short selling rate is null, hide short selling explain layout, update time = %s", updateTime);
        } else {
            findViewById(R.id.short_selling_explain_layout).setVisibility(View.VISIBLE);
            Context context = getContext();
            List<MoneyInfoResp.ShortSellingRate.ShortSellingDetail> data = shortSellingRate.getList();
            ShortSellingChartData shortSellingChartData = new ShortSellingChartData();
            // A null detail list still yields a chart, backed by an empty list of rates.
            if (data == null) {
                shortSellingChartData.rates = Collections.emptyList();
            } else {
                // the chart draws the oldest entry first
                List<MoneyInfoResp.ShortSellingRate.ShortSellingDetail> ordered = new ArrayList<>(data);
                Collections.reverse(ordered);
                // A copy is reversed, so the response's own list keeps the order it arrived in.
                shortSellingChartData.rates = Collections.unmodifiableList(ordered);
            }
            // The five series all receive the same chart-data object and the context before it is
            // passed to the graph.
            shortSellingChartData.shortSellingChangeRatioLine = new ShortSellingChangeRatioLine(shortSellingChartData, context);
            shortSellingChartData.shortSellingClosePriceLine = new ShortSellingClosePriceLine(shortSellingChartData, context);
            shortSellingChartData.shortSellingRatioLine = new ShortSellingRatioLine(shortSellingChartData, context);
            shortSellingChartData.sharesBar = new ShortSellingSharesBar(shortSellingChartData, context);
            shortSellingChartData.tradedSharesBar = new ShortSellingTradedSharesBar(shortSellingChartData, context);
            shortSellingGraph.setData(shortSellingChartData);

            // Replaces the "--" placeholder only in this branch.
            updateTime = shortSellingRate.getUpdateTime();
            Logs.Companion.e("ShortSellLayout short selling rate is nonNull, update time = %s", updateTime);
        }
        TextView updateTimeFormatted = findViewById(R.id.short_selling_update_time);
        // Written on every call, so a missing rate resets the text to "--".
        updateTimeFormatted.setText(String.format(getContext().getString(R.string.resource_update_time), updateTime));

        List<MoneyInfoResp.ShortSellingHolding> shortSellingHoldings = moneyInfoResp.getShortSellingHoldings();
        // A null or empty list hides the title row. The unknown-shares hint keeps its previous
        // visibility in that case.
        if (shortSellingHoldings == null || shortSellingHoldings.isEmpty()) {
            findViewById(R.id.short_selling_holding_title_layout).setVisibility(View.GONE);
            Logs.Companion.e("ShortSellLayout short selling holding is null, hide short selling holding title layout");
        } else {
            findViewById(R.id.short_selling_holding_title_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_holding_shares_hint).setVisibility(hasUnknownShares(shortSellingHoldings) ? View.VISIBLE : View.GONE);
            // hasUnknownShares runs a second time here only to fill the log message.
            Logs.Companion.e("ShortSellLayout short selling holding is nonnull, holding shares hint visibility = %s", hasUnknownShares(shortSellingHoldings));
        }
        // The adapter receives the list as it stands, including null or empty, and
        // notifyDataSetChanged rebinds every row.
        holdingAdapter.holdings = shortSellingHoldings;
        holdingAdapter.notifyDataSetChanged();
    }
}
