/*
 * Holds the series, legend and colour values one chart is drawn with; only textColor has a
 * default, 0.
 */
package app.chart

class ChartConfig2(
    @JvmField val series: ChartSeries,

    @JvmField val gridColor: Int,
    @JvmField val textColor: Int = 0,

    @JvmField val axisTextColor: Int,
    @JvmField val averageColor: Int,
    @JvmField val baselineColor: Int,

    @JvmField val borderColor: Int,

    @JvmField val legend: ChartLegend,
) {
}
