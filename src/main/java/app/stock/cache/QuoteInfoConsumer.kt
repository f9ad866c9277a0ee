/*
 * Logs the market ID, index, cache choice and isHgt flag whenever it receives a Subscription,
 * marking the start of a quote info request.
 */
package app.stock.cache

import io.reactivex.functions.Consumer
import cn.belnorex.logger.Logs
import org.reactivestreams.Subscription

/**
 * 查询行情信息请求开始时输出日志
 * @param marketId 市场Id
 * @param withCache 是否使用缓存
 * @param isHgt 是否为沪港通标的
 */
class QuoteInfoConsumer(
    private val marketId: String,
    private val withCache: Boolean,
    private val isHgt: Boolean,
    private val index: String?
) : Consumer<Subscription> {

    /**
     * The subscription itself is neither read nor requested from; only the values given to the
     * constructor are logged, and index may print as null.
     */
    override fun accept(response: Subscription) {
        Logs.i(
            "start to query quote info request with marketId = $marketId," +
                "index = $index," +
                "withCache = $withCache, isHgt = $isHgt"
        )
    }
}
