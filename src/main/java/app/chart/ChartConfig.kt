package app.chart

/**
 * Colours of the K-line chart and its indicator panes (built by GraphSkinHelper from the current
 * skin, CommonUtils.createDefaultTheme() for the default). The constructor takes them by
 * position; the renderers read them under the names of the parts they paint, so several names
 * share one colour.
 */
class ChartConfig(
    @JvmField val gridColor: Int,
    @JvmField val backgroundColor: Int,
    /** MA of the third period (20). */
    @JvmField val ma3Color: Int,
    /** MA of the second period (10). */
    @JvmField val ma2Color: Int,
    /** MA of the first period (5). */
    @JvmField val ma1Color: Int,
    /** MA of the fourth period (30). */
    @JvmField val ma4Color: Int,
    /** MA of the fifth period (60). */
    @JvmField val ma5Color: Int,
    @JvmField val textColor: Int,
    @JvmField val axisColor: Int,
    /** Upper separator of the time-label row. */
    @JvmField val highlightTopColor: Int,
    /** Cursor and extreme-value lines. */
    @JvmField val lineColor: Int,
    /** Lower separator of the time-label row. */
    @JvmField val highlightBottomColor: Int,
    /** Event markers on the chart. */
    @JvmField val markerColor: Int,
    /** Background of the value label boxes. */
    @JvmField val labelColor: Int,
    /** Text of the extreme-value labels and the title. */
    @JvmField val labelBackground: Int,
    /** Text of the cursor's date label. */
    @JvmField val dateLabelColor: Int,
) {
    // The three lines of an indicator pane (BOLL, KDJ, MACD, RSI) use the first three MA colours.
    @JvmField val color1: Int = ma1Color
    @JvmField val color2: Int = ma2Color
    @JvmField val color3: Int = ma3Color
    @JvmField val fastPeriod: Int = ma1Color
    @JvmField val slowPeriod: Int = ma2Color
    @JvmField val signalPeriod: Int = ma3Color

    @JvmField val cursorColor: Int = lineColor
    @JvmField val priceColor: Int = axisColor
    @JvmField val titleTextColor: Int = textColor
    @JvmField val titleColor: Int = textColor
    @JvmField val titleBoxColor: Int = lineColor
    @JvmField val highlightColor: Int = markerColor
    @JvmField val extremeLabelBackground: Int = labelColor
}
