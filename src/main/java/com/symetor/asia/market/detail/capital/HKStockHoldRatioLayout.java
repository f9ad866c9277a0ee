/*
 * Shows the exchange holding-ratio card: a MultiGraph chart, an update-time line, and a hint icon
 * with a click listener. The constructor starts the update time at "--" and, inside a
 * BaseActivity, registers a SkinColorUpdater with SkinManager. setData builds a new
 * HgtRateChartData from each valid rate, reversing a copy of its detail list, attaches five line
 * and bar series that share that chart data, passes it to the graph, and then always rewrites the
 * update-time text.
 */
package com.symetor.asia.market.detail.capital;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.belnorex.logger.Logs;
import cn.belnorex.utils.android.TextViewStyler;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;
import com.symetor.asia.middleware.manager.SkinColorUpdater;
import com.symetor.asia.network.model.market.MoneyInfoResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.market.capital.ContextClickListener;
import app.market.capital.HgtChangeRatioLine;
import app.market.capital.HgtClosePriceLine;
import app.market.capital.HgtHoldingRatioLine;
import app.market.capital.HgtHoldingsBar;
import app.market.capital.HgtNetPurchaseBar;
import app.market.capital.HgtRateChartData;

/**
 * 资金流向-香港交易所持仓资金比例
 * <p>
 * Use default settings(no setStyle), except custom colors
 */
public class HKStockHoldRatioLayout extends LinearLayout {

    /**
     * Found in the inflated layout and fed a new HgtRateChartData on each valid setData call.
     */
    public final MultiGraph shareHoldGraph;
    /**
     * Passed to the hint icon's ContextClickListener.
     */
    public static final int ZERO_DEFAULT = 0;

    public HKStockHoldRatioLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.market_hk_stock_hold_ratio_layout, this);
        shareHoldGraph = findViewById(R.id.share_hold_graph);
        final String updateTimePlaceholder = "--";
        // Until setData runs, the update-time line shows the resource string filled with "--".
        String updateTimeFormatted = String.format(getContext().getString(R.string.resource_update_time), updateTimePlaceholder);
        TextView updateTime = findViewById(R.id.holding_ratio_update_time);
        updateTime.setText(updateTimeFormatted);

        // Hooks the hint icon to a ContextClickListener built from the context and ZERO_DEFAULT.
        setHintDialog(context);

        TextViewStyler.setTextTypefaceMediumStyle(this.<TextView>findViewById(R.id.tv_holding_ratio));
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            SkinManager.INSTANCE.registerSkinView(activity, new SkinColorUpdater(this, this));
        }
    }

    private void setHintDialog(Context context) {
        findViewById(R.id.holding_ratio_icon).setOnClickListener(new ContextClickListener(context, ZERO_DEFAULT));
    }

    /**
     * A null rate or a blank update time hides the explanation row and leaves the graph with
     * whatever it drew before. A later call with a rate shows that row again.
     */
    public void setData(MoneyInfoResp.HgtRate hgtRate) {
        // Stays "--" unless the rate passes the check below, so the text written at the end falls
        // back to the placeholder.
        final String updateTimePlaceholder = "--";
        String updateTime = updateTimePlaceholder;
        // Both a null rate and a null or empty update time take this branch, so a rate with data
        // but no update time is never charted.
        if (hgtRate == null || TextUtils.isEmpty(hgtRate.getUpdateTime())) {
            findViewById(R.id.holding_ratio_explain_layout).setVisibility(View.GONE);
            Logs.Companion.e("HKStockHoldRatioLayout hgt rate data is nonNull, update time = %s", updateTime);
        } else {
            findViewById(R.id.holding_ratio_explain_layout).setVisibility(View.VISIBLE);
            Context context = getContext();
            List<MoneyInfoResp.HgtRate.HgtRateDetail> data = hgtRate.getData();
            // A fresh chart-data object each call, so nothing from an earlier rate carries over
            // into the new chart.
            HgtRateChartData hgtRateChartData = new HgtRateChartData();
            if (data == null) {
                // A rate with a null detail list still produces a chart, backed by an empty list
                // of rates.
                hgtRateChartData.rates = Collections.emptyList();
            } else {
                // the chart draws the oldest entry first
                data = new ArrayList<>(data);
                Collections.reverse(data);
                // Only the copy is reversed, so the list inside hgtRate keeps the order it arrived in.
                hgtRateChartData.rates = Collections.unmodifiableList(data);
            }
            // The five series all receive the same chart-data object and the context, and they are
            // attached to it before the graph gets it.
            hgtRateChartData.changeRatioLine = new HgtChangeRatioLine(hgtRateChartData, context);
            hgtRateChartData.closePriceLine = new HgtClosePriceLine(hgtRateChartData, context);
            hgtRateChartData.holdingRatioLine = new HgtHoldingRatioLine(hgtRateChartData, context);
            hgtRateChartData.holdingsBar = new HgtHoldingsBar(hgtRateChartData, context);
            hgtRateChartData.netPurchaseBar = new HgtNetPurchaseBar(hgtRateChartData, context);
            shareHoldGraph.setData(hgtRateChartData);

            // Replaces the placeholder only in this branch.
            updateTime = hgtRate.getUpdateTime();
            Logs.Companion.e("HKStockHoldRatioLayout hgt rate data is nonNull, update time = %s", updateTime);
        }
        TextView updateTimeFormatted = findViewById(R.id.holding_ratio_update_time);
        // Written on every call, so a null rate turns the text back to "--" even while the graph
        // keeps its old drawing.
        updateTimeFormatted.setText(String.format(getContext().getString(R.string.resource_update_time), updateTime));
    }
}
