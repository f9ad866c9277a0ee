package app.chart

/**
 * Colours of the time-share price line and its fill: the highlighted (live) look and the normal
 * (greyed) look. Taken by position.
 */
class ChartSeries(
    @JvmField val highlightGradientStart: Int,
    @JvmField val highlightColor: Int,
    @JvmField val highlightGradientEnd: Int,
    @JvmField val lineColor: Int,
    @JvmField val normalGradientStart: Int,
    @JvmField val normalGradientEnd: Int,
)
