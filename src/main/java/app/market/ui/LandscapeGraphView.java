/*
 * Builds a landscape chart view from one inflated layout that holds a one-day and a five-day
 * intraday chart and a candlestick chart, skins them, and wires a six-tab period indicator, a
 * setting icon, a split-screen icon and an adjustment label to click dispatchers. Candle history
 * lives in an LRU cache keyed by buildCacheKey(type, adjustment), and switchGraph, getCurrentData
 * and getStartDate all read through that key, so the stored graphType and the adjustment
 * preference decide which list is used. setCheckedGraphType stores the type, then either relabels
 * the last tab and switches directly, or simulates a click on the mapped tab. updateDetailData
 * fills a separately supplied GridView with one row of values for the intraday point or candle
 * passed in.
 */
package app.market.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import app.barcode.DataMatrixWriter;
import app.barcode.DispatchingClickListener;
import app.barcode.KLineDataHelper;
import app.callback2.ActionCallback;
import app.chart.SecurityKey;
import app.global.KLineGraph;
import app.helper.NumberFormats;
import app.hex.DateUtils;
import app.listener.ClickListener;
import app.market.technique.TechniqueChooseDialog;
import app.skin.graph.GraphSkinHelper;
import indicator.OnIndicatorClickListener;
import theme.ThemeColors;
import app.trade.GraphDetailAdapter;
import app.ui.click.ClickDispatcher;
import cn.belnorex.graph.SuperTechniqueGraph;
import cn.belnorex.graph.SuperTimesGraph;
import cn.belnorex.graph.entity.KLineEntity;
import cn.belnorex.graph.entity.TimesEntity;
import cn.belnorex.graph.helper.GraphLoadListener;
import cn.belnorex.graph.helper.IndicatorHelper;
import cn.belnorex.graph.helper.PreferenceUtils;
import cn.belnorex.logger.Logs;


import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.R;
import com.symetor.asia.market.stock.LandscapeTechniqueActivity;
import com.symetor.asia.middleware.helper.MarketUtils;

import com.symetor.asia.network.model.market.SecurityBasicInfo;
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator;

import market.graph.widget.IntegerCallback;
import stock.colors.StockColorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 横屏k线视图
 */
@SuppressLint("ViewConstructor")
public final class LandscapeGraphView extends FrameLayout {
    /**
     * 当前是横屏状态
     */
    public boolean isPortrait = false;

    /**
     * Made visible by switchGraph whenever the candle chart is shown.
     */
    public final View controllerBar;

    public final ImageView switchIcon;
    public final TextView rightSwitchText;
    public final CenterScaleIndicator indicator;

    /**
     * K线历史数据
     */
    public final LruCache<String, List<KLineEntity>> klineCache = new LruCache<>(12);
    public final HashMap<String, Boolean> loadedFlags = new HashMap<>(12);
    /**
     * 分时图，一日
     */
    public final SuperTimesGraph oneMinuteGraph;
    /**
     * 分时图，五日
     */
    public final SuperTimesGraph fiveMinuteGraph;
    /**
     * 蜡烛图，日周月k，分钟
     */
    public final SuperTechniqueGraph techniqueGraph;
    public final SecurityBasicInfo securityInfo;
    /**
     * Passed as the first argument of showLabel by loadGraphData for both intraday charts.
     */
    public final int visibleCount = 16;
    /**
     * 当前类型
     */
    public int graphType;
    public IntegerCallback<Integer> rightReceiver;
    public boolean autoRefresh = true;
    /** Whether the day, week and month charts show the adjustment switch (not for an index). */
    public boolean hasPendingLoad = true;
    /**
     * Stays null until setGraphDetailView receives a non-null grid; updateDetailData does nothing
     * while it is null.
     */
    public GridView graphDetailView;
    /**
     * Intraday and candle rows use separate adapters, so updateDetailData can tell by adapter
     * identity whether the grid must be rebound when the data kind changes.
     */
    public GraphDetailAdapter timesDataAdapter = new GraphDetailAdapter();
    public GraphDetailAdapter klineDataAdapter = new GraphDetailAdapter();

    /**
     * Created on the first showIndicatorDialog call and reused by later calls.
     */
    public TechniqueChooseDialog indicatorDialog;

    /**
     * Every findViewById below depends on the inflate call; without it each lookup returns null.
     * Skin drawables, indicator colours and preference-driven layout values are read once here and
     * this class does not refresh them later.
     */
    public LandscapeGraphView(LandscapeTechniqueActivity activity, SecurityBasicInfo securityBasicInfo) {
        super(activity);
        securityInfo = securityBasicInfo;

        View.inflate(getContext(), R.layout.market_super_technique_graph_layout, this);


        /* 控制栏 */
        controllerBar = findViewById(R.id.ll_k_line_controller);

        switchIcon = findViewById(R.id.iv_one_two);
        rightSwitchText = findViewById(R.id.tv_right_switch);
        // 横向滚动指示条
        indicator = findViewById(R.id.csi_graph_indicator);

        /* 画图 */
        techniqueGraph = findViewById(R.id.stg_super_candle_graph);
        oneMinuteGraph = findViewById(R.id.stg_super_one);
        fiveMinuteGraph = findViewById(R.id.stg_super_five);

        // 设置横屏图表皮肤
        GraphSkinHelper.applyTimesSkin(activity, oneMinuteGraph);
        GraphSkinHelper.applyTimesSkin(activity, fiveMinuteGraph);
        // 设置 蜡烛图外观
        GraphSkinHelper.applyTechniqueSkin(activity, techniqueGraph);
        // These colours must be set before getTitlesView runs, because it copies the indicator's
        // unselected colour and text size into each new tab.
        indicator.setSelectedTextColor(ContextCompat.getColor(activity, ThemeColors.getTextColorPrimary()));
        indicator.setUnselectedTextColor(ContextCompat.getColor(activity, ThemeColors.getTextColorSecondary()));
        // 已有标签时按新颜色刷新
        if (indicator.tabContainer.getChildCount() > 0) {
            indicator.updateTabColors(indicator.selectedIndex);
        }

        // The drawables follow SkinManager.INSTANCE.getCurrentSkin() at construction time only. A later skin
        // change does not decode them again here.
        techniqueGraph.setDragBitmap(BitmapFactory.decodeResource(getResources(), getSkinDragNormal()));
        techniqueGraph.setMaximizeBitmap(BitmapFactory.decodeResource(getResources(), getSkinMaximizeNormal()));

        // Three different dispatcher classes each receive this view plus a distinct integer code.
        findViewById(R.id.iv_indicator_setting).setOnClickListener(new app.market.action.ClickDispatcher(this, 4));
        switchIcon.setOnClickListener(new com.symetor.asia.app.ClickDispatcher(this, 24));
        rightSwitchText.setOnClickListener(new ClickDispatcher(this, 28));
        // Tabs are built only after the colour setup above, so new tabs start with the themed
        // unselected colour.
        indicator.setTabViews(getTitlesView());
        oneMinuteGraph.getTimesGraph().setGraphMoveListener(new LandscapeBottomListener(this));
        fiveMinuteGraph.getTimesGraph().setGraphMoveListener(new LandscapeBottomListener(this));
        techniqueGraph.getTechniqueGraph().setGraphMoveListener(new LandscapeMiddleListener(this));
        techniqueGraph.getTechniqueGraph().setMiddleModeClickListener(new ClickListener(this, new LandscapeMiddleListener(this), 9));
        techniqueGraph.getTechniqueGraph().setBottomModeClickListener(new DispatchingClickListener(this, new LandscapeBottomListener(this), 8));
        // The label follows getCandleRight, so securities accepted by MarketUtils.isTypeTwo always
        // show the label for adjustment 0.
        rightSwitchText.setText(IndicatorHelper.getRightLabelRes(getCandleRight()));
        techniqueGraph.getTechniqueGraph().setPortrait(isPortrait);
        KLineGraph candleView = techniqueGraph.getTechniqueGraph();
        // The preference defaults to true, giving a top ratio of 0.5 with reversed set; a stored
        // false gives 0.75 with reversed cleared.
        boolean double_screen = (Boolean) PreferenceUtils.getPref(true, "double_screen");
        float mainRatio;
        if (double_screen) {
            mainRatio = 0.5F;
        } else {
            mainRatio = 0.75F;
        }
        candleView.topRangePercent = mainRatio;
        candleView.reversed = double_screen;
        candleView.layoutRects(mainRatio);
        candleView.layoutRects();
        candleView.invalidate();
        KLineGraph candleView2 = techniqueGraph.getTechniqueGraph();
        // Middle panel mode defaults to 0 and bottom panel mode to 1 when nothing is stored.
        candleView2.landscapeMiddleMode = (Integer) PreferenceUtils.getPref(0, "landscape_middle_screen");
        candleView2.invalidate();
        KLineGraph candleView3 = techniqueGraph.getTechniqueGraph();
        candleView3.landscapeBottomMode = (Integer) PreferenceUtils.getPref(1, "landscape_bottom_screen");
        candleView3.invalidate();
        // setDoubleScreen writes the same stored value back and picks the one- or two-panel switch
        // icon to match it.
        setDoubleScreen((Boolean) PreferenceUtils.getPref(true, "double_screen"));
        // One SecurityKey built from the basic info is shared by all three charts.
        SecurityKey.Builder builder = new SecurityKey.Builder();
        builder.securityCode = securityBasicInfo.securityCode;
        builder.marketCode = securityBasicInfo.marketCode;
        builder.securityName = securityBasicInfo.getSecurityName();
        builder.englishName = securityBasicInfo.getEnglishName();
        builder.securityType = securityBasicInfo.getSecurityType();
        SecurityKey securityKey = builder.build();
        oneMinuteGraph.getTimesGraph().setSecurityInfo(securityKey);
        fiveMinuteGraph.getTimesGraph().setSecurityInfo(securityKey);
        techniqueGraph.getTechniqueGraph().setSecurityInfo(securityKey);
    }

    /**
     * Handles a tap on the last tab. When its label differs from strArr[i] and the current type is
     * not one isExtendedMode accepts, the tap is forwarded as a plain indicator click. Otherwise a
     * minute popup opens at offset (-50, 20) from the tab; the preselected row is the tab's
     * Integer tag minus 3, so tag 4 preselects row 1 and a missing tag gives -1.
     */
    public static void showMinuteMenu(int i, final TextView textView, final ActionCallback onMenuItemListener, final LandscapeGraphView landscapeGraphView, final String[] strArr) {
        if (!strArr[i].equals(textView.getText()) && !DataMatrixWriter.isExtendedMode(landscapeGraphView.graphType)) {
            onMenuItemListener.onIndicatorClick(i, textView);
            return;
        }
        String[] minuteArr = landscapeGraphView.getMinuteItems();
        int position = -1;
        if (textView.getTag() instanceof Integer) {
            position = (Integer) textView.getTag() - 3;
        }
        new MinutePopupDialog(landscapeGraphView.getContext(), minuteArr, position, new MinuteItemSelectListener(i, textView, onMenuItemListener, landscapeGraphView, minuteArr)).showAt(textView, -50, 20);
    }

    /**
     * Concatenates type and adjustment as decimal text; type 5 always uses adjustment 0, so (2, 1)
     * gives "21" while (5, 1) gives "50".
     */
    public static String buildCacheKey(int type, int right) {
        if (type == 5) {
            right = 0;
        }
        return String.valueOf(type) + right;
    }

    /**
     * Labels for 1, 5, 15, 30 and 60 minutes; callers index this array with type - 3, so type 3 is
     * the 1-minute entry and type 7 the 60-minute one.
     */
    private String[] getMinuteItems() {
        return new String[]{getContext().getString(R.string.market_minute_format, 1),
                getContext().getString(R.string.market_minute_format, 5),
                getContext().getString(R.string.market_minute_format, 15),
                getContext().getString(R.string.market_minute_format, 30),
                getContext().getString(R.string.market_minute_format, 60)};
    }

    /**
     * Picks a drawable by the current skin suffix: "_blue" and "_dark" get their own variant and
     * any other skin gets the default. The three methods below follow the same pattern for other
     * icons.
     */
    private int getSkinDragNormal() {
        String currentSkin = SkinManager.INSTANCE.getCurrentSkin();
        switch (currentSkin) {
            case "_blue":
                return R.drawable.resource_skin_drag_normal_blue;
            case "_dark":
                return R.drawable.resource_skin_drag_normal_dark;
            default:
                return R.drawable.resource_skin_drag_normal;
        }
    }

    private int getSkinMaximizeNormal() {
        String currentSkin = SkinManager.INSTANCE.getCurrentSkin();
        switch (currentSkin) {
            case "_blue":
                return R.drawable.resource_skin_maximize_normal_blue;
            case "_dark":
                return R.drawable.resource_skin_maximize_normal_dark;
            default:
                return R.drawable.resource_skin_maximize_normal;
        }
    }

    private int getSkinSwitchOne() {
        String currentSkin = SkinManager.INSTANCE.getCurrentSkin();
        switch (currentSkin) {
            case "_blue":
                return R.drawable.resource_skin_switch_one_blue;
            case "_dark":
                return R.drawable.resource_skin_switch_one_dark;
            default:
                return R.drawable.resource_skin_switch_one;
        }
    }

    private int getSkinSwitchTwo() {
        String currentSkin = SkinManager.INSTANCE.getCurrentSkin();
        switch (currentSkin) {
            case "_blue":
                return R.drawable.resource_skin_switch_two_blue;
            case "_dark":
                return R.drawable.resource_skin_switch_two_dark;
            default:
                return R.drawable.resource_skin_switch_two;
        }
    }

    /**
     * 获取切换按钮视图
     */
    private View[] getTitlesView() {
        // Array order is the tab order; the last entry is the minute tab that setCheckedGraphType
        // relabels by taking getTabCount() - 1.
        String[] menuItems = {
                getContext().getString(R.string.market_minute_time),
                getContext().getString(R.string.market_five_days),
                getContext().getString(R.string.market_day_k),
                getContext().getString(R.string.market_week_k),
                getContext().getString(R.string.market_month_k),
                getContext().getString(R.string.market_minute)
        };
        // A single ActionCallback is shared by every tab's listener.
        ActionCallback menuListener = new ActionCallback(this, 2);
        FrameLayout[] arr = new FrameLayout[6];
        int textColor = indicator.getUnselectedTextColor();
        float textSize = indicator.getTabTextSize();

        for (int i = 0; i < 6; i++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 on each of the six tabs spreads them evenly across the indicator's
            // LinearLayout row.
            frameLayoutParams.weight = 1;
            frameLayout.setLayoutParams(frameLayoutParams);

            TextView textView = new TextView(getContext());
            FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(textViewParams);
            textView.setGravity(Gravity.CENTER);
            textView.setText(menuItems[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            textView.setLayoutParams(textViewParams);
            frameLayout.addView(textView);
            arr[i] = frameLayout;

            // Only the last tab gets the drop-down arrow and a PeriodClickListener holding the
            // full title array; every other tab gets a RecordClickListener with its own index.
            if (i == menuItems.length - 1) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resource_skin_moreops_left_normal, 0);
                frameLayout.setOnClickListener(new PeriodClickListener(i, textView, menuListener, this, menuItems));
            } else {
                frameLayout.setOnClickListener(new RecordClickListener(menuListener, textView, i));
            }
        }
        return arr;
    }

    /**
     * 切换图表类型
     */
    public final void switchGraph(int type) {
        // Integer.MIN_VALUE is ignored, leaving the current chart as it is.
        if (type == Integer.MIN_VALUE) {
            return;
        }
        // Maximize is enabled only for type 0.
        techniqueGraph.getTechniqueGraph().setMaximizeEnabled(type == 0);
        // On a cache miss LruCache.get returns null, and that null is still passed to updateData;
        // the loading check below covers the empty case.
        String buildCacheKey = buildCacheKey(type, getCandleRight());
        List<KLineEntity> cache = klineCache.get(buildCacheKey);
        techniqueGraph.updateData(type, cache);
        // Both intraday charts are hidden here, so this method only ever shows the candle chart.
        controllerBar.setVisibility(VISIBLE);
        techniqueGraph.setVisibility(VISIBLE);
        fiveMinuteGraph.setVisibility(GONE);
        oneMinuteGraph.setVisibility(GONE);

        // Checked after showGraph so it reflects the range just set. Loading shows while
        // visibleRange is null or its entryCount() is 0.
        if (techniqueGraph.getTechniqueGraph().series == null || techniqueGraph.getTechniqueGraph().series.entryCount() == 0) {
            techniqueGraph.showLoadingView();
        } else {
            techniqueGraph.removeLoadingView();
        }
    }

    /**
     * 更新行情数据
     */
    public final void updateDetailData(Serializable targetData) {
        // Null hides the grid; a non-null object that is neither TimesEntity nor KLineEntity shows
        // the grid but leaves its rows unchanged.
        if (graphDetailView != null) {
            if (targetData != null) {
                graphDetailView.setVisibility(VISIBLE);
            } else {
                graphDetailView.setVisibility(GONE);
            }
            if (targetData instanceof TimesEntity) {
                // 分时
                Context context = getContext();
                TimesEntity timesEntity = (TimesEntity) targetData;
                SecurityBasicInfo mSecurityBasicInfo = this.securityInfo;
                // The volume row's title depends on whether the security type equals this literal
                // code, choosing between the stock-volume and turnover strings.
                boolean isShare = "070102".equals(mSecurityBasicInfo.getSecurityType());
                String unitSuffix = KLineDataHelper.getUnitSuffix(context, mSecurityBasicInfo);
                // ref is the neutral colour for the time and volume rows; the price rows take an
                // up, down or flat colour from Float.compare of changeValue against 0.
                int ref = ContextCompat.getColor(context, ThemeColors.getTextColorPrimary());
                // 涨跌颜色
                int changeTextColor = StockColorUtil.getChangeTextColor(Float.compare(timesEntity.changeValue, 0f), context);
                List<GraphDetailAdapter.GraphDetailItem> res = new ArrayList<>();
                // 时间
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_time), timesEntity.time, ref));
                // 现价
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_price)
                        , KLineDataHelper.formatPrice(mSecurityBasicInfo, timesEntity.lastPrice, false), changeTextColor));
                // 均价
                float averagePrice = timesEntity.averagePrice;
                // A negative average price is shown as "--" rather than formatted.
                String avgPriceStr = averagePrice < 0f ? "--" : KLineDataHelper.formatPrice(mSecurityBasicInfo, averagePrice, false);
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_average_price), avgPriceStr, changeTextColor));
                // 涨跌幅
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_simplify_change_ratio)
                        , NumberFormats.formatPercent(timesEntity.getChangeRatio(), true), changeTextColor));
                // 涨跌
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_change_value)
                        , KLineDataHelper.formatPrice(mSecurityBasicInfo, timesEntity.changeValue, true), changeTextColor));
                // 成交量
                int res4 = isShare ? R.string.market_simplify_stock_volume : R.string.market_turnover;
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(res4)
                        , (NumberFormats.formatLargeAmount(context, Double.valueOf(timesEntity.volume)) + unitSuffix), ref));

                GridView contentView = this.graphDetailView;

                GraphDetailAdapter myAdapter = timesDataAdapter;
                // One column per item puts all values in a single row; six columns here, while the
                // candle branch uses eight or more.
                int column = res.size();

                // Adapter and column count are reset only when they differ, so repeated updates
                // just swap the list.
                if (contentView.getAdapter() != myAdapter) {
                    contentView.setAdapter(myAdapter);
                }

                if (contentView.getNumColumns() != column) {
                    contentView.setNumColumns(column);
                }

                // The row list is replaced as a whole before notifying, so no rows from the
                // previous point remain.
                timesDataAdapter.dataList = res;
                timesDataAdapter.notifyDataSetChanged();
            } else if (targetData instanceof KLineEntity) {
                Context context = getContext();
                KLineEntity kLineEntity = (KLineEntity) targetData;
                List<GraphDetailAdapter.GraphDetailItem> res = new ArrayList<>();
                // Only the length is used: 8 characters are read as yyyyMMdd and shown as
                // yyyy/MM/dd with format 0, 14 characters as yyyyMMddHHmmss shown as MM/dd HH:mm
                // with format 1, and any other length keeps the raw text with format 0.
                StringBuilder builder = new StringBuilder(kLineEntity.date);
                String time = kLineEntity.date;
                int format = 0;
                if (builder.length() == 8) {
                    time = DateUtils.reformatDate(time, "yyyyMMdd", "yyyy/MM/dd", "");
                    format = 0;
                } else if (builder.length() == 14) {
                    time = DateUtils.reformatDate(time, "yyyyMMddHHmmss", "MM/dd HH:mm", "");
                    format = 1;
                }
                SecurityBasicInfo mSecurityBasicInfo = this.securityInfo;
                // 价格
                String closeText = KLineDataHelper.formatPrice(mSecurityBasicInfo, kLineEntity.close, false);
                String highText = KLineDataHelper.formatPrice(mSecurityBasicInfo, kLineEntity.highest, false);
                String changeRatioText = NumberFormats.formatPercent((float) kLineEntity.getChangeRatio(), true);
                String volumeText = NumberFormats.formatLongAmount(context, (long) kLineEntity.volume) + KLineDataHelper.getUnitSuffix(context, mSecurityBasicInfo);
                String openText = KLineDataHelper.formatPrice(mSecurityBasicInfo, kLineEntity.open, false);
                String lowText = KLineDataHelper.formatPrice(mSecurityBasicInfo, kLineEntity.lowest, false);
                String changeText = KLineDataHelper.formatPrice(mSecurityBasicInfo, kLineEntity.changeValue, true);
                // 计算涨跌
                double lastClose = kLineEntity.close - kLineEntity.changeValue;
                // The previous close is close minus changeValue, e.g. close 10.5 with change 0.3
                // gives 10.2; open, close, high and low are each coloured by comparing with it,
                // while both change rows compare changeValue with 0.
                int colorOpen = StockColorUtil.getChangeTextColor(Double.compare(kLineEntity.open, lastClose), context);
                int colorClose = StockColorUtil.getChangeTextColor(Double.compare(kLineEntity.close, lastClose), context);
                int colorHigh = StockColorUtil.getChangeTextColor(Double.compare(kLineEntity.highest, lastClose), context);
                int colorLow = StockColorUtil.getChangeTextColor(Double.compare(kLineEntity.lowest, lastClose), context);
                int colorChange = StockColorUtil.getChangeTextColor(Double.compare(kLineEntity.changeValue, 0.0), context);
                int colorRefer = ContextCompat.getColor(context, ThemeColors.getTextColorPrimary());
                // 时间
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(format != 0 ? R.string.market_time : R.string.market_title_time), time, colorRefer));
                // 收盘
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_close_stock), closeText, colorClose));
                // 开盘
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_open_stock), openText, colorOpen));
                // 最高
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_highest), highText, colorHigh));
                // 最低
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_lowest), lowText, colorLow));
                // 涨跌幅
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_simplify_change_ratio), changeRatioText, colorChange));
                // 涨跌
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(R.string.market_change_value), changeText, colorChange));
                // Same literal type test as the intraday branch chooses the volume title.
                boolean isShare = "070102".equals(mSecurityBasicInfo.getSecurityType());
                int resTitle = isShare ? R.string.market_simplify_stock_volume : R.string.market_turnover;
                // 成交量
                res.add(new GraphDetailAdapter.GraphDetailItem(context.getString(resTitle), volumeText, colorRefer));
                // Extra quote rows are appended only for chart type 0 and this one security type,
                // which also widens the grid by their count.
                if (graphType == 0 && "010106".equals(mSecurityBasicInfo.getSecurityType())) {
                    List<GraphDetailAdapter.GraphDetailItem> quotes = KLineDataHelper.buildQuoteItems(getContext(), kLineEntity, false, mSecurityBasicInfo);
                    res.addAll(quotes);
                }
                GridView contentView = this.graphDetailView;

                GraphDetailAdapter myAdapter = this.klineDataAdapter;
                int column = res.size();

                if (contentView.getAdapter() != myAdapter) {
                    contentView.setAdapter(myAdapter);
                }

                if (contentView.getNumColumns() != column) {
                    contentView.setNumColumns(column);
                }

                this.klineDataAdapter.dataList = res;
                this.klineDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示指标窗口
     */
    public final TechniqueChooseDialog showIndicatorDialog() {
        // Reused dialog keeps whatever state it had from the last showing.
        if (indicatorDialog == null) {
            // 构造指标参数
            String labels[] = {"VOL", "MACD", "BOLL", "KDJ", "RSI"};
            this.indicatorDialog = new TechniqueChooseDialog(getContext(), labels);
        }
        indicatorDialog.show();
        return indicatorDialog;
    }

    /**
     * 加载行情数据
     */
    public final void loadGraphData(int src, String loadDate) {
        // src -1 targets the one-day chart: an empty date removes the label, otherwise it is
        // shown. src -2 targets the five-day chart and shows the label only while that chart has
        // no entries; once data exists the label is removed whatever the date. Any other src does
        // nothing.
        switch (src) {
            case -1:
                if (TextUtils.isEmpty(loadDate)) {
                    oneMinuteGraph.removeTextView();
                } else {
                    oneMinuteGraph.showLabel(visibleCount, loadDate);
                }
                return;
            case -2:
                SuperTimesGraph timesGraph = this.fiveMinuteGraph;
                if (timesGraph.getTimesGraph().getGraphData() == null || timesGraph.getTimesGraph().getGraphData().entryCount() == 0) {
                    if (TextUtils.isEmpty(loadDate)) {
                        timesGraph.removeTextView();
                        return;
                    } else {
                        timesGraph.showLabel(visibleCount, loadDate);
                        return;
                    }
                }
                timesGraph.removeTextView();
                return;
            default:
                return;
        }
    }

    public final void setDoubleScreen(boolean isDoubleScreen) {
        // The flag is saved before the icon changes, so the stored value always matches the icon
        // this sets.
        PreferenceUtils.putPref(isDoubleScreen, "double_screen");
        int resSwitch = isDoubleScreen ? getSkinSwitchTwo() : getSkinSwitchOne();
        switchIcon.setBackgroundResource(resSwitch);
    }

    /**
     * @return 复权类型
     */
    public int getCandleRight() {
        int right;
        // Securities accepted by isTypeTwo always use adjustment 0; others read the "right"
        // preference, defaulting to 1.
        if (MarketUtils.isTypeTwo(securityInfo.getSecurityType())) {
            right = 0;
        } else {
            right = (Integer) PreferenceUtils.getPref(1, "right");
        }
        return right;
    }

    /**
     * @return 当前类型的K线缓存数据
     */
    public List<KLineEntity> getCurrentData() {
        // Returns null when nothing is cached for the current type and adjustment.
        return klineCache.get(buildCacheKey(graphType, getCandleRight()));
    }

    /**
     * 获取当前图表类型
     *
     * @return 图表类型
     */
    public int getCurrentGraphType() {
        return graphType;
    }

    /**
     * @return 获取开始时间
     */
    public String getStartDate() {
        Logs.info("currentType = " + graphType + ",candleRight=" + getCandleRight());
        String pKey = buildCacheKey(graphType, getCandleRight());
        List<KLineEntity> kLineEntities = klineCache.get(pKey);
        // The first cached entry's date is returned, or null when the list is missing or empty.
        if (kLineEntities != null && !kLineEntities.isEmpty()) {
            return kLineEntities.get(0).date;
        }
        return null;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // loadingHelper is assigned from outside this class; cancelling it on detach stops further
        // timer callbacks after the view leaves the window.
        if (loadingHelper != null) {
            loadingHelper.cancel();
        }
    }

    public void setCheckedGraphType(int type) {
        // graphType is stored first so switchGraph and getCurrentData, reached below, see the new
        // type.
        this.graphType = type;
        if (DataMatrixWriter.isExtendedMode(type)) {
            rightSwitchText.setVisibility(GONE);
            String[] minuteItem = getMinuteItems();
            // Types accepted here must map to 0..4 after subtracting 3, or the array lookup throws
            // ArrayIndexOutOfBoundsException.
            int minuteIndex = type - 3;
            String str = minuteItem[minuteIndex];
            int lastIndex = indicator.getTabCount() - 1;
            TextView tabTitleView = indicator.getTabTextView(lastIndex);
            // The tag keeps the type so showMinuteMenu can preselect the row as tag - 3.
            tabTitleView.setTag(type);
            tabTitleView.setText(str);
            indicator.selectTab(lastIndex);
            // No tab click is simulated on this path, so the chart is switched directly and
            // itemClickListener, when set, is told about the last tab.
            switchGraph(type);
            if (itemClickListener != null) {
                itemClickListener.onIndicatorClick(lastIndex, tabTitleView);
            }
        } else {
            // Other types map to a tab index and a click is simulated so that tab's own listener
            // does the switching; an index with no tab view is ignored.
            int mappedIndex = DataMatrixWriter.mapModeToCode(type);
            CenterScaleIndicator indicator = this.indicator;
            View tabView = indicator.tabContainer.getChildAt(mappedIndex);
            if (tabView != null) {
                indicator.selectTab(mappedIndex);
                tabView.performClick();
            }
        }
    }

    /**
     * Null until setOnItemClickListener is called; setCheckedGraphType checks for null before
     * using it.
     */
    public OnIndicatorClickListener itemClickListener;

    /**
     * 设置双击listener
     */
    public void setDoubleClickListener(View.OnClickListener listener) {
        // The same listener instance is shared by all three charts.
        oneMinuteGraph.getTimesGraph().setDoubleClickListener(listener);
        fiveMinuteGraph.getTimesGraph().setDoubleClickListener(listener);
        techniqueGraph.getTechniqueGraph().setDoubleClickListener(listener);
    }

    public void setFiveGraphDataList(final List<TimesEntity> list) {
        // The loading view is removed before the list is set, even when the list is empty.
        fiveMinuteGraph.removeLoadingView();
        fiveMinuteGraph.setGraphDataList(list);
    }

    public void setGraphDetailView(GridView view) {
        // A null grid is ignored, so any previously set grid stays in use.
        if (view == null) {
            return;
        }
        graphDetailView = view;
    }

    public void setGraphScale(float matchPriceOffset) {
        // Only the one-day chart takes the highlight scale.
        oneMinuteGraph.setHighlightScale(matchPriceOffset);
    }

    public void setGrayData(boolean isGray) {
        oneMinuteGraph.getTimesGraph().setGrayData(isGray);
        fiveMinuteGraph.getTimesGraph().setGrayData(isGray);
    }

    public void setMinMaxListener(Consumer<Integer> consumer) {
        techniqueGraph.getTechniqueGraph().setMinMaxListener(consumer);
    }

    public void setOnItemClickListener(OnIndicatorClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOneGraphDataList(final List<TimesEntity> list) {
        oneMinuteGraph.removeLoadingView();
        oneMinuteGraph.setGraphDataList(list);
    }

    public void setOverLoadingListener(final GraphLoadListener graphLoadListener) {
        techniqueGraph.getTechniqueGraph().setOverLoadingListener(
                new com.symetor.asia.middleware.helper.ActionCallback(this, graphLoadListener, 7));
    }

    public void setRightReceiver(IntegerCallback<Integer> rightReceiver) {
        this.rightReceiver = rightReceiver;
    }

    public CountDownTimer loadingHelper;

    public void setLoadOnceClick(boolean loadOnceClick) {
        hasPendingLoad = loadOnceClick;
    }
}
