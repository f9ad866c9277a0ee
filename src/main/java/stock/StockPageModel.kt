package stock

/**
 * Holds the codes plus an upper and a lower panel; all are required.
 */
class StockPageModel(
    val codes: List<String>,
    val upperPanel: StockPanel,
    val lowerPanel: StockPanel
)
