package marketmodel

/**
 * One cell of a hot ranking section on the market tab. A click opens MarketStockListActivity with
 * title, sector, marketId, rankType (the colour type), sectorCode (the list type) and sortOrder
 * (the change rate).
 */
class HotRankItem3(
    val title: String,
    val rate: String,
    val rateColor: Int,
    val company: String,
    val numberRate: String,
    val sector: String,
    val marketId: String,
    val rankType: Int,
    val sectorCode: String,
    val sortOrder: String
)
