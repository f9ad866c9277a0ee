package report

/**
 * Immutable name, revenue, growth and proportion strings, with no color or index.
 */
class RowSummary(name: String, revenue: String, growth: String, proportion: String) {
        @JvmField val name: String = name
        @JvmField val revenue: String = revenue
        @JvmField val growth: String = growth
        @JvmField val proportion: String = proportion
    }
