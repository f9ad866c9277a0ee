/*
 * A stock's market, code, three names and type, all optional and mutable.
 */
package trade.model

data class PlaceOrderStockBean(
    var marketType: String? = null,
    var stockCode: String? = null,
    var chineseName: String? = null,
    var traditionalName: String? = null,
    var englishName: String? = null,
    var stockType: String? = null,
)
