/*
 * Bundles one panel's tips settings, index board and portfolio summary, all required.
 */
package stock

class StockPanel(
    val tips: TipsConfig,
    val indexBoard: IndexBoard,
    val summary: PortfolioData
)
