/*
 * Shows the N-day big-order net inflow card: a BarGraph with four period values, a RankIndicator,
 * and the names and values of the highest and lowest stocks. The constructor wires the click
 * listeners, writes placeholder update-time and "HKD" unit texts, applies colors and, inside a
 * BaseActivity, registers a SkinColorUpdater with SkinManager. setData feeds the 3, 5, 10 and
 * 20-day values to the graph. Only when all four periods have rank info does it show the rank
 * views and fill them through updateRankInfo with the three-day detail; otherwise it turns off the
 * graph's multi-capital mode and hides them. updateRankInfo also stores the high and low stock
 * fields shown in the name rows.
 */
package com.symetor.asia.market.detail.capital;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ui.actions.ClickAction;
import app.callback2.ActionCallback;
import app.market.capital.ViewClickListener;
import cn.belnorex.logger.Logs;
import cn.belnorex.utils.android.TextViewStyler;
import app.market.action.ClickDispatcher;
import app.callback.ResponseLogger;
import app.barcode.MarketUiHelper;
import app.helper.NumberFormats;
import app.hex.DateUtils;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.BarGraph;
import com.symetor.asia.market.widget.chart.RankIndicator;
import com.symetor.asia.middleware.helper.MarketHelper;
import com.symetor.asia.middleware.manager.SkinColorUpdater;
import com.symetor.asia.network.model.market.MoneyInfoResp;

import java.util.Arrays;
import java.util.List;

import stock.colors.StockColorUtil;
import theme.ThemeColors;

/**
 * 资金流向-N日大单资金净流入
 * <p>
 * Use default settings(no setStyle), except custom colors
 */
public class MultiBigOrderFlowLayout extends LinearLayout {

    /**
     * The graph, rank indicator and four text views are found once in the constructor and reused
     * on every update.
     */
    public final BarGraph barGraph;
    public final RankIndicator rankIndicator;
    public final TextView tvHighestStockName;
    public final TextView tvLowestStockName;
    public final TextView tvHighestStockValue;
    public final TextView tvLowestStockValue;
    /**
     * Holds the last non-null value given to setData; a null call returns early and leaves it
     * unchanged.
     */
    public MoneyInfoResp.MultiDayMoney multiDayMoney;
    public static final int ZERO_DEFAULT = 0;

    /**
     * The high/low fields are written only by updateRankInfo, and only when the matching stock is
     * non-null; otherwise they keep earlier values. realStockCode belongs to the high stock and
     * lowRealStockCode to the low stock.
     */
    public String highMarketCode;
    public String highStockName;
    public String lowMarketCode;
    public String lowStockName;
    public String realStockCode;
    public String lowRealStockCode;
    public String highStockType;
    public String lowStockType;

    public MultiBigOrderFlowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.market_multi_big_order_flow_layout, this);

        barGraph = findViewById(R.id.multi_bar_graph);
        rankIndicator = findViewById(R.id.rank_indicator);
        tvHighestStockName = findViewById(R.id.tv_highest_stock_name);
        tvLowestStockName = findViewById(R.id.tv_lowest_stock_name);
        tvHighestStockValue = findViewById(R.id.tv_highest_stock_value);
        tvLowestStockValue = findViewById(R.id.tv_lowest_stock_value);

        // The two name rows get different click handler types, each built with this layout and its
        // own integer.
        tvHighestStockName.setOnClickListener(new ClickAction(this, 4));
        tvLowestStockName.setOnClickListener(new ClickDispatcher(this, 7));
        findViewById(R.id.v_multi_capital_hint_icon).setOnClickListener(new ViewClickListener(this, ZERO_DEFAULT));

        // Bar clicks go to an ActionCallback built with this layout; data-label drawing gets a
        // ResponseLogger.
        barGraph.setOnBarClickListener(new ActionCallback(this, 12));
        barGraph.setOnDrawDataLabelListener(new ResponseLogger(18));

        final String updateTimePlaceholder = "--";
        String updateTimeFormatted = String.format(getContext().getString(R.string.resource_update_time), updateTimePlaceholder);
        // The unit text is always filled with "HKD", and setData writes the same text again.
        String unitFormatted = String.format(getContext().getString(R.string.market_capital_unit), "HKD");
        TextView updateTime = findViewById(R.id.tv_multi_capital_update_time);
        updateTime.setText(updateTimeFormatted);
        TextView mulitCapitalUnit = findViewById(R.id.tv_multi_capital_unit);
        mulitCapitalUnit.setText(unitFormatted);

        TextViewStyler.setTextTypefaceMediumStyle(this.<TextView>findViewById(R.id.tv_multi_capital));

        // Runs after every view field is assigned, because applyColors reads barGraph and
        // rankIndicator.
        applyColors();
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            SkinManager.INSTANCE.registerSkinView(activity, new SkinColorUpdater(this, this));
        }
    }

    /**
     * Sets axis, label, unselected-button and empty colors on the bar graph, then the empty, text,
     * line and default-value colors on the rank indicator; each view is invalidated after its
     * colors are set.
     */
    public final void applyColors() {
        int axisColor = ContextCompat.getColor(getContext(), ThemeColors.axisColor());
        barGraph.setAxisColor(axisColor);
        int axisLabelTextColor = ContextCompat.getColor(getContext(), ThemeColors.labelTextColor());
        barGraph.setAxisLabelTextColor(axisLabelTextColor);
        int buttonUnselectedColor = ContextCompat.getColor(getContext(), ThemeColors.unselectedColor());
        barGraph.setButtonUnselectedColor(buttonUnselectedColor);
        int emptyColor = ContextCompat.getColor(getContext(), ThemeColors.secondaryColor());
        barGraph.setEmptyColor(emptyColor);
        barGraph.invalidate();

        int rankEmptyColor = ContextCompat.getColor(getContext(), ThemeColors.emptyColor());
        rankIndicator.setEmptyColor(rankEmptyColor);
        int textColor = ContextCompat.getColor(getContext(), ThemeColors.labelTextColor());
        rankIndicator.setTextColor(textColor);
        String currentSkin = SkinManager.INSTANCE.getCurrentSkin();
        // The skin name picks the line color resource. "_blue" and "_dark" each select their own
        // variant, and any other name selects the plain resource.
        int scale4 = currentSkin.equals("_blue") ? com.symetor.asia.resource.R.color.resource_skin_color_scale4_adb0be_blue :
                currentSkin.equals("_dark") ? com.symetor.asia.resource.R.color.resource_skin_color_scale4_adb0be_dark :
                        com.symetor.asia.resource.R.color.resource_skin_color_scale4_adb0be;
        int lineColor = ContextCompat.getColor(getContext(), scale4);
        rankIndicator.setLineColor(lineColor);
        int defaultValueColor = ContextCompat.getColor(getContext(), ThemeColors.labelTextColor());
        rankIndicator.setDefaultValueColor(defaultValueColor);
        rankIndicator.invalidate();
    }

    /**
     * Returns without touching any view when the detail or its rank info is null. days is used
     * only for the empty rank view.
     */
    public final void updateRankInfo(MoneyInfoResp.MultiDayMoney.DayDetail multipleRank, int days) {
        if (multipleRank == null) {
            return;
        }
        MoneyInfoResp.MultiDayMoney.RankInfo rankInfo = multipleRank.getRankInfo();
        if (rankInfo == null) {
            return;
        }

        // 更新排名信息
        if (rankInfo.getTotal() > 0) {
            boolean greenUpRedDown = StockColorUtil.greenUpRedDown;
            int rank = rankInfo.getRank();
            int total = rankInfo.getTotal();
            double convertOrderValue = multipleRank.getCovertOrderValue();
            String strOrderValue = NumberFormats.formatDecimal(multipleRank.getCovertOrderValue());

            rankIndicator.hasEmptyData = false;
            rankIndicator.reverseColors = greenUpRedDown;
            rankIndicator.rank = rank;
            rankIndicator.rankCount = total;
            rankIndicator.changeValue = convertOrderValue;
            // The formatted order value goes into industryName, and the raw double goes into
            // changeValue.
            rankIndicator.industryName = strOrderValue;
            rankIndicator.invalidate();
        } else {
            rankIndicator.setEmptyView(days);
        }
        Logs.Companion.e("MultiBigOrderFlowLayout update stock info");
        // 更新最高和最低持仓股票信息
        MoneyInfoResp.MultiDayMoney.StockInfo highStock = rankInfo.getHighStock();
        MoneyInfoResp.MultiDayMoney.StockInfo lowStock = rankInfo.getLowStock();
        // Both values start at 0. A missing stock therefore shows the formatted 0 in the
        // zero-comparison color, while its name text keeps whatever the field held from an earlier
        // call, which may be null.
        double highValue = 0, lowValue = 0;
        if (highStock != null) {
            highStockName = MarketHelper.getBilingualName(highStock.getStockName(), highStock.getStockNameEnglish());
            highMarketCode = highStock.getMarketCode();
            realStockCode = highStock.getRealStockCode();
            highStockType = highStock.getStockType();
            highValue = highStock.getConvertOrderValue();
        }
        if (lowStock != null) {
            lowStockName = MarketHelper.getBilingualName(lowStock.getStockName(), lowStock.getStockNameEnglish());
            lowMarketCode = lowStock.getMarketCode();
            lowRealStockCode = lowStock.getRealStockCode();
            lowStockType = lowStock.getStockType();
            lowValue = lowStock.getConvertOrderValue();
        }
        tvHighestStockName.setText(highStockName);
        tvLowestStockName.setText(lowStockName);
        String formatDecimal = NumberFormats.formatDecimal(highValue);
        // A leading space separates the value from the name text.
        tvHighestStockValue.setText(" " + formatDecimal);
        // Double.compare against ZERO_DEFAULT gives a positive, negative or zero result, and
        // MarketUiHelper maps that result to the price color.
        int color = MarketUiHelper.getPriceColor(getContext(), Double.compare(highValue, ZERO_DEFAULT));
        tvHighestStockValue.setTextColor(color);

        String lowFormatDecimal = NumberFormats.formatDecimal(lowValue);
        tvLowestStockValue.setText(" " + lowFormatDecimal);
        int lowColor = MarketUiHelper.getPriceColor(getContext(), Double.compare(lowValue, ZERO_DEFAULT));
        tvLowestStockValue.setTextColor(lowColor);
    }

    /**
     * A null argument hides the high/low block and the rank indicator and returns, leaving the bar
     * graph and the stored multiDayMoney as they were.
     */
    public void setData(MoneyInfoResp.MultiDayMoney multiDayMoney) {
        if (multiDayMoney == null) {
            findViewById(R.id.cl_high_low_info_layout).setVisibility(View.GONE);
            rankIndicator.setVisibility(View.GONE);
            Logs.Companion.e("MultiBigOrderFlowLayout multi day money data is null, hide rank indicator");
            return;
        }
        // A missing period counts as 0. Each value is narrowed from double to float for the graph.
        float threeDayMoneyValue = multiDayMoney.getThreeDayMoney() != null ? (float) multiDayMoney.getThreeDayMoney().getCovertOrderValue() : 0;
        float fiveDayMoneyValue = multiDayMoney.getFiveDayMoney() != null ? (float) multiDayMoney.getFiveDayMoney().getCovertOrderValue() : 0;
        float tenDayMoneyValue = multiDayMoney.getTenDayMoney() != null ? (float) multiDayMoney.getTenDayMoney().getCovertOrderValue() : 0;
        float twentyDayMoneyValue = multiDayMoney.getTwentyDayMoney() != null ? (float) multiDayMoney.getTwentyDayMoney().getCovertOrderValue() : 0;
        // The list order is always 3, 5, 10, 20 days, four values in all, even when some are zero
        // placeholders.
        List<Float> values = Arrays.asList(
                threeDayMoneyValue,
                fiveDayMoneyValue,
                tenDayMoneyValue,
                twentyDayMoneyValue);
        barGraph.setMultiCapitalData(values);

        this.multiDayMoney = multiDayMoney;

        // The text changes only for a non-empty update time, so a blank one keeps the previous
        // text. The time is reformatted from the yyyyMMddHHmmss pattern to MM-dd HH:mm, with "" as
        // the last argument.
        if (!TextUtils.isEmpty(multiDayMoney.getUpdateTime())) {
            String formattedUpdateTime = DateUtils.reformatDate(multiDayMoney.getUpdateTime(), "yyyyMMddHHmmss", "MM-dd HH:mm", "");
            TextView updateTimeView = findViewById(R.id.tv_multi_capital_update_time);
            updateTimeView.setText(String.format(getContext().getString(R.string.resource_update_time), formattedUpdateTime));
        }

        TextView unitView = findViewById(R.id.tv_multi_capital_unit);
        unitView.setText(String.format(getContext().getString(R.string.market_capital_unit), "HKD"));

        //设置排名信息
        MoneyInfoResp.MultiDayMoney.DayDetail threeDayMoney = multiDayMoney.getThreeDayMoney();
        // All four periods must exist and each must carry rank info. A single missing one takes
        // the else branch and hides the rank views.
        boolean checkAllRankDayNonNull =
                multiDayMoney.getThreeDayMoney() != null && multiDayMoney.getThreeDayMoney().getRankInfo() != null &&
                        multiDayMoney.getFiveDayMoney() != null && multiDayMoney.getFiveDayMoney().getRankInfo() != null &&
                        multiDayMoney.getTenDayMoney() != null && multiDayMoney.getTenDayMoney().getRankInfo() != null &&
                        multiDayMoney.getTwentyDayMoney() != null && multiDayMoney.getTwentyDayMoney().getRankInfo() != null;
        if (checkAllRankDayNonNull) {
            findViewById(R.id.cl_high_low_info_layout).setVisibility(View.VISIBLE);
            rankIndicator.setVisibility(View.VISIBLE);
            // The rank views start on the three-day detail, so days is 3.
            updateRankInfo(threeDayMoney, 3);
            Logs.Companion.e("MultiBigOrderFlowLayout check all rank day nonNull");
        } else {
            // requestLayout makes the graph measure itself again with its day buttons off. A later
            // call re-enables the buttons in setMultiCapitalData and, with all four rank infos,
            // shows the hidden views.
            barGraph.multiCapitalMode = false;
            barGraph.requestLayout();
            findViewById(R.id.cl_high_low_info_layout).setVisibility(View.GONE);
            rankIndicator.setVisibility(View.GONE);
            Logs.Companion.e("MultiBigOrderFlowLayout check one of rank day is null, multi bar graph disable day buttons and hide rank indicator");
        }
    }
}
