/*
 * Draws a stock-style composite chart in a custom view: an upper line chart with two normalized
 * curves, a date axis band, a lower bar chart and, while enabled, a crosshair with a value popup
 * and a highlighted date. setData stores a GraphData source and runs layoutChart. layoutChart
 * turns the series into cached label strings, label positions, curve points and bar rectangles
 * inside the rectangles that onMeasure computes. onDraw only reads those caches, plus the latest
 * touch copy for the indicator. Because layoutChart needs measured rectangles, onSizeChanged
 * reruns it once the size is known. Touches are copied into lastMotionEvent, passed to a
 * GestureDetector and forwarded as scroll and release calls to gestureListener.
 */
package com.symetor.asia.market.widget.chart;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;

import app.global.GraphGestureListener;
import app.widget.AppLanguage;
import app.hex.DateUtils;
import chart.ChartGestureListener;
import theme.ThemeColors;
import stock.colors.StockColorUtil;
import cn.belnorex.graph.helper.GestureCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 包含折线图、柱状图、日期轴
 * 通过 {@link #setData(GraphData)} 设置数据
 */
public class MultiGraph extends View {

    /**
     * Used both as the zero index and as the zero value in sign comparisons.
     */
    public static final int ZERO = 0;

    /**
     * A data column addressed by point index; layoutChart and onDraw call getValue for every index
     * from 0 to GraphData.getCount() minus one, so each series must answer for that whole range.
     */
    public interface Series {

        /**
         * @return 系列描述名称
         */
        String getDescription();

        /**
         * 获取系列对应中心点的数值
         *
         * @param index 中心点的下标
         *
         * @return 数值
         */
        double getValue(int index);
    }

    /**
     * Used for the two curves and for the popup-only columns; layoutChart takes the default color
     * of the price and volume series as the colors of the two curves.
     */
    public static abstract class BaseSeries implements Series {

        /**
         * @return 系列对应的默认颜色
         */
        @ColorInt
        public int getDefaultColor(Context context) {
            return ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff);
        }
    }

    /**
     * Used for columns whose values carry a sign color and a decimal count; the bar series uses
     * getReverseTrendColor for positive bars and getTrendColor for zero or negative bars, and its
     * getDecimalPlaces drives the bar axis labels.
     */
    public static abstract class ColorSeries implements Series {

        /**
         * @return 系列数值保留的小数位数
         */
        public int getDecimalPlaces() {
            return 0;
        }

        /**
         * @return 系列数值正负状态对应的颜色
         */
        @ColorInt
        public int getTrendColor(Context context, boolean redUp) {
            // redUp swaps the two resources, so for the same flag getReverseTrendColor always
            // returns the color this method does not.
            return ContextCompat.getColor(
                    context, redUp ? R.color.resource_color_middle_red_ff5a50 : R.color.resource_color_middle_green_00bd8d);
        }

        /**
         * @return 系列数值正负状态对应的相反颜色
         */
        @ColorInt
        public int getReverseTrendColor(Context context, boolean redUp) {
            return ContextCompat.getColor(
                    context, redUp ? R.color.resource_color_middle_green_00bd8d : R.color.resource_color_middle_red_ff5a50);
        }
    }

    /**
     * Supplies the five series, the dates and the point count that the whole chart is built from;
     * the x spacing and the bar layout are sized for at most 30 points.
     */
    public interface GraphData {

        /**
         * @return 主曲线系列
         */
        BaseSeries getPriceSeries();

        /**
         * @return 副曲线系列
         */
        BaseSeries getVolumeSeries();

        /**
         * @return 柱状系列
         */
        ColorSeries getBarSeries();

        /**
         * @return 弹窗中带符号的百分比系列
         */
        BaseSeries getChangeSeries();

        /**
         * @return 弹窗中按数量格式化的系列
         */
        ColorSeries getRateSeries();

        /**
         * @return 中心点日期(格式为 yyyy-MM-dd)
         */
        String getDate(int index);

        /**
         * @return 中心点个数
         */
        int getCount();

        /**
         * @return 弹窗数值是否着色
         */
        default boolean shouldColorValue() {
            // When true, the bar row in the popup gets a plus sign for positive values and the
            // sign color; when false it shows unsigned text in the default text color.
            return true;
        }

        /**
         * @return 涨跌幅系列在弹窗中的下标
         */
        default int getFirstIndex() {
            // getFirstIndex and getSecondIndex place the rate and bar series among the five popup
            // rows; rows 0, 3 and 4 are fixed, so the two indexes must be 1 and 2 in some order,
            // because onDraw reads a value for every row from 0 to 4.
            return 1;
        }

        /**
         * @return 柱状系列在弹窗中的下标
         */
        default int getSecondIndex() {
            return 2;
        }
    }

    /**
     * 实时点指示器数据
     */
    public static final class ColoredText {

        public final String text;
        /**
         * Not final, so onDraw can replace the default text color with the sign color after
         * building the bar entry.
         */
        @ColorInt
        public int color;

        public ColoredText(String text, @ColorInt int color) {
            this.text = text;
            this.color = color;
        }
    }

    /**
     * 柱子的矩形及其颜色
     */
    public static final class BarRect {

        /**
         * In view coordinates, already stretched from the zero line to the bar's end, so onDraw
         * draws it as is.
         */
        public RectF rect;
        @ColorInt
        public int color;
    }

    /**
     * Set by onMeasure, stacked top to bottom as lineChartRect, the 16dp dateAxisRect and
     * barChartRect; contentRect spans the padded view, and linePlotRect and barPlotRect are the
     * inset areas that curves and bars are scaled into.
     */
    @NonNull
    public final RectF contentRect = new RectF();
    @NonNull
    public final RectF lineChartRect = new RectF();
    @NonNull
    public final RectF dateAxisRect = new RectF();
    @NonNull
    public final RectF barChartRect = new RectF();
    @NonNull
    public final RectF linePlotRect = new RectF();
    @NonNull
    public final RectF barPlotRect = new RectF();
    @NonNull
    public final RectF dateBubbleRect = new RectF();
    /**
     * Shared by every outline and curve in onDraw; it is reset before each use.
     */
    @NonNull
    public final Path path = new Path();
    /**
     * Reused for all drawing: each section of onDraw resets it and sets the attributes it needs.
     * The popup StaticLayouts hold this same paint, so its size and color at draw time decide how
     * their text looks.
     */
    @NonNull
    public final TextPaint labelPaint = new TextPaint();
    @NonNull
    public final TextPaint dividerPaint = new TextPaint();
    @NonNull
    public final ArrayList<PointF> ordinateLabelPositions = new ArrayList<>();
    @NonNull
    public final ArrayList<PointF> dateLabelPositions = new ArrayList<>();
    @NonNull
    public final PointF maxLabelPoint = new PointF();
    @NonNull
    public final PointF minLabelPoint = new PointF();
    /**
     * One point per data index: primaryPoints holds the volume series, drawn as the filled curve,
     * and secondaryPoints holds the price series, whose y also places the horizontal crosshair
     * line.
     */
    @NonNull
    public final LinkedList<PointF> primaryPoints = new LinkedList<>();
    @NonNull
    public final LinkedList<PointF> secondaryPoints = new LinkedList<>();
    @NonNull
    public final ArrayList<BarRect> barRects = new ArrayList<>();
    /**
     * For each popup row, the left anchor of its name and the right anchor of its value; rebuilt
     * on every indicator draw.
     */
    @NonNull
    public final ArrayList<Pair<PointF, PointF>> dialogLinePairs = new ArrayList<>();
    @NonNull
    public final PointF dialogDatePoint = new PointF();
    @NonNull
    public final ArrayList<String> dateLabels = new ArrayList<>();
    @NonNull
    public final ArrayList<String> ordinateLabels = new ArrayList<>();
    /**
     * Captured in the constructor at the axis and popup text sizes; they stay valid after
     * labelPaint is reset because getFontMetrics returns a new object.
     */
    @NonNull
    public final Paint.FontMetrics labelFontMetrics;
    @NonNull
    public final Paint.FontMetrics dialogFontMetrics;
    /**
     * Null or a zero count means no data: layoutChart does nothing and onDraw shows the empty
     * state.
     */
    @Nullable
    public GraphData data;
    /**
     * Read once from StockColorUtil.greenUpRedDown; when true, positive values take the second of
     * upDownColors and negative values the first.
     */
    public final boolean redUp;
    /**
     * Value ranges found by layoutChart across all points: the primary pair belongs to the price
     * series, the secondary pair to the volume series, and the bar pair to the bar series.
     */
    public double maxPrimary;
    public double minPrimary;
    public double maxSecondary;
    public double minSecondary;
    public double maxBarValue;
    public double minBarValue;
    /**
     * Built on the first draw of the filled curve and reused afterwards, so it keeps the plot
     * coordinates it was created with.
     */
    @Nullable
    public LinearGradient fillGradient;
    /**
     * A private copy of the latest touch, owned by this view and recycled when replaced; onDraw
     * reads its x to choose the indicator point.
     */
    @Nullable
    public MotionEvent lastMotionEvent;
    @ColorInt
    public int secondLineColor;
    @ColorInt
    public int fillColor;
    @ColorInt
    public int borderColor;
    @ColorInt
    public int emptyColor;
    @ColorInt
    public int dividerColor;
    @ColorInt
    public final int dateTextColor;
    @ColorInt
    public final int selectDateTextColor;
    @ColorInt
    public int selectDateBgColor;
    @ColorInt
    public int selectDateBorderColor;
    @ColorInt
    public int ordinateLabelColor;
    @NonNull
    public final Pair<Integer, Integer> upDownColors;
    /**
     * Top and bottom colors of the vertical fill gradient under the volume curve.
     */
    @NonNull
    public final int[] gradientColors;
    @ColorInt
    public int indicatorLineColor;
    @ColorInt
    public int dialogTextColor;
    @ColorInt
    public int dialogBgColor;
    @ColorInt
    public int dialogBorderColor;
    /**
     * Pixel sizes converted from sp or dp and rounded by adding 0.5 before truncating to int.
     */
    public final int ordinateTextSize;
    public final int dialogTextSize;
    public final float fontHeight;
    public final int horizontalPadding;
    public final int lineStrokeWidth;
    public final int indicatorStrokeWidth;
    public final int emptyTextSize;
    public final float dividerStrokeWidth;
    public final int maxLabelWidth;
    public final int lineChartHeight;
    public final int barChartHeight;
    public final int totalHeight;
    public final int screenWidth;
    /**
     * Row names of the five-row popup, filled in layoutChart; dialogValues holds the matching
     * texts under the same row index and is filled in onDraw.
     */
    public final String[] dialogLabels = new String[5];
    @NonNull
    public final HashMap<Integer, ColoredText> dialogValues = new HashMap<>();
    /**
     * Pattern "0" rounds to whole numbers with no grouping; with the default half-even rounding,
     * 2.5 gives "2" and 3.5 gives "4".
     */
    @NonNull
    public final DecimalFormat integerFormat = new DecimalFormat("0");
    @NonNull
    public final LinkedList<StaticLayout> dialogNameLayouts = new LinkedList<>();
    @NonNull
    public final LinkedList<StaticLayout> dialogValueLayouts = new LinkedList<>();
    /**
     * Y of the bar chart's zero line, computed in layoutChart and used as one end of every bar.
     */
    public float zeroY;
    @NonNull
    public final GestureDetector gestureDetector;
    /**
     * Never null, because setGraphGestureListener replaces null with a default callback;
     * onTouchEvent calls it without a check.
     */
    @NonNull
    public GestureCallback gestureListener;
    /**
     * Set from the need_draw_divider attribute; when true, onDraw draws horizontal lines at the
     * three inner ordinate labels.
     */
    public boolean drawDivider = false;
    /**
     * Public and false at start; onDraw draws the crosshair, popup and date bubble only while it
     * is true.
     */
    public boolean indicatorVisible = false;

    public MultiGraph(Context context, @Nullable AttributeSet attrs) {
        // Most colors start from resources and can later be changed with the public setters;
        // indicatorLineColor can also come from the detail_indicator_line_color attribute read
        // below.
        super(context, attrs);

        borderColor = ContextCompat.getColor(context, R.color.resource_skin_color_text30_333544);
        dialogBorderColor = ContextCompat.getColor(context, R.color.resource_skin_color_separator10_1a_00);
        dateTextColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff);
        selectDateTextColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff);
        selectDateBorderColor = ContextCompat.getColor(context, R.color.resource_skin_color_text60_66697c);
        selectDateBgColor = ContextCompat.getColor(context, R.color.resource_skin_color_base1_ff);
        ordinateLabelColor = ContextCompat.getColor(context, R.color.resource_skin_color_text60_66697c);
        upDownColors = new Pair<>(
                ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50),
                ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d)
        );
        gradientColors = new int[]{
                ContextCompat.getColor(context, R.color.resource_color_brand_blue_1a_34a9ff),
                ContextCompat.getColor(context, R.color.resource_color_00_00)
        };
        indicatorLineColor = ContextCompat.getColor(context, R.color.resource_skin_color_text60_66697c);
        dialogTextColor = ContextCompat.getColor(context, R.color.resource_skin_color_text60_66697c);
        dialogBgColor = ContextCompat.getColor(context, R.color.resource_skin_color_scale1_f1f3f6);
        emptyColor = ContextCompat.getColor(context, R.color.resource_skin_color_separator10_1a_00);
        dividerColor = ContextCompat.getColor(context, R.color.resource_skin_color_scale1_f1f3f6);

        ordinateTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources()
                .getDisplayMetrics()) + 0.5f);
        dialogTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources()
                .getDisplayMetrics()) + 0.5f);
        horizontalPadding = dpToPx(0.5f);
        lineStrokeWidth = dpToPx(0.8f);
        indicatorStrokeWidth = dpToPx(0.5f);
        emptyTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources()
                .getDisplayMetrics()) + 0.5f);
        dividerStrokeWidth = dpToPx(0.5f);
        maxLabelWidth = dpToPx(90f);

        // The chart heights default to 160dp and 90dp, and the TypedArray is recycled once read,
        // so it must not be used after that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiGraph);

        lineChartHeight = typedArray.getDimensionPixelSize(R.styleable.MultiGraph_line_chart_height, dpToPx(160f));
        barChartHeight = typedArray.getDimensionPixelSize(R.styleable.MultiGraph_bar_chart_height, dpToPx(90f));
        indicatorLineColor = typedArray.getColor(R.styleable.MultiGraph_detail_indicator_line_color, indicatorLineColor);
        drawDivider = typedArray.getBoolean(R.styleable.MultiGraph_need_draw_divider, false);
        typedArray.recycle();

        // The extra 16dp is the date axis band that onMeasure places between the two charts; view
        // padding is not added here.
        totalHeight = lineChartHeight + barChartHeight + dpToPx(16f);

        // 默认宽度为屏幕宽度
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // The paint is switched between the two text sizes only to capture their metrics;
        // fontHeight is the full line height at the axis size and sets the ordinate spacing and
        // the bar plot insets.
        labelPaint.setTextSize(ordinateTextSize);
        labelFontMetrics = labelPaint.getFontMetrics();
        fontHeight = labelFontMetrics.bottom - labelFontMetrics.top;

        labelPaint.setTextSize(dialogTextSize);
        dialogFontMetrics = labelPaint.getFontMetrics();

        redUp = StockColorUtil.greenUpRedDown;

        //默认的手势回调
        gestureListener = new GestureCallback();

        // Touches go to a GestureDetector backed by ChartGestureListener, and the default callback
        // is replaced at once by a GraphGestureListener bound to this view.
        gestureDetector = new GestureDetector(context, new ChartGestureListener(this));

        setGraphGestureListener(new GraphGestureListener(1, this));
    }

    /**
     * Formats the absolute value with a pattern built for the requested decimals and then puts a
     * minus in front of negatives. For unit above zero, values above 1 get ",###." plus unit zeros
     * (grouping, no forced integer digit) and others get "0." plus unit zeros; for example
     * (1234.5, 2) gives "1,234.50" and (-0.5, 2) gives "-0.50". With unit 0 the loop adds nothing
     * and the pattern stays empty.
     */
    @NonNull
    public static String formatNumber(@NonNull Double number, @NonNull Integer unit) {
        DecimalFormat format = new DecimalFormat();
        StringBuilder sbuf = new StringBuilder();
        boolean isNegative = Double.compare(number, ZERO) < 0;
        if (isNegative) {
            number = Math.abs(number);
        }
        for (int i = 0; i < unit; i++) {
            if (i == ZERO) {
                if (number > 1) {
                    sbuf.append(",###.");
                } else {
                    sbuf.append("0.");
                }
            }
            sbuf.append("0");
        }
        format.applyPattern(sbuf.toString());
        if (isNegative) {
            return "-" + format.format(number);
        }
        return format.format(number);
    }

    /**
     * A single-line layout returns its set width, which buildLayout makes equal to the measured
     * text up to the 90dp cap; a wrapped layout returns its widest real line, so the popup columns
     * fit the visible text rather than the wrap width.
     */
    public static float maxLineWidth(@NonNull StaticLayout layout) {
        float result = layout.getWidth();
        if (layout.getLineCount() > 1) {
            result = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                float width = layout.getLineWidth(i);
                if (width > result) {
                    result = width;
                }
            }
        }
        return result;
    }

    /**
     * Lays text out with labelPaint at its current size, so callers set the size first; the width
     * is the rounded-up measured width capped at maxLabelWidth (90dp), so longer text wraps. For
     * example, text measuring 40.2px gets a 41px layout.
     */
    @NonNull
    public final StaticLayout buildLayout(@NonNull String string, @NonNull Layout.Alignment alignment) {
        String text = string.toString();
        int estimatedTextWidth = (int) Math.ceil(labelPaint.measureText(text) * 1.0);
        int maxTextWidth = maxLabelWidth < estimatedTextWidth ? maxLabelWidth : estimatedTextWidth;
        return new StaticLayout(string, labelPaint, maxTextWidth, alignment, 1f, 0f, true);
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 0.5dp at density 3 gives 2px, and at density
     * 2 it gives 1px.
     */
    public final int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Returns the text and its sign color: positive and negative values take one of upDownColors
     * depending on redUp, and zero takes the theme's default text color and never gets a plus. For
     * example (3.456, true, true, 2) gives "+3.46%".
     */
    @NonNull
    public final Pair<String, Integer> formatValue(
            double value, boolean signed, boolean percent, int decimalPlaces
    ) {
        boolean isPositive;
        int color;
        if (Double.compare(value, ZERO) > 0) {
            isPositive = true;
            color = redUp ? upDownColors.second : upDownColors.first;
        } else if (Double.compare(value, ZERO) < 0) {
            isPositive = false;
            color = redUp ? upDownColors.first : upDownColors.second;
        } else {
            isPositive = false;
            color = ContextCompat.getColor(getContext(), ThemeColors.getDefaultTextColorRes());
        }

        String string = formatNumber(value, decimalPlaces);

        if (signed && isPositive) {
            string = "+" + string;
        }

        if (percent) {
            string = string + "%";
        }

        return new Pair<>(string, color);
    }

    /**
     * Shortens large magnitudes by the locale's units: in English, 1,000,000 and up are divided
     * into "M" and 1,000 and up into "K"; otherwise 100,000,000 and 10,000 are the thresholds for
     * the two unit strings, and smaller values get the plain unit string. For example, 3,400,000
     * in English gives "3M" with 0 decimals and "3.40M" with 2. Thresholds use the absolute value,
     * so negatives keep their minus and a plus is added only for signed positive values.
     */
    @NonNull
    public final String formatVolume(double volume, boolean signed, int decimalPlaces) {
        String value;
        if (AppLanguage.isEnglish()) {
            if (decimalPlaces == ZERO) {
                if (Math.abs(volume) >= 1000000) {
                    value = integerFormat.format(volume / 1000000) + "M";
                } else if (Math.abs(volume) >= 1000) {
                    value = integerFormat.format(volume / 1000) + "K";
                } else {
                    value = integerFormat.format(volume);
                }
            } else {
                if (Math.abs(volume) >= 1000000) {
                    value = formatNumber(volume / 1000000, decimalPlaces) + "M";
                } else if (Math.abs(volume) >= 1000) {
                    value = formatNumber(volume / 1000, decimalPlaces) + "K";
                } else {
                    value = formatNumber(volume, ZERO);
                }
            }

            if (signed && Double.compare(volume, ZERO) > 0) {
                value = "+" + value;
            }
        } else {
            if (decimalPlaces == ZERO) {
                if (Math.abs(volume) >= 100000000) {
                    value = integerFormat.format(volume / 100000000) + getContext().getString(R.string.market_hundred_million_stock);
                } else if (Math.abs(volume) >= 10000) {
                    value = integerFormat.format(volume / 10000) + getContext().getString(R.string.market_ten_thousand_stock);
                } else {
                    value = integerFormat.format(volume) + getContext().getString(R.string.resource_stock_unit_no_en);
                }
            } else {
                if (Math.abs(volume) >= 100000000) {
                    value = formatNumber(volume / 100000000, decimalPlaces) + getContext().getString(R.string.market_hundred_million_stock);
                } else if (Math.abs(volume) >= 10000) {
                    value = formatNumber(volume / 10000, decimalPlaces) + getContext().getString(R.string.market_ten_thousand_stock);
                } else {
                    value = formatNumber(volume, ZERO) + getContext().getString(R.string.resource_stock_unit_no_en);
                }
            }

            if (signed && Double.compare(volume, ZERO) > 0) {
                value = "+" + value;
            }
        }

        return value;
    }

    /**
     * The color setters only store the value; none of them requests a redraw, so the change shows
     * on the next draw.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
    }

    public void setDialogBgColor(@ColorInt int dialogBgColor) {
        this.dialogBgColor = dialogBgColor;
    }

    public void setDialogBorderColor(@ColorInt int dialogBorderColor) {
        this.dialogBorderColor = dialogBorderColor;
    }

    public void setDialogTextColor(@ColorInt int dialogTextColor) {
        this.dialogTextColor = dialogTextColor;
    }

    public void setDividerColor(@ColorInt int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setEmptyColor(@ColorInt int emptyColor) {
        this.emptyColor = emptyColor;
    }

    public void setIndicatorLineColor(@ColorInt int indicatorLineColor) {
        this.indicatorLineColor = indicatorLineColor;
    }

    public void setOrdinateLabelColor(@ColorInt int ordinateLabelColor) {
        this.ordinateLabelColor = ordinateLabelColor;
    }

    public void setSelectDateBgColor(@ColorInt int selectDateBgColor) {
        this.selectDateBgColor = selectDateBgColor;
    }

    public void setSelectDateBorderColor(@ColorInt int selectDateBorderColor) {
        this.selectDateBorderColor = selectDateBorderColor;
    }

    /**
     * 设置手势回调监听
     */
    public void setGraphGestureListener(GestureCallback graphGestureListener) {
        // Null falls back to a fresh default callback, which keeps gestureListener non-null for
        // onTouchEvent.
        if (graphGestureListener == null) {
            this.gestureListener = new GestureCallback();
        } else {
            this.gestureListener = graphGestureListener;
        }
    }

    /**
     * Turns the current data into every cache onDraw reads. It depends on the rectangles from
     * onMeasure, so onSizeChanged calls it again once the view has a size.
     */
    public final void layoutChart() {
        GraphData data = this.data;

        // Returning early leaves the caches from earlier data in place; onDraw's own empty check
        // keeps them from being drawn.
        if (data == null || data.getCount() <= ZERO) {
            return;
        }

        secondLineColor = data.getPriceSeries().getDefaultColor(getContext());
        fillColor = data.getVolumeSeries().getDefaultColor(getContext());

        // Row 0 is the price series and rows 3 and 4 the volume and change series; the bar and
        // rate series go to the rows named by getSecondIndex and getFirstIndex.
        dialogLabels[ZERO] = data.getPriceSeries().getDescription();
        dialogLabels[data.getSecondIndex()] = data.getBarSeries().getDescription();
        dialogLabels[data.getFirstIndex()] = data.getRateSeries().getDescription();
        dialogLabels[3] = data.getVolumeSeries().getDescription();
        dialogLabels[4] = data.getChangeSeries().getDescription();

        // Seeding with index 0 instead of infinities keeps each range inside the real values of
        // its series.
        maxPrimary = minPrimary = data.getPriceSeries().getValue(ZERO);
        maxSecondary = minSecondary = data.getVolumeSeries().getValue(ZERO);
        maxBarValue = minBarValue = data.getBarSeries().getValue(ZERO);

        for (int index = ZERO; index < data.getCount(); index++) {
            double primary = data.getPriceSeries().getValue(index);
            double secondary = data.getVolumeSeries().getValue(index);
            double thirdly = data.getBarSeries().getValue(index);

            maxPrimary = Math.max(maxPrimary, primary);
            minPrimary = Math.min(minPrimary, primary);

            maxSecondary = Math.max(maxSecondary, secondary);
            minSecondary = Math.min(minSecondary, secondary);

            maxBarValue = Math.max(maxBarValue, thirdly);
            minBarValue = Math.min(minBarValue, thirdly);
        }

        // An all-zero price series would give a zero label step; raising the max to 0.2 spreads
        // the axis labels from 0.00% to 0.20% in steps of 0.05.
        if (maxPrimary == 0 && minPrimary == 0) {
            maxPrimary = 0.2;
        }

        // 1 布局折线图坐标轴

        ArrayList<PointF> ordinateLabels = this.ordinateLabelPositions;
        ordinateLabels.clear();

        RectF lineChartRect = this.lineChartRect;
        // Five labels are placed upward from the bottom with equal gaps. For example, a 400px
        // chart with 30px lines leaves 250px, giving 62.5px gaps and a 92.5px step. The top
        // baseline then sits fontHeight minus the descent below the top, so the top label's ascent
        // meets the chart's upper edge.
        float totalHeight = lineChartRect.height() - fontHeight * 5f;
        float margin = totalHeight / 4f;

        float startY = lineChartRect.bottom - labelFontMetrics.bottom;
        for (int i = 0; i < 5; i++) {
            PointF pointF = new PointF();
            pointF.x = lineChartRect.left + dpToPx(2f);
            pointF.y = startY - (fontHeight + margin) * i;
            ordinateLabels.add(pointF);
        }

        // 1 布局柱状图坐标轴

        RectF barChartRect = this.barChartRect;

        // The max bar label sits at the top of the bar chart and the min label at its bottom; the
        // bar plot is inset by one line height at each end to leave room for them.
        maxLabelPoint.x = barChartRect.left + dpToPx(2f);
        maxLabelPoint.y = barChartRect.top - labelFontMetrics.top;

        minLabelPoint.x = barChartRect.left + dpToPx(2f);
        minLabelPoint.y = barChartRect.bottom - labelFontMetrics.bottom;

        // Five unsigned percent labels from minPrimary to maxPrimary in equal steps, stored bottom
        // first to match the positions above; for example min -2 and max 2 give "-2.00%",
        // "-1.00%", "0.00%", "1.00%" and "2.00%".
        ArrayList<String> yLabels = this.ordinateLabels;
        yLabels.clear();
        double firstPrice = minPrimary;
        double lastPrice = maxPrimary;
        double step = (lastPrice - firstPrice) / 4;
        for (int i = 1; i < 4; i++) {
            double price = firstPrice + i * step;
            Pair<String, Integer> price2Color = formatValue(price, false, true, 2);
            yLabels.add(price2Color.first);
        }
        Pair<String, Integer> price2Color = formatValue(firstPrice, false, true, 2);
        yLabels.add(0, price2Color.first);
        price2Color = formatValue(lastPrice, false, true, 2);
        yLabels.add(price2Color.first);

        // 1 布局折线底部日期标签

        ArrayList<PointF> xLabels = dateLabelPositions;
        xLabels.clear();

        // The paint is reset to the axis size so that "00/00" measures a typical date label. The
        // gap puts the first centered label half a width from the left edge and the last one half
        // a width from the right edge.
        labelPaint.reset();
        labelPaint.setTextSize(ordinateTextSize);
        float textWidth = labelPaint.measureText("00/00");
        RectF dateAxisRect = this.dateAxisRect;
        float gap = (dateAxisRect.width() - textWidth * 4) / 3;
        float start = dateAxisRect.left + textWidth / 2;

        for (int i = 0; i < 4; i++) {
            PointF pointF = new PointF();
            pointF.y = dateAxisRect.centerY() - labelFontMetrics.bottom / 2 - labelFontMetrics.top / 2;
            pointF.x = start + i * (textWidth + gap);
            xLabels.add(pointF);
        }

        // 1 布局折线底部日期内容
        int maxPoints = data.getCount();
        ArrayList<String> xContents = dateLabels;
        xContents.clear();
        if (maxPoints > ZERO) {
            xContents.add(DateUtils.reformatDate(data.getDate(ZERO), "yyyy-MM-dd", "MM/dd", ""));
        }
        if (maxPoints > 10) {
            xContents.add(DateUtils.reformatDate(data.getDate(10), "yyyy-MM-dd", "MM/dd", ""));
        }

        if (maxPoints >= 20) {
            xContents.add(DateUtils.reformatDate(data.getDate(19), "yyyy-MM-dd", "MM/dd", ""));
        }

        if (maxPoints >= 30) {
            xContents.add(DateUtils.reformatDate(data.getDate(29), "yyyy-MM-dd", "MM/dd", ""));
        }

        // 2 布局折线图折点

        float totalWidth = linePlotRect.width() - horizontalPadding * 2;
        float height = linePlotRect.height();
        float increment = totalWidth / 29;
        float range = (float) (maxSecondary - minSecondary);
        // A flat series would divide by zero; a range of 1 puts every point on the bottom edge
        // instead.
        if (range == 0) {
            range = 1;
        }

        primaryPoints.clear();

        for (int index = ZERO; index < data.getCount(); index++) {
            double volume = data.getVolumeSeries().getValue(index);
            // 计算 x 值
            float x = linePlotRect.left + horizontalPadding + index * increment;

            // 计算 y 值
            float y = (float) (linePlotRect.bottom - (volume - minSecondary) / range * height);

            PointF pointF = new PointF();
            pointF.set(x, y);

            primaryPoints.add(pointF);
        }

        // The same x grid is used for the price series so both curves and the crosshair share
        // slots; its y uses the price range.
        totalWidth = linePlotRect.width() - horizontalPadding * 2;
        height = linePlotRect.height();
        increment = totalWidth / 29;
        range = (float) (maxPrimary - minPrimary);
        if (range == 0) {
            range = 1;
        }

        secondaryPoints.clear();

        for (int index = ZERO; index < data.getCount(); index++) {
            double volume = data.getPriceSeries().getValue(index);
            // 计算 x 值
            float x = linePlotRect.left + horizontalPadding + index * increment;

            // 计算 y 值
            float y = (float) (linePlotRect.bottom - (volume - minPrimary) / range * height);

            PointF pointF = new PointF();
            pointF.set(x, y);

            secondaryPoints.add(pointF);
        }

        // 2 布局柱状图数据

        barRects.clear();
        // When every bar value is zero, no bars are built and barRects stays empty.
        if (maxBarValue != ZERO || minBarValue != ZERO) {
            boolean zeroInOut = maxBarValue * minBarValue < ZERO;
            RectF barPlotRect = this.barPlotRect;
            float yFactor;
            if (zeroInOut) {
                // 取值有正有负时，由取值范围推导出零点的位置
                yFactor = (float) (barPlotRect.height() / Math.abs(maxBarValue - minBarValue));
                zeroY = (float) (barPlotRect.top + yFactor * maxBarValue);
            } else {
                // 取值同号时，零点位于柱状图区域的底端或顶端
                yFactor = (float) ((barPlotRect.height() + fontHeight) / Math.max(Math.abs(maxBarValue), Math.abs(minBarValue)));
                if (maxBarValue > 0) {
                    zeroY = barChartRect.bottom;
                } else {
                    zeroY = barChartRect.top;
                }
            }

            // 每个柱子宽 5dp
            float ratio = (barPlotRect.width() - horizontalPadding * 2 - dpToPx(5) * 30) / 29;
            float barStartX = barPlotRect.left + horizontalPadding;

            ArrayList<BarRect> rects = barRects;
            rects.clear();

            // Positive bars use the series' reverse trend color and zero or negative bars its
            // trend color.
            @ColorInt int positiveColor = data.getBarSeries().getReverseTrendColor(getContext(), redUp);
            @ColorInt int negativeColor = data.getBarSeries().getTrendColor(getContext(), redUp);
            for (int index = ZERO; index < data.getCount(); index++) {
                double y = data.getBarSeries().getValue(index);
                BarRect rectColor = new BarRect();
                RectF rect = new RectF();

                float yHeight = (float) (Math.abs(y) * yFactor);
                @ColorInt int widgetColor;
                float barEdge;

                // A zero value falls to the else branch: it gets the negative color and a zero
                // height.
                if (y > 0) {
                    barEdge = zeroY - yHeight;
                    widgetColor = positiveColor;
                } else {
                    barEdge = zeroY + yHeight;
                    widgetColor = negativeColor;
                }

                float end = zeroY;
                float barTop, barBottom;
                // The edge and the zero line are ordered so the rectangle always has top above
                // bottom, whichever side of zero the bar is on.
                if (barEdge < end) {
                    barTop = barEdge;
                    barBottom = end;
                } else {
                    barTop = end;
                    barBottom = barEdge;
                }

                float barLeft = barStartX + index * (ratio + dpToPx(5));
                float barRight = barLeft + dpToPx(5);
                rect.left = barLeft;
                rect.right = barRight;
                rect.top = barTop;
                rect.bottom = barBottom;
                rectColor.rect = rect;
                rectColor.color = widgetColor;
                rects.add(rectColor);
            }
        }
    }

    /**
     * Defaults to the screen width and to totalHeight, then stacks the line chart, the 16dp date
     * axis and the bar chart from the top padding down. The curve plot is the lower 90% of the
     * line chart, and the bar plot is the bar chart inset by one line height at top and bottom.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = resolveSize(screenWidth, widthMeasureSpec);
        int measuredHeight = resolveSize(totalHeight, heightMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int width = measuredWidth - getPaddingRight();
        int height = measuredHeight - getPaddingBottom();

        contentRect.set(paddingLeft, paddingTop, width, height);

        lineChartRect.set(paddingLeft, paddingTop, width, paddingTop + lineChartHeight);

        dateAxisRect.set(
                paddingLeft, lineChartRect.bottom, width, lineChartRect.bottom + dpToPx(16f)
        );

        barChartRect.set(
                paddingLeft, dateAxisRect.bottom, width, dateAxisRect.bottom + barChartHeight
        );

        linePlotRect.set(
                paddingLeft, lineChartRect.bottom - lineChartRect.height() * 0.9f, width, lineChartRect.bottom
        );

        barPlotRect.set(
                paddingLeft, barChartRect.top + fontHeight, width, barChartRect.bottom - fontHeight
        );

        // The date bubble takes its top and bottom from the date axis here; onDraw only moves its
        // left and right.
        dateBubbleRect.set(dateAxisRect);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Rebuilds the caches whenever the size changes, since every position depends on the
     * rectangles measured before this call.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            layoutChart();
        }
    }

    /**
     * Draws, in order: the chart borders, the filled volume curve, the price curve, the bars, the
     * ordinate and bar labels, the date labels, and while indicatorVisible is set, the crosshair,
     * the popup and the date bubble.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        GraphData data = this.data;

        RectF contentRect = this.contentRect;
        TextPaint labelPaint = this.labelPaint;

        // With no data only a centered "no data" text and a bottom border line are drawn.
        if (data == null || data.getCount() <= ZERO) {
            labelPaint.reset();
            labelPaint.setAntiAlias(true);
            labelPaint.setTextSize(emptyTextSize);
            labelPaint.setColor(emptyColor);
            labelPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(
                    getResources().getString(R.string.resource_no_data), contentRect.centerX(), contentRect.centerY(), labelPaint
            );

            labelPaint.reset();
            labelPaint.setAntiAlias(true);
            labelPaint.setDither(true);
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setStrokeWidth(horizontalPadding);
            labelPaint.setColor(borderColor);

            canvas.drawLine(contentRect.left, contentRect.bottom, contentRect.right, contentRect.bottom, labelPaint);
            return;
        }

        // horizontalPadding doubles as the 0.5dp stroke width of every border in this method.
        labelPaint.reset();
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeWidth(horizontalPadding);
        labelPaint.setColor(borderColor);
        Path path = this.path;

        path.reset();
        path.addRect(lineChartRect, Path.Direction.CW);
        canvas.drawPath(path, labelPaint);

        path.reset();
        path.addRect(barChartRect, Path.Direction.CW);
        canvas.drawPath(path, labelPaint);

        LinkedList<PointF> primaryPoints = this.primaryPoints;
        RectF linePlotRect = this.linePlotRect;
        if (!primaryPoints.isEmpty()) {
            labelPaint.reset();
            labelPaint.setColor(fillColor);
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setDither(true);
            labelPaint.setAntiAlias(true);
            labelPaint.setStrokeWidth(lineStrokeWidth);
            path.reset();
            // The first point starts the path and the rest extend it.
            for (PointF pointF : primaryPoints) {
                if (path.isEmpty()) {
                    path.moveTo(pointF.x, pointF.y);
                } else {
                    path.lineTo(pointF.x, pointF.y);
                }
            }
            canvas.drawPath(path, labelPaint);
            // After stroking the curve, the same path is closed down to the plot bottom and back
            // to the left edge, so the gradient fills the area under it.
            path.lineTo(primaryPoints.get(primaryPoints.size() - 1).x, linePlotRect.bottom);
            path.lineTo(linePlotRect.left, linePlotRect.bottom);
            path.close();
            if (fillGradient == null) {
                fillGradient = new LinearGradient(
                        linePlotRect.left + dpToPx(0.5f), linePlotRect.top, linePlotRect.left + dpToPx(0.5f), linePlotRect.bottom, gradientColors[ZERO], gradientColors[1],
                        Shader.TileMode.CLAMP
                );
            }
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setShader(fillGradient);
            canvas.drawPath(path, labelPaint);
        }

        LinkedList<PointF> secondaryPoints = this.secondaryPoints;
        if (!secondaryPoints.isEmpty()) {
            labelPaint.reset();
            labelPaint.setColor(secondLineColor);
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setDither(true);
            labelPaint.setAntiAlias(true);
            labelPaint.setStrokeWidth(lineStrokeWidth);
            path.reset();
            for (PointF pointF : secondaryPoints) {
                if (path.isEmpty()) {
                    path.moveTo(pointF.x, pointF.y);
                } else {
                    path.lineTo(pointF.x, pointF.y);
                }
            }
            canvas.drawPath(path, labelPaint);
        }

        ArrayList<BarRect> rects = this.barRects;

        // The paint is set once, and only the color changes per bar.
        if (!rects.isEmpty()) {
            labelPaint.reset();
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setAntiAlias(true);
            labelPaint.setDither(true);
            for (BarRect barRect : rects) {
                labelPaint.setColor(barRect.color);
                canvas.drawRect(barRect.rect, labelPaint);
            }
        }

        ArrayList<PointF> ordinatePositions = this.ordinateLabelPositions;

        if (!ordinatePositions.isEmpty()) {
            labelPaint.reset();
            labelPaint.setTextSize(ordinateTextSize);
            labelPaint.setColor(ordinateLabelColor);
            labelPaint.setAntiAlias(true);
            labelPaint.setTextAlign(Paint.Align.LEFT);

            TextPaint dividerPaint = this.dividerPaint;
            // The divider paint is prepared only when dividers are enabled.
            if (drawDivider) {
                dividerPaint.reset();
                dividerPaint.setColor(dividerColor);
                dividerPaint.setAntiAlias(true);
                dividerPaint.setDither(true);
                dividerPaint.setStyle(Paint.Style.STROKE);
                dividerPaint.setStrokeWidth(dividerStrokeWidth);
            }

            ArrayList<String> ordinateLabels = this.ordinateLabels;
            int ordinateSize = ordinateLabels.size();
            for (int index = ZERO; index < ordinateSize; index++) {
                PointF pointF = ordinatePositions.get(index);
                canvas.drawText(ordinateLabels.get(index), pointF.x, pointF.y, labelPaint);

                // Dividers go 4dp above the baselines of the three inner labels only, leaving the
                // bottom and top labels without a line.
                if (index > ZERO && index < ordinateSize - 1) {
                    float y = pointF.y - dpToPx(4f);
                    if (drawDivider) {
                        canvas.drawLine(contentRect.left, y, contentRect.right, y, dividerPaint);
                    }
                }
            }

            int barDecimalPlaces = data.getBarSeries().getDecimalPlaces();
            double maxBar = maxBarValue;
            // The max bar label shows for a positive max or when the min is zero, and the min
            // label only for a negative min, matching where the zero line sits in layoutChart.
            if (maxBar > ZERO || minBarValue == ZERO) {
                String string = formatVolume(maxBar, false, barDecimalPlaces);
                canvas.drawText(string, maxLabelPoint.x, maxLabelPoint.y, labelPaint);
            }
            double minBar = minBarValue;
            if (minBar < ZERO) {
                String string = formatVolume(minBar, false, barDecimalPlaces);
                canvas.drawText(string, minLabelPoint.x, minLabelPoint.y, labelPaint);
            }
        }

        ArrayList<PointF> dateLabelPoints = this.dateLabelPositions;

        if (!dateLabelPoints.isEmpty()) {
            labelPaint.reset();
            labelPaint.setTextSize(ordinateTextSize);
            labelPaint.setColor(dateTextColor);
            labelPaint.setAntiAlias(true);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            ArrayList<String> dateLabels = this.dateLabels;
            int labelSize = dateLabels.size();
            // The loop runs over the date strings, not the four positions, because fewer than 30
            // points give fewer labels.
            for (int i = ZERO; i < labelSize; i++) {
                PointF pointF = dateLabelPoints.get(i);
                canvas.drawText(dateLabels.get(i), pointF.x, pointF.y, labelPaint);
            }
        }

        if (indicatorVisible) {
            // Until a touch arrives, a zero event stands in, so x 0 clamps to the first point.
            if (lastMotionEvent == null) {
                lastMotionEvent = MotionEvent.obtain(ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO);
            }
            // Same spacing as the curve points, so crossX always lands on a point. The x is
            // truncated toward zero, then clamped to 0–29 and to the last index; for example, with
            // a step of 10 and a start of 5, x 48 gives 4.3 and selects point 4.
            float ratio = (linePlotRect.width() - horizontalPadding * 2) / 29;
            int position = (int) ((lastMotionEvent.getX() - linePlotRect.left - horizontalPadding) / ratio);

            if (position < ZERO) {
                position = ZERO;
            } else if (position >= 30) {
                position = 29;
            }

            if (position >= data.getCount()) {
                position = data.getCount() - 1;
            }

            float crossX = linePlotRect.left + horizontalPadding + position * ratio;
            // The horizontal line follows the price curve, so secondaryPoints must hold at least
            // position plus one points, which layoutChart ensures for the current data.
            float crossY = secondaryPoints.get(position).y;

            // Row 0 shows the price as an unsigned percent in the default text color, and the rate
            // row shows the rate through formatVolume with 2 decimals.
            Pair<String, Integer> priceResult = formatValue(data.getPriceSeries().getValue(position), false, true, 2);
            ColoredText value = new ColoredText(priceResult.first, ContextCompat.getColor(getContext(), ThemeColors.getDefaultTextColorRes()));

            HashMap<Integer, ColoredText> dialogValues = this.dialogValues;
            dialogValues.put(ZERO, value);

            String rateStr = formatVolume(data.getRateSeries().getValue(position), false, 2);
            dialogValues.put(data.getFirstIndex(), new ColoredText(rateStr, ContextCompat.getColor(getContext(), ThemeColors.getDefaultTextColorRes())));

            // The bar row is signed only when shouldColorValue is true; the sign color is computed
            // first and applied only in that case.
            double barValue = data.getBarSeries().getValue(position);
            String barString = formatVolume(barValue, data.shouldColorValue(), 2);
            Pair<String, Integer> barResult;
            if (Double.compare(barValue, ZERO) > 0) {
                barResult = new Pair<>(barString, redUp ? upDownColors.second : upDownColors.first);
            } else if (Double.compare(barValue, ZERO) < 0) {
                barResult = new Pair<>(barString, redUp ? upDownColors.first : upDownColors.second);
            } else {
                barResult = new Pair<>(barString, ContextCompat.getColor(getContext(), R.color.resource_color_ff));
            }
            //通过 shouldColorValue 决定是否对柱状数值着色
            value = new ColoredText(barResult.first, ContextCompat.getColor(getContext(), ThemeColors.getDefaultTextColorRes()));
            if (data.shouldColorValue()) {
                value.color = barResult.second;
            }
            dialogValues.put(data.getSecondIndex(), value);

            // The volume row uses 3 decimals without a percent and takes its color from the change
            // value's sign, not its own; row 4 shows the change as a signed percent.
            Pair<String, Integer> volumeResult = formatValue(data.getVolumeSeries().getValue(position), false, false, 3);

            Pair<String, Integer> changeAmountResult = formatValue(data.getChangeSeries().getValue(position), true, true, 2);

            dialogValues.put(3, new ColoredText(volumeResult.first, changeAmountResult.second));
            dialogValues.put(4, new ColoredText(changeAmountResult.first, changeAmountResult.second));

            labelPaint.reset();
            labelPaint.setAntiAlias(true);
            labelPaint.setDither(true);
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setStrokeWidth(indicatorStrokeWidth);
            labelPaint.setColor(indicatorLineColor);

            // The crosshair spans the whole content area in both directions.
            canvas.drawLine(crossX, contentRect.top, crossX, contentRect.bottom, labelPaint);
            canvas.drawLine(contentRect.left, crossY, contentRect.right, crossY, labelPaint);

            String date = data.getDate(position);
            // The popup goes on the half opposite the touch, so it does not cover the selected
            // point.
            boolean onRightSide = crossX > contentRect.centerX();

            //desc
            LinkedList<StaticLayout> dialogNameLayouts = this.dialogNameLayouts;
            //value
            LinkedList<StaticLayout> dialogValueLayouts = this.dialogValueLayouts;

            // The popup size must be set before building the layouts, because buildLayout measures
            // with the paint's current size.
            labelPaint.reset();
            labelPaint.setTextSize(dialogTextSize);

            dialogNameLayouts.clear();
            dialogValueLayouts.clear();

            for (int index = ZERO; index < dialogLabels.length; index++) {
                dialogNameLayouts.add(buildLayout(dialogLabels[index], Layout.Alignment.ALIGN_NORMAL));
                dialogValueLayouts.add(buildLayout(dialogValues.get(index).text, Layout.Alignment.ALIGN_OPPOSITE));
            }

            int dialogVerticalPadding = dpToPx(6);
            int dialogHorizontalPadding = dpToPx(4);
            int lineSpace = dpToPx(8);
            int labelSpace = dpToPx(19);
            int maxDialogLabelWidth = 0;
            int maxDialogValueWidth = 0;
            for (int index = ZERO; index < dialogNameLayouts.size(); index++) {
                int labelWidth = (int) Math.ceil(maxLineWidth(dialogNameLayouts.get(index)));
                int valueWidth = (int) Math.ceil(maxLineWidth(dialogValueLayouts.get(index)));
                if (labelWidth > maxDialogLabelWidth) {
                    maxDialogLabelWidth = labelWidth;
                }

                if (valueWidth > maxDialogValueWidth) {
                    maxDialogValueWidth = valueWidth;
                }
            }

            // The width is 4dp padding on each side plus a 19dp gap plus the widest name and the
            // widest value.
            int dialogWidth = dialogHorizontalPadding * 2 + labelSpace + maxDialogLabelWidth + maxDialogValueWidth;

            RectF indicatorRect = new RectF();
            indicatorRect.top = contentRect.top;
            if (onRightSide) {
                indicatorRect.left = contentRect.left;
                indicatorRect.right = contentRect.left + dialogWidth;
            } else {
                indicatorRect.right = contentRect.right;
                indicatorRect.left = contentRect.right - dialogWidth;
            }

            // The date line sits 6dp below the popup top; rows start one line height and 8dp
            // further down.
            float tHeight = indicatorRect.top + dialogVerticalPadding - dialogFontMetrics.top;
            float centerX = indicatorRect.centerX();

            dialogDatePoint.set(centerX, tHeight);

            ArrayList<Pair<PointF, PointF>> pairs = dialogLinePairs;

            pairs.clear();

            int labelCount = dialogLabels.length;

            float defaultTextHeight = dialogFontMetrics.bottom - dialogFontMetrics.top;

            float itemStart = indicatorRect.top + dialogVerticalPadding + defaultTextHeight + lineSpace;

            int cumulativeHeight = ZERO;

            for (int index = ZERO; index < labelCount; index++) {

                StaticLayout nameLayout = dialogNameLayouts.get(index);
                int labelHeight = nameLayout.getHeight();
                int singleHeight = labelHeight + lineSpace;
                int labelTextCount = nameLayout.getLineCount();

                Pair<PointF, PointF> pointFPointFPair = new Pair<>(new PointF(), new PointF());

                float leftX = indicatorRect.left + dialogHorizontalPadding;
                float rightX = indicatorRect.right - dialogHorizontalPadding;

                float y1 = itemStart + cumulativeHeight;
                // When a name wraps, its value is moved down by half the extra height, so it sits
                // centered beside the name block.
                float y2 = labelTextCount > 1 ? y1 + (labelHeight - defaultTextHeight) / 2 : y1;

                pointFPointFPair.first.set(leftX, y1);
                pointFPointFPair.second.set(rightX, y2);

                pairs.add(pointFPointFPair);
                cumulativeHeight += singleHeight;
            }

            // The popup's bottom follows the sum of the row heights, each being the name layout's
            // height plus 8dp.
            indicatorRect.bottom = itemStart + cumulativeHeight;

            labelPaint.reset();
            labelPaint.setAntiAlias(true);
            labelPaint.setDither(true);
            labelPaint.setColor(dialogBgColor);
            labelPaint.setStyle(Paint.Style.FILL);

            canvas.drawRect(indicatorRect, labelPaint);

            labelPaint.reset();
            labelPaint.setAntiAlias(true);
            labelPaint.setDither(true);
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setColor(dialogBorderColor);
            labelPaint.setStrokeWidth(horizontalPadding);

            path.reset();
            path.addRect(indicatorRect, Path.Direction.CW);
            canvas.drawPath(path, labelPaint);

            if (!pairs.isEmpty()) {
                // The paint is reset and set back to the popup size here, because the
                // StaticLayouts draw with this same paint object.
                labelPaint.reset();
                labelPaint.setTextSize(dialogTextSize);
                labelPaint.setAntiAlias(true);
                labelPaint.setDither(true);
                labelPaint.setTextAlign(Paint.Align.CENTER);
                labelPaint.setColor(dialogTextColor);

                // The date shows as yyyy/MM/dd followed by a weekday name. DAY_OF_WEEK runs from 1
                // for Sunday to 7, so the market_week array needs seven entries starting with
                // Sunday; when parsing fails, only a trailing space is added.
                String dialogDate = DateUtils.reformatDate(date, "yyyy-MM-dd", "yyyy/MM/dd", "");
                Date date2 = DateUtils.parseDate(date, "yyyy-MM-dd");
                StringBuilder weekBuilder = new StringBuilder();
                if (date2 != null) {
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(date2);
                    Resources resources = getContext().getResources();
                    weekBuilder.append(resources.getStringArray(R.array.market_week)[calendar2.get(Calendar.DAY_OF_WEEK) - 1]);
                }
                dialogDate = dialogDate + " " + weekBuilder.toString();
                canvas.drawText(dialogDate, dialogDatePoint.x, dialogDatePoint.y, labelPaint);

                labelPaint.reset();
                labelPaint.setTextSize(dialogTextSize);
                labelPaint.setAntiAlias(true);
                labelPaint.setTextAlign(Paint.Align.CENTER);
                labelPaint.setDither(true);

                int size = pairs.size();

                for (int i = ZERO; i < size; i++) {
                    Pair<PointF, PointF> pair = pairs.get(i);

                    labelPaint.setColor(dialogTextColor);
                    // draw name
                    canvas.save();
                    StaticLayout layoutName = dialogNameLayouts.get(i);
                    // The paint is center-aligned, so shifting by half the line width puts each
                    // name's left edge on the left anchor and each value's right edge on the right
                    // anchor.
                    float x = maxLineWidth(layoutName) / 2f;
                    canvas.translate(x + pair.first.x, pair.first.y);
                    layoutName.draw(canvas);
                    canvas.restore();

                    // Setting the shared paint's color before drawing gives each value layout its
                    // own color, while names use dialogTextColor.
                    labelPaint.setColor(dialogValues.get(i).color);
                    canvas.save();
                    StaticLayout layoutValue = dialogValueLayouts.get(i);
                    float v = maxLineWidth(layoutValue);
                    canvas.translate(pair.second.x - v / 2f, pair.second.y);
                    layoutValue.draw(canvas);
                    canvas.restore();
                }
            }

            // The layouts are rebuilt on every indicator draw, so the lists are emptied after use.
            dialogNameLayouts.clear();
            dialogValueLayouts.clear();

            String selectedDate = DateUtils.reformatDate(date, "yyyy-MM-dd", "MM/dd", "");
            // The bubble is 44dp wide and centered on the crosshair, then shifted to stay inside
            // the date axis at either end.
            float halfLabelWidth = dpToPx(22f);
            float left = crossX - halfLabelWidth;
            float right = crossX + halfLabelWidth;

            RectF dateAxisRect = this.dateAxisRect;
            //左侧叠出
            if (left <= dateAxisRect.left) {
                left = dateAxisRect.left;
                right = left + halfLabelWidth * 2;
            }
            //右侧叠出
            if (right >= dateAxisRect.right) {
                right = dateAxisRect.right;
                left = right - halfLabelWidth * 2;
            }

            RectF bubbleRect = this.dateBubbleRect;
            bubbleRect.left = left;
            bubbleRect.right = right;

            labelPaint.reset();
            labelPaint.setAntiAlias(true);
            labelPaint.setDither(true);
            labelPaint.setColor(selectDateBgColor);
            labelPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bubbleRect, labelPaint);

            labelPaint.reset();
            labelPaint.setAntiAlias(true);
            labelPaint.setDither(true);
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setColor(selectDateBorderColor);
            labelPaint.setStrokeWidth(horizontalPadding);
            path.reset();
            path.addRect(bubbleRect, Path.Direction.CW);
            canvas.drawPath(path, labelPaint);

            labelPaint.reset();
            labelPaint.setTextSize(ordinateTextSize);
            labelPaint.setColor(selectDateTextColor);
            labelPaint.setAntiAlias(true);
            labelPaint.setDither(true);
            labelPaint.setTextAlign(Paint.Align.CENTER);

            // Subtracting half of bottom plus top centers the text vertically in the bubble.
            canvas.drawText(selectedDate, bubbleRect.centerX(), bubbleRect.centerY() - (labelFontMetrics.bottom + labelFontMetrics.top) / 2, labelPaint);
        }
    }

    /**
     * Keeps a copy of each event, because the one passed in is reused after this call; the
     * previous copy is recycled first. Moves go to onScroll and up, cancel or outside go to
     * onRelease. It always returns true, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (lastMotionEvent != null) {
            lastMotionEvent.recycle();
        }
        lastMotionEvent = MotionEvent.obtain(event);
        gestureDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                gestureListener.onScroll(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                gestureListener.onRelease();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 设置数据
     */
    public void setData(GraphData data) {
        // Null is accepted: layoutChart then returns at once and onDraw shows the empty state;
        // otherwise the caches are rebuilt before the redraw is requested.
        this.data = data;
        layoutChart();
        invalidate();
    }
}
