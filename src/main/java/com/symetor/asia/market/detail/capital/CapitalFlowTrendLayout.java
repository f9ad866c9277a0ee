/*
 * Shows a vertical card with a capital-flow trend chart and a label for the latest net flow. The
 * constructor inflates the layout, finds the FlowTrendView, applies theme colors and, inside a
 * BaseActivity, registers a SkinRefreshTask built from this layout with SkinManager. setData turns
 * each per-minute flow entry into an ExtremePoint, wraps the points in a FlaggedList for the
 * chart, and then labels the last entry's converted value as an inflow or outflow with a sign and
 * a price color.
 */
package com.symetor.asia.market.detail.capital;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.chart.model.ExtremePoint;
import app.chart.model.FlaggedList;
import cn.belnorex.logger.Logs;
import cn.belnorex.utils.android.TextViewStyler;
import app.barcode.MarketUiHelper;
import app.helper.NumberFormats;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.information.daily.SkinRefreshTask;
import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.FlowTrendView;
import com.symetor.asia.network.model.market.MoneyInfoResp;

import java.util.ArrayList;
import java.util.List;

import stock.colors.StockColorUtil;
import theme.ThemeColors;

/**
 * 资金流向-资金流向
 * <p>Use default settings(no setStyle), except custom colors</p>
 * <p>通用资金流走势图</p>
 */
public class CapitalFlowTrendLayout extends LinearLayout {

    /**
     * Found in the inflated layout and assigned before applyColors runs, because applyColors
     * dereferences it.
     */
    public final FlowTrendView flowTrendView;

    public CapitalFlowTrendLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        // The inflated children are added to this layout, so the findViewById calls below only
        // work after this line.
        inflate(context, R.layout.market_capital_flow_trend_layout, this);

        flowTrendView = findViewById(R.id.flow_trend);
        TextViewStyler.setTextTypefaceMediumStyle(this.<TextView>findViewById(R.id.tv_capital_flow_trend));

        applyColors();
        // Skin registration happens only when the context is a BaseActivity; any other context
        // gets no registration.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            SkinManager.INSTANCE.registerSkinView(activity, new SkinRefreshTask(this, this));
        }
    }

    /**
     * The border uses the border color, while the zero line, time labels and empty state all share
     * the secondary color; invalidate redraws the chart with them.
     */
    public final void applyColors() {
        int borderColor = ContextCompat.getColor(getContext(), ThemeColors.borderColor());
        flowTrendView.setBorderColor(borderColor);
        int zeroColor = ContextCompat.getColor(getContext(), ThemeColors.secondaryColor());
        flowTrendView.setZeroColor(zeroColor);
        int timeColor = ContextCompat.getColor(getContext(), ThemeColors.secondaryColor());
        flowTrendView.setTimeColor(timeColor);
        int emptyColor = ContextCompat.getColor(getContext(), ThemeColors.secondaryColor());
        flowTrendView.setEmptyColor(emptyColor);
        flowTrendView.invalidate();
    }

    public void setData(List<MoneyInfoResp.FlowMinute> flowData) {
        // The global green-up/red-down flag is read once per call and handed to the FlaggedList,
        // so the chart follows the convention in force at this moment.
        boolean greenUpRedDown = StockColorUtil.greenUpRedDown;
        ArrayList<ExtremePoint> points = new ArrayList<>();
        // flowData must be non-null. An empty list still reaches the chart as an empty
        // FlaggedList. Each point carries the time, the raw flow value, the converted value, and
        // that converted value formatted as text.
        for (MoneyInfoResp.FlowMinute flowMinute : flowData) {
            points.add(new ExtremePoint(
                    flowMinute.getTime(),
                    flowMinute.getFlowValue(),
                    flowMinute.getConvertFlowValue(),
                    NumberFormats.formatDecimal(flowMinute.getConvertFlowValue())
            ));
        }
        FlaggedList flowList = new FlaggedList(points, greenUpRedDown);
        flowTrendView.setData(flowList);

        // The prefix and value views change only for non-empty data, so an empty list leaves the
        // previous label text on screen.
        if (!flowData.isEmpty()) {
            double position = flowData.get(flowData.size() - 1).getConvertFlowValue();
            // The sign decides everything below. For example, -12.5 gives compare -1, no "+" and
            // the outflow label; 3.2 gives "+" before the formatted text and the inflow label; 0
            // gives no "+" but still the inflow label.
            int compare = Double.compare(position, 0);

            String formatDecimal = NumberFormats.formatDecimal(position);
            String positionString = compare > 0 ? "+" + formatDecimal : formatDecimal;
            // Positive, negative and zero comparisons each map to the price color MarketUiHelper
            // returns for that sign.
            int color = MarketUiHelper.getPriceColor(getContext(), compare);

            TextView tvPrefix = findViewById(R.id.tv_capital_flow_trend_prefix);
            TextView tvValue = findViewById(R.id.tv_capital_flow_trend_value);

            tvPrefix.setText(compare >= 0 ? R.string.market_net_inflow_colon : R.string.market_net_outflow_colon);
            tvValue.setText(positionString);
            tvValue.setTextColor(color);

            Logs.Companion.e("CapitalFlowTrendLayout flow trend data is not empty compare = %s", compare);
        }
    }
}
