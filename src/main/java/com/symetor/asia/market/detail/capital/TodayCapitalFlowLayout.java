/*
 * Shows today's capital flow: a ring chart of six inflow and outflow size-band ratios, a bar chart
 * of big, middle and small net flows, and a detail panel with totals and percentages. The
 * constructor inflates the layout and registers for skin changes. It also fixes the ring and
 * legend colors from StockColorUtil.greenUpRedDown and writes placeholder header text. setData
 * then fills everything from one MoneyFlow. A null MoneyFlow hides the ring and shows the no-data
 * text, while a blank trade time keeps the ring but hides the bar chart and detail panel.
 * applyThemeColors is public and repaints only the theme-dependent chart colors.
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
import androidx.core.util.Pair;

import cn.belnorex.logger.Logs;
import cn.belnorex.utils.android.TextViewStyler;

import stock.colors.StockColorUtil;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.information.daily.SkinColorTask;
import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.BarGraph;
import com.symetor.asia.market.widget.chart.RainbowRing;
import com.symetor.asia.network.model.market.MoneyInfoResp;

import app.helper.NumberFormats;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.callback.ResponseLogger;

import app.market.capital.RainbowRingLayoutListener;
import app.market.capital.ViewClickListener;

import app.chart.model.Point3D;

import theme.ThemeColors;

import app.hex.DateUtils;

import app.barcode.MarketUiHelper;

public class TodayCapitalFlowLayout extends LinearLayout {

    public static final int DEFAULT_FLAG = 0;

    public final RainbowRing rainbowRing;
    public final BarGraph barGraph;
    public final TextView noDataText;

    /**
     * Holds six colors, one per ring segment, in the same order setData builds its ratio list:
     * big, middle, small outflow, then small, middle, big inflow. When not reversed, the outflow
     * segments get the green colors and the inflow segments the red ones; reversed, the two swap.
     */
    public final int[] ringColors;
    /**
     * first is the red net-inflow color and second the green net-outflow color; setData picks the
     * opposite member when reverseColors is set.
     */
    public final Pair<Integer, Integer> netColors;
    /**
     * The flag is read at field init and again in the constructor. ringColors and the legend icons
     * are fixed at construction, so changing this field later only affects the center number color
     * chosen in setData.
     */
    public boolean reverseColors = StockColorUtil.greenUpRedDown;

    /**
     * The pattern multiplies by 100 and rounds to a whole percent, so ratios must be fractions of
     * 1; for example 0.256 is shown as 26%.
     */
    public final DecimalFormat percentFormat = new DecimalFormat("0%");


    public TodayCapitalFlowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View contentView = inflate(context, R.layout.market_today_capital_flow_layout, this);
        this.rainbowRing = contentView.findViewById(R.id.rbr_rainbow_ring);
        this.barGraph = contentView.findViewById(R.id.today_bar_graph);
        this.noDataText = contentView.findViewById(R.id.tv_no_data);
        this.reverseColors = StockColorUtil.greenUpRedDown;

        getViewTreeObserver().addOnGlobalLayoutListener(new RainbowRingLayoutListener(this));

        barGraph.setOnDrawDataLabelListener(new ResponseLogger(17));

        // 换肤
        if (context instanceof BaseActivity) {
            // Skin registration needs the BaseActivity; with any other context, the theme colors
            // come only from the applyThemeColors call below.
            SkinManager.INSTANCE.registerSkinView(((BaseActivity) context), new SkinColorTask(this, this));
        }

        // Must run after rainbowRing and barGraph are assigned, because it calls methods on both.
        applyThemeColors();

        // 净流入流出颜色
        Integer netInColor = ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50);
        Integer netOutColor = ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d);
        netColors = new Pair<>(netInColor, netOutColor);

        // 大中小箭头颜色
        Integer bigInColor = ContextCompat.getColor(context, R.color.resource_color_dark_red_d82e2e);
        Integer bigOutColor = ContextCompat.getColor(context, R.color.resource_color_dark_green_02996b);
        Pair<Integer, Integer> bigColors = new Pair<>(bigInColor, bigOutColor);

        // 大中小箭头颜色
        Integer middleInColor = ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50);
        Integer middleOutColor = ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d);
        Pair<Integer, Integer> middleColors = new Pair<>(middleInColor, middleOutColor);

        // 大中小箭头颜色
        Integer smallInColor = ContextCompat.getColor(context, R.color.resource_color_light_red_ff9898);
        Integer smallOutColor = ContextCompat.getColor(context, R.color.resource_color_light_green_55daaa);
        Pair<Integer, Integer> smallColors = new Pair<>(smallInColor, smallOutColor);

        // 环形图颜色
        ringColors = reverseColors
                ? new int[]{bigColors.first, middleColors.first, smallColors.first,
                smallColors.second, middleColors.second, bigColors.second}
                : new int[]{bigColors.second, middleColors.second, smallColors.second,
                smallColors.first, middleColors.first, bigColors.first};

        // 大中小箭头颜色
        findViewById(R.id.v_inflow_big_icon).setBackgroundColor(reverseColors ? bigColors.second : bigColors.first);
        findViewById(R.id.v_inflow_middle_icon).setBackgroundColor(reverseColors ? middleColors.second : middleColors.first);
        findViewById(R.id.v_inflow_small_icon).setBackgroundColor(reverseColors ? smallColors.second : smallColors.first);
        // Each outflow icon takes the opposite member of its pair to the matching inflow icon, so
        // every legend swatch matches its ring segment color.
        findViewById(R.id.v_outflow_big_icon).setBackgroundColor(reverseColors ? bigColors.first : bigColors.second);
        findViewById(R.id.v_outflow_middle_icon).setBackgroundColor(reverseColors ? middleColors.first : middleColors.second);
        findViewById(R.id.v_outflow_small_icon).setBackgroundColor(reverseColors ? smallColors.first : smallColors.second);

        // header
        String defaultUpdateTime = String.format(getContext().getString(R.string.resource_update_time), "--");
        String currency = String.format(getContext().getString(R.string.market_capital_unit), "HKD");
        ((TextView) findViewById(R.id.tv_today_capital_update_time)).setText(defaultUpdateTime);
        ((TextView) findViewById(R.id.tv_today_capital_unit)).setText(currency);

        setHintDialog(context);
        TextViewStyler.setTextTypefaceMediumStyle((TextView) findViewById(R.id.tv_today_capital));
    }

    private void setHintDialog(Context context) {
        findViewById(R.id.v_today_capital_hint_icon).setOnClickListener(new ViewClickListener(context, 1));
    }

    /**
     * setData calls this only after checking that the trade time is non-empty. It replaces the
     * placeholder header with the reformatted time and the response's currency, then fills the two
     * totals and the eight percentages.
     */
    private void setMoneyFlowDetail(MoneyInfoResp.MoneyFlow moneyFlow) {
        String time = "--";
        if (!TextUtils.isEmpty(moneyFlow.getTradeTime())) {
            // The input is expected in yyyy-MM-dd HH:mm:ss and is shown without the year.
            time = DateUtils.reformatDate(moneyFlow.getTradeTime(), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss", "");
        }
        ((TextView) findViewById(R.id.tv_today_capital_update_time))
                .setText(String.format(getContext().getString(R.string.resource_update_time), time));
        ((TextView) findViewById(R.id.tv_today_capital_unit))
                .setText(String.format(getContext().getString(R.string.market_capital_unit), moneyFlow.getCurrency()));

        Logs.facade.info("TodayCapitalFlowLayout show trade time = %s, currency = %s", time, moneyFlow.getCurrency());

        TextView inflowNumber = findViewById(R.id.tv_inflow_number);
        TextView outflowNumber = findViewById(R.id.tv_outflow_number);
        inflowNumber.setText(NumberFormats.formatDecimal(moneyFlow.getTotalInflow()));
        // The totals are colored through MarketUiHelper's up (1) and down (-1) price colors, not
        // through reverseColors and netColors.
        inflowNumber.setTextColor(MarketUiHelper.getPriceColor(getContext(), 1));
        outflowNumber.setText(NumberFormats.formatDecimal(moneyFlow.getTotalOutflow()));
        outflowNumber.setTextColor(MarketUiHelper.getPriceColor(getContext(), -1));
        ((TextView) findViewById(R.id.tv_inflow_percent)).setText(percentFormat.format(moneyFlow.getTotalInflowRatio()));
        ((TextView) findViewById(R.id.tv_outflow_percent)).setText(percentFormat.format(moneyFlow.getTotalOutflowRatio()));
        ((TextView) findViewById(R.id.tv_inflow_big_percent)).setText(percentFormat.format(moneyFlow.getBigInflowRatio()));
        ((TextView) findViewById(R.id.tv_inflow_middle_percent)).setText(percentFormat.format(moneyFlow.getMiddleInflowRatio()));
        ((TextView) findViewById(R.id.tv_inflow_small_percent)).setText(percentFormat.format(moneyFlow.getSmallInflowRatio()));
        ((TextView) findViewById(R.id.tv_outflow_big_percent)).setText(percentFormat.format(moneyFlow.getBigOutflowRatio()));
        ((TextView) findViewById(R.id.tv_outflow_middle_percent)).setText(percentFormat.format(moneyFlow.getMiddleOutflowRatio()));
        ((TextView) findViewById(R.id.tv_outflow_small_percent)).setText(percentFormat.format(moneyFlow.getSmallOutflowRatio()));
    }

    /**
     * Reads the theme colors afresh on each call and invalidates both charts so they redraw. It
     * leaves ringColors and netColors as they were set at construction.
     */
    public final void applyThemeColors() {
        int defaultRingColor = ContextCompat.getColor(getContext(), ThemeColors.neutralColor());
        rainbowRing.setDefaultRingColor(defaultRingColor);
        int innerCircleColor = ContextCompat.getColor(getContext(), ThemeColors.neutralColor());
        rainbowRing.setInnerCircleColor(innerCircleColor);
        int centerTextColor = ContextCompat.getColor(getContext(), ThemeColors.secondaryTextColor());
        rainbowRing.setCenterTextColor(centerTextColor);
        rainbowRing.invalidate();

        int axisColor = ContextCompat.getColor(getContext(), ThemeColors.dividerColor());
        barGraph.setAxisColor(axisColor);
        int axisLabelTextColor = ContextCompat.getColor(getContext(), ThemeColors.labelTextColor());
        barGraph.setAxisLabelTextColor(axisLabelTextColor);
        int emptyColor = ContextCompat.getColor(getContext(), ThemeColors.secondaryTextColor());
        barGraph.setEmptyColor(emptyColor);
        barGraph.invalidate();
    }

    public void setData(MoneyInfoResp.MoneyFlow moneyFlow) {
        // The null branch only swaps the ring for the no-data text; the bar chart, detail panel
        // and header keep whatever state an earlier call left.
        if (moneyFlow == null) {
            Logs.facade.info("TodayCapitalFlowLayout money flow data is null, hide rain bow ring, show no data tip");
            rainbowRing.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            return;
        }
        Logs.facade.info("TodayCapitalFlowLayout money flow data is nonNull, show rain bow ring, hide no data tip");
        rainbowRing.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        Logs.facade.info("TodayCapitalFlowLayout update rain bow data");
        List<Float> heightList = new ArrayList<>();
        // This order must match the indices of ringColors: outflow from big to small, then inflow
        // from small to big.
        heightList.add((float) moneyFlow.getBigOutflowRatio());
        heightList.add((float) moneyFlow.getMiddleOutflowRatio());
        heightList.add((float) moneyFlow.getSmallOutflowRatio());
        heightList.add((float) moneyFlow.getSmallInflowRatio());
        heightList.add((float) moneyFlow.getMiddleInflowRatio());
        heightList.add((float) moneyFlow.getBigInflowRatio());
        int length = heightList.size();
        ArrayList<RainbowRing.RingSegment> rainbowList = new ArrayList<>();
        // Each segment starts where the previous one ended. With ratios 0.2, 0.1, 0.1, 0.3, 0.2,
        // 0.1 the sweeps are 72, 36, 36, 108, 72, 36 and the starts are -90, -18, 18, 54, 162,
        // 234. The sweeps close the circle at 360 only when the six ratios add up to 1.
        float startAngle = -90;
        for (int index = 0; index < length; index++) {
            float sweepAngle = heightList.get(index) * 360;
            rainbowList.add(new RainbowRing.RingSegment(startAngle, sweepAngle, ringColors[index]));
            startAngle += sweepAngle;
        }

        String flowText;
        String number;
        int centerTextColor;
        // Equal totals show the net-inflow label with no sign in the neutral color. Inflow 500
        // against outflow 300 compares as 1, so the number becomes "+" followed by the formatted
        // 200, in the inflow color. Otherwise the net-outflow label is used and the number keeps
        // whatever sign formatDecimal gives the negative difference.
        number = NumberFormats.formatDecimal(moneyFlow.getTotalInflow() - moneyFlow.getTotalOutflow());
        switch (Double.compare(moneyFlow.getTotalInflow(), moneyFlow.getTotalOutflow())) {
            case 0:
                flowText = getContext().getString(R.string.market_net_inflow);
                centerTextColor = ContextCompat.getColor(getContext(), ThemeColors.neutralColor());
                break;

            case 1:
                flowText = getContext().getString(R.string.market_net_inflow);
                number = "+" + number;
                centerTextColor = reverseColors ? netColors.second : netColors.first;
                break;

            default:
                flowText = getContext().getString(R.string.market_net_outflow);
                centerTextColor = reverseColors ? netColors.first : netColors.second;
                break;
        }

        Logs.facade.info("TodayCapitalFlowLayout rainbow ring flowText = %s, center number = %s, rainbowList size = %s", flowText, number, rainbowList.size());

        RainbowRing.RingData ringData = new RainbowRing.RingData();
        ringData.centerText = flowText;
        ringData.centerNumber = number;
        ringData.numberColor = centerTextColor;
        ringData.segments = rainbowList;
        rainbowRing.setData(ringData);

        // With a blank trade time, setMoneyFlowDetail is skipped, so the header and detail views
        // keep their earlier text.
        if (TextUtils.isEmpty(moneyFlow.getTradeTime())) {
            Logs.facade.info("TodayCapitalFlowLayout trade time is null, hide today bar graph and capital detail container");
            barGraph.setVisibility(View.GONE);
            findViewById(R.id.cl_today_capital_detail_container).setVisibility(View.GONE);
        } else {
            Logs.facade.info("TodayCapitalFlowLayout trade time is nonNull, show today bar graph and capital detail container");
            barGraph.setVisibility(View.VISIBLE);
            findViewById(R.id.cl_today_capital_detail_container).setVisibility(View.VISIBLE);
            // 默认设置今日资金流向数据
            Point3D pointNow = new Point3D(moneyFlow.getBigNetFlow(), moneyFlow.getMiddleNetFlow(),
                    moneyFlow.getSmallNetFlow());
            // The band net flows go in as x = big, y = middle and z = small.
            barGraph.setTodayCapitalData(pointNow);
            setMoneyFlowDetail(moneyFlow);
        }
    }
}
