package report

import androidx.annotation.ColorInt

/**
 * One revenue row: a packed color int, display strings for name, revenue, growth, proportion and
 * proportionOrigin, and an integer index, all exposed as immutable Java fields.
 */
class RevenueRow(
    @ColorInt color: Int, name: String,
    revenue: String, growth: String,
    proportion: String, proportionOrigin: String, index: Int
) {
    @ColorInt
    @JvmField val color: Int = color
    @JvmField val name: String = name
    @JvmField val revenue: String = revenue
    @JvmField val growth: String = growth
    @JvmField val proportion: String = proportion
    @JvmField val proportionOrigin: String = proportionOrigin
    @JvmField val index: Int = index
}
