/*
 * Landscape screen showing one security's indicator chart with mark signals, under a header with
 * price, change and the day's open, high, low, turnover and amount. Chart data and detail arrive
 * through the static klineCache and detailCache, which a caller must set before starting the
 * screen and which finish clears. onCreate builds a TechniqueGraphView, fills its
 * radio-to-indicator, indicator-to-title and signal-to-text tables and selects the indicator from
 * the "key_mode" extra. onResume draws the header from detailCache and registers for market status
 * changes, which can reload the detail through StockDetailLoader; onStop and back press
 * unregister.
 */
package com.symetor.asia.market.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.belnorex.graph.entity.KLineEntity;
import cn.belnorex.graph.helper.IndicatorHelper;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.warrants.WarrantsFilterCheckedListener;
import com.symetor.asia.market.stock.helper.StockViewHelper;
import com.symetor.asia.middleware.component.BaseTranslucentActivity;
import com.symetor.asia.middleware.helper.MarketUtils;
import com.symetor.asia.middleware.manager.MarketInfoManager;
import com.symetor.asia.middleware.manager.MarketStatusObserver;
import com.symetor.asia.network.model.market.SecurityBasicInfo;
import com.symetor.asia.network.model.market.StockDetailResp;
import app.global.KLineGraph;
import app.skin.graph.GraphSkinHelper;
import market.graph.widget.TechniqueGraphView;
import app.market.capital.ViewClickListener;
import renvonex.StockDetailLoader;
import app.chart.SecurityKey;
import stock.colors.StockColorUtil;
import stockdetail.StockDetailListener;
import theme.ThemeColors;
import app.hex.ParseUtils;
import app.hex.StringUtils;

import java.util.List;

/**
 * 个股详情-技术标记
 */
public class TechniqueMarkActivity extends BaseTranslucentActivity implements StockDetailListener, MarketStatusObserver {
    /**
     * Built in onCreate; onActivityResult reapplies its current indicator and signal.
     */
    public TechniqueGraphView techniqueView;

    /**
     * Read from the starting Intent; supplies the chart's SecurityKey and the market code that
     * filters status changes.
     */
    public SecurityBasicInfo securityInfo;

    /**
     * Header views filled by updateStockDetail.
     */
    public TextView stockNameView;
    public TextView stockCodeView;
    public TextView priceView;
    public TextView changeValueView;
    public TextView changeRatioView;
    public TextView moneyTypeView;
    public TextView timeView;

    /**
     * Label-plus-value views filled by fillPriceDetails, colored against the previous close.
     */
    public TextView openView;
    public TextView highestView;
    public TextView dealingView;
    public TextView closeView;
    public TextView lowestView;
    public TextView dealView;

    /** 详情的缓存，用于 Activity 间传递 */
    public static StockDetailResp detailCache;

    /** 图表数据的缓存，用于 Activity 间传递 */
    public static List<KLineEntity> klineCache;
    // presenter
    public StockDetailLoader presenter;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_technique_mark_landscape);

        // The Intent must carry this extra, since its fields are read below to build the chart
        // key.
        securityInfo = (SecurityBasicInfo) getIntent().getSerializableExtra("securityBasicInfo");
        presenter = new StockDetailLoader(this, securityInfo);
        stockNameView = findViewById(R.id.tv_stock_name);
        stockNameView.addOnLayoutChangeListener(new TextAutoShrinkListener(this));
        stockCodeView = findViewById(R.id.tv_stock_code);
        moneyTypeView = findViewById(R.id.tv_money_type);
        priceView = findViewById(R.id.tv_price);
        changeValueView = findViewById(R.id.tv_change_value);
        changeRatioView = findViewById(R.id.tv_change_ratio);
        timeView = findViewById(R.id.tv_time);

        findViewById(R.id.iv_close).setOnClickListener(new ToolbarClickListener(this, 3));

        // Indicator to show, 1 to 4 as in the titleResIds values below (1 is MACD); 1 when the
        // extra is absent.
        int mode = getIntent().getIntExtra("key_mode", 1);

        // Read only here, so the cache must already hold the data when the screen is created.
        List<KLineEntity> data = klineCache;

        openView = findViewById(R.id.actv_open_item);
        highestView = findViewById(R.id.actv_highest_item);
        dealingView = findViewById(R.id.actv_dealing_item);
        closeView = findViewById(R.id.actv_close_item);
        lowestView = findViewById(R.id.actv_lowest_item);
        dealView = findViewById(R.id.actv_deal_item);

        SecurityKey.Builder builder = new SecurityKey.Builder();
        builder.securityCode = securityInfo.securityCode;
        builder.marketCode = securityInfo.marketCode;
        builder.securityName = securityInfo.getSecurityName();
        builder.englishName = securityInfo.getEnglishName();
        builder.securityType = securityInfo.getSecurityType();
        SecurityKey key = builder.build();

        FrameLayout container = findViewById(R.id.fl_container);
        TechniqueGraphView graphView = new TechniqueGraphView(this);
        // Inflates with graphView as parent and attaches, so findViewById on graphView reaches the
        // children assigned below.
        View.inflate(graphView.getContext(), R.layout.market_layout_technique_mark, graphView);
        graphView.techniqueGraph = graphView.findViewById(R.id.stg_super_technique_graph);
        graphView.radioGroup = graphView.findViewById(R.id.rg_technique_group);
        graphView.titleView = graphView.findViewById(R.id.tv_mark_title);
        graphView.descView = graphView.findViewById(R.id.tv_mark_hint);
        GraphSkinHelper.applyTechniqueSkin(graphView.getContext(), graphView.techniqueGraph);

        // R.id.? -> 技术指标，技术指标 -> 标题
        graphView.titleResIds = new SparseIntArray(4);
        // One array holds both directions, radio id to indicator and indicator to title. App
        // resource ids are large 0x7f... values, so the keys 1 to 4 never collide with radio id
        // keys.
        graphView.titleResIds.append(R.id.rb_macd, 1);
        graphView.titleResIds.append(R.id.rb_boll, 2);
        graphView.titleResIds.append(R.id.rb_kdj, 3);
        graphView.titleResIds.append(R.id.rb_rsi, 4);
        graphView.titleResIds.append(1, R.string.market_macd);
        graphView.titleResIds.append(2, R.string.market_boll);
        graphView.titleResIds.append(3, R.string.market_kdj);
        graphView.titleResIds.append(4, R.string.market_rsi);

        // 标记信号 -> 标题和说明
        graphView.pairs = new SparseArray<>();
        graphView.pairs.append(100, new TechniqueGraphView.ResIdPair(R.string.market_golden_cross, R.string.market_golden_cross_hint));
        graphView.pairs.append(101, new TechniqueGraphView.ResIdPair(R.string.market_dead_cross, R.string.market_dead_cross_hint));
        graphView.pairs.append(102, new TechniqueGraphView.ResIdPair(R.string.market_above_zero, R.string.market_above_zero_hint));
        graphView.pairs.append(103, new TechniqueGraphView.ResIdPair(R.string.market_below_zero, R.string.market_below_zero_hint));
        graphView.pairs.append(104, new TechniqueGraphView.ResIdPair(R.string.market_upper_sell, R.string.market_upper_sell_hint));
        graphView.pairs.append(105, new TechniqueGraphView.ResIdPair(R.string.market_lower_buy, R.string.market_lower_buy_hint));
        graphView.pairs.append(106, new TechniqueGraphView.ResIdPair(R.string.market_over_buy, R.string.market_over_buy_hint));
        graphView.pairs.append(107, new TechniqueGraphView.ResIdPair(R.string.market_over_sell, R.string.market_over_sell_hint));

        graphView.radioGroup.setOnCheckedChangeListener(new WarrantsFilterCheckedListener(graphView, 3));
        graphView.findViewById(R.id.iv_mark_setting).setOnClickListener(new ViewClickListener(graphView, 15));
        // Set up for this landscape screen: no maximize, no drag percent, portrait off.
        graphView.techniqueGraph.getTechniqueGraph().setMaximizeEnabled(false);
        graphView.techniqueGraph.getTechniqueGraph().setDragPercentEnabled(false);
        graphView.techniqueGraph.getTechniqueGraph().setPortrait(false);
        techniqueView = graphView;
        graphView.setSecurityInfo(key);

        KLineGraph techniqueGraph = techniqueView.techniqueGraph.getTechniqueGraph();
        techniqueGraph.series.startIndex = -1;
        techniqueGraph.resetRenderers();
        // The signal comes from the shared IndicatorHelper table; SparseIntArray.get gives 0 for a
        // mode with no entry.
        techniqueView.techniqueGraph.getTechniqueGraph().setMiddleMode(mode, IndicatorHelper.INSTANCE.markSignals.get(mode));
        techniqueView.techniqueGraph.getTechniqueGraph().setTechniqueDataList(data);
        // indexOfValue finds the radio id whose value is the mode: mode 3 matches key R.id.rb_kdj,
        // so that button is checked, which also runs the group listener set above. Title resource
        // values are never 1 to 4, so only radio keys match.
        int index = techniqueView.titleResIds.indexOfValue(mode);
        techniqueView.radioGroup.check(techniqueView.titleResIds.keyAt(index));
        container.addView(techniqueView);
    }

    /**
     * Redraws the header from the cache whenever the screen returns, then starts observing market
     * status; both fill methods return early on a null cache.
     */
    @Override
    public final void onResume() {
        super.onResume();
        StockDetailResp detail = detailCache;
        fillPriceDetails(detail);
        updateStockDetail(detail, false);
        MarketInfoManager.INSTANCE.addObserver(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        MarketInfoManager.INSTANCE.removeObserver(this);
    }

    /**
     * Runs for any returning request and result: rereads the signal for the current landscape
     * indicator from the shared IndicatorHelper table, so a signal changed there shows in both the
     * chart and its title.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TechniqueGraphView graphView = techniqueView;
        int mode = graphView.techniqueGraph.getTechniqueGraph().getLandscapeMiddleMode();
        int markSignal = IndicatorHelper.INSTANCE.markSignals.get(mode);
        graphView.techniqueGraph.getTechniqueGraph().setMiddleMode(mode, markSignal);
        graphView.bindTitle(mode, markSignal);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Hands graphIndex 0 back to the caller and stops observing before closing.
        setResult(RESULT_OK, new Intent().putExtra("graphIndex", 0));
        MarketInfoManager.INSTANCE.removeObserver(this);
        finish();
    }

    /**
     * Clears both static caches on every close so they stop holding the last security's data; the
     * next launch must fill them again.
     */
    @Override
    public final void finish() {
        super.finish();
        detailCache = null;
        klineCache = null;
    }

    @Override
    public final void addDisposable(io.reactivex.disposables.Disposable d) {
        // Wraps the single disposable in an array for addAll on the collection from
        // getDestroyDisposables.
        io.reactivex.disposables.Disposable[] disposables = {d};
        getDestroyDisposables().addAll(disposables);
    }

    /**
     * Fills the header from a detail response; null changes nothing. Text color follows the
     * price's ct code, and sections whose source is missing keep their previous text.
     */
    @Override
    public final void updateStockDetail(StockDetailResp data, boolean isFromRealTimePush) {
        if (data == null) {
            return;
        }

        // 证券名称合理调整
        String name = StringUtils.toStringOrEmpty(data.getTitle());
        // Only a title with "(" after its first character goes through substringRange, ending at
        // the last "("; any other title shows " --- ".
        int endIndex = name.lastIndexOf("(");
        name = endIndex > 0 ? StringUtils.substringRange(0, endIndex, name, " --- ") : " --- ";
        stockNameView.setText(name);
        stockCodeView.setText(data.getStockCode());

        int state = 0;

        // 涨跌类型
        if (data.getPrice() != null) {
            // A null or non-numeric ct throws NumberFormatException and leaves state at 0.
            String s = data.getPrice().getCt();
            try {
                state = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                state = 0;
            }
        }

        // Shared by price, currency, change value and change ratio.
        int color = getTrendColor(state);
        priceView.setTextColor(color);
        moneyTypeView.setTextColor(color);

        // 成交价
        if (data.getPrice() != null) {
            priceView.setText(data.getPrice().getLastPrice());
            moneyTypeView.setText(data.getPrice().getCurrency());
            changeValueView.setText(data.getPrice().getChangeValue());
            changeValueView.setTextColor(color);
            changeRatioView.setText(data.getPrice().getChangeRatio());
            changeRatioView.setTextColor(color);
        }

        // 时间
        String dateDay = StringUtils.toStringOrEmpty(data.getDateDay());
        String dateTime = StringUtils.toStringOrEmpty(data.getDateTime());
        // Day and time on two lines at 12 dp: the day span covers 0 to dateDay.length() in the
        // secondary color, and the time span covers the rest, newline included, in the primary
        // color. With an empty day only the time span holds text.
        String dateTimeText = dateDay + "\n" + dateTime;
        SpannableString spannable = new SpannableString(dateTimeText);
        int dayColor = ContextCompat.getColor(this, ThemeColors.secondaryTextColor());
        int timeColor = ContextCompat.getColor(this, ThemeColors.primaryTextColor());
        spannable.setSpan(new ForegroundColorSpan(dayColor), 0, dateDay.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(12, true), 0, dateDay.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(timeColor), dateDay.length(), dateTimeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(12, true), dateDay.length(), dateTimeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        timeView.setText(spannable);
        fillPriceDetails(data);
    }

    public final void onTechniqueDataLoaded(List data, int technique, int mode) {
    }

    @Override
    public final void onStockDetailReceived(StockDetailResp data) {

    }

    /**
     * Colors open, high and low against the previous close; turnover, previous close and amount
     * always use the neutral color. When the price has a non-empty secuState and the grey-market
     * check is false, open, high and low are neutral as well.
     */
    public final void fillPriceDetails(StockDetailResp data) {
        if (data == null) {
            return;
        }

        int openState;
        int highState;
        int lowState;

        if (data.getPrice() != null && !TextUtils.isEmpty(data.getPrice().getSecuState()) && !StockViewHelper.isGreyMarketToday(data.getGreyMarket())) {
            openState = highState = lowState = 2;
        } else {
            // Fallbacks make missing values compare as equal: no previous close counts as 0, and a
            // missing open, high or low takes the previous close, giving state 0.
            float nowPrice = ParseUtils.parseFloatOr(data.getPrevClosePrice(), 0F);
            float openPrice = ParseUtils.parseFloatOr(data.getOpenPrice(), nowPrice);
            float highPrice = ParseUtils.parseFloatOr(data.getHighPrice(), nowPrice);
            float lowPrice = ParseUtils.parseFloatOr(data.getLowPrice(), nowPrice);

            // Float.compare yields -1, 0 or 1: with previous close 10.0, open 10.5 gives 1 and low
            // 9.8 gives -1.
            openState = Float.compare(openPrice, nowPrice);
            highState = Float.compare(highPrice, nowPrice);
            lowState = Float.compare(lowPrice, nowPrice);
        }

        setColoredLabel(openView, getString(R.string.market_open_today) + " ", data.getOpenPrice(), getTrendColor(openState));
        setColoredLabel(highestView, getString(R.string.market_highest) + " ", data.getHighPrice(), getTrendColor(highState));
        setColoredLabel(dealingView, getString(R.string.market_turnover) + " ", data.getVolume(), getTrendColor(2));
        setColoredLabel(closeView, getString(R.string.market_prev) + " ", data.getPrevClosePrice(), getTrendColor(2));
        setColoredLabel(lowestView, getString(R.string.market_lowest) + " ", data.getLowPrice(), getTrendColor(lowState));
        setColoredLabel(dealView, getString(R.string.market_detail_amount) + " ", data.getAmount(), getTrendColor(2));
    }

    /**
     * The label, which callers end with a space, takes the theme label color and the value after
     * it the given color; for "Open " plus "12.3" the label span is 0 to 5.
     */
    public final void setColoredLabel(TextView textView, String label, String data, int color) {
        SpannableString spannable = new SpannableString(label + data);

        int colorLabel = ContextCompat.getColor(this, ThemeColors.labelTextColor());

        spannable.setSpan(new ForegroundColorSpan(colorLabel), 0, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), label.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
    }

    @Override
    public final void onMarketStatusChanged(boolean isRequest, boolean isClearCache) {
        // Reloads the detail only when pickByMarket accepts this security's market code for the
        // change.
        if (MarketUtils.INSTANCE.pickByMarket(securityInfo.marketCode, isRequest, isClearCache))
            presenter.loadDetail(0, false);
    }

    /**
     * Type 2 is the neutral case and returns the primary text color; any other type, such as
     * Float.compare's -1, 0 or 1 or a parsed ct code, is colored by StockColorUtil.
     */
    public final int getTrendColor(int type) {
        if (type == 2) {
            return ContextCompat.getColor(this, ThemeColors.primaryTextColor());
        } else
            return StockColorUtil.getChangeTextColor(type, this);

    }
}
