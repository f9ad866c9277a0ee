package app.chart

class ChartConfig2(
    val series: ChartSeries,

    val startIndex: Int,
    val offset: Int = 0,

    val width: Int,
    val height: Int,
    val padding: Int,

    val margin: Int,

    val legend: ChartLegend,
) {
}
