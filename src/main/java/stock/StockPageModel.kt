package stock

/**
 * Holds the codes plus an upper and a lower panel; only the lower panel is required (the first
 * update has no codes and no earlier panel).
 */
class StockPageModel(
    val codes: List<String>?,
    val upperPanel: StockPanel?,
    val lowerPanel: StockPanel
)
