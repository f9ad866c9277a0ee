package report

import androidx.annotation.ColorInt

/**
 * color is a packed colour Int. The other display fields arrive as preformatted strings.
 */
class RevenueRow(
    @ColorInt color: Int, name: String,
    revenue: String, growth: String,
    proportion: String, proportionOrigin: String, index: Int
) {
    @ColorInt
    val color: Int = color
    val name: String = name
    val revenue: String = revenue
    val growth: String = growth
    val proportion: String = proportion
    val proportionOrigin: String = proportionOrigin
    val index: Int = index
}
