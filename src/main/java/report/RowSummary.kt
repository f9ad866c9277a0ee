package report

/**
 * Holds already formatted strings. Nothing is parsed or checked here.
 */
class RowSummary(name: String, revenue: String, growth: String, proportion: String) {
        val name: String = name
        val revenue: String = revenue
        val growth: String = growth
        val proportion: String = proportion
    }
