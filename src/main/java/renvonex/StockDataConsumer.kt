package renvonex

import app.barcode.KLineDataHelper
import app.global.KLineGraph
import cn.belnorex.graph.helper.AnimationCallback
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.network.model.market.KLineResp
import com.symetor.asia.network.model.market.StockDetailResp
import io.reactivex.functions.Consumer

/**
 * Hands a stock page's loaded data to MarketStockActivity. Built with the quote arguments, it takes
 * a StockDetailResp: the page and the graph's detail are updated (the name is the title up to its
 * last "(", else the one the page already shows). Built with the K-line arguments, it takes the K-line list: the first
 * series becomes the candles of graphType/rightType (through the page's updateGraphData, with the
 * order book shown), and a waiting animation resumes.
 */
class StockDataConsumer private constructor(
    val loader: StockQuotesLoader,
    val marketCode: String,
    val stockType: String,
    val graphType: Int,
    val rightType: Int,
    val isTrade: Boolean,
    val isRefresh: Boolean,
    val callback: AnimationCallback?,
    private val kLines: Boolean
) : Consumer<Any> {

    constructor(
        loader: StockQuotesLoader, marketCode: String, graphType: Int, isTrade: Boolean,
        stockCode: String, stockType: String, rightType: Int
    ) : this(loader, marketCode, stockType, graphType, rightType, isTrade, false, null, false)

    constructor(
        loader: StockQuotesLoader, marketCode: String, stockType: String, graphType: Int,
        rightType: Int, isRefresh: Boolean, callback: AnimationCallback?
    ) : this(loader, marketCode, stockType, graphType, rightType, false, isRefresh, callback, true)

    override fun accept(t: Any) {
        val activity = loader.activity
        if (kLines) {
            @Suppress("UNCHECKED_CAST")
            val resp = (t as List<KLineResp>).firstOrNull()
            val candles = KLineDataHelper.toKLineEntities(resp, MarketUtils.isMainlandTrading(marketCode, stockType))
            Logs.info("query kline success, graphType = %s, size = %s", graphType, candles.size)
            activity.updateGraphData(candles, graphType, rightType, isRefresh, true)
            if (callback != null) {
                (callback as KLineGraph.AnimationResumer).resumeAnimation()
            }
        } else {
            val resp = t as StockDetailResp
            Logs.info("query quote info success, isTrade = %s", isTrade)
            loader.firstLoad = false
            loader.lastRequestTime = System.currentTimeMillis()
            activity.stopRefreshing()
            val title = resp.title.orEmpty()
            val end = title.lastIndexOf("(")
            activity.updateStockDetail(if (end > 0) title.substring(0, end) else activity.stockName, resp)
            activity.superGraphLayout.updateDetail(resp)
        }
    }
}
