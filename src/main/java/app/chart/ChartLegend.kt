package app.chart

/**
 * Colours of the time-share touch cursor and its value labels (box border, time text, box fill).
 */
class ChartLegend(
    @JvmField val cursorColor: Int,
    @JvmField val labelBackground: Int,
    @JvmField val timeColor: Int,
    @JvmField val labelBorder: Int,
)
