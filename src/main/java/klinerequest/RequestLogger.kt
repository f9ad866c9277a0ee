package klinerequest

import app.barcode.KLineDataHelper
import cn.belnorex.logger.Logs
import com.google.common.base.Optional
import com.symetor.asia.market.stock.LandscapeTechniqueActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.network.model.DataPack
import com.symetor.asia.network.model.market.KLineResp
import io.reactivex.functions.Consumer
import renvonex.StockDetailLoader

/**
 * Receives the K-lines the landscape chart requests when a type has no cached bars yet (a present
 * Optional of a DataPack of KLineResp), converts the first response and hands it to the activity's
 * cacheDelayData under the type and candle right of the request.
 */
class RequestLogger(
    private val loader: StockDetailLoader,
    private val graphType: Int,
    private val candleRight: Int
) : Consumer<Any> {
    override fun accept(t: Any) {
        val resp = ((t as Optional<*>).get() as DataPack<*>).resp as List<*>
        if (resp.isEmpty()) {
            Logs.info("landscape k line response is empty, type = $graphType")
            return
        }
        val info = loader.securityInfo
        val entities = KLineDataHelper.toKLineEntities(
            resp[0] as KLineResp,
            MarketUtils.isMainlandTrading(info.marketCode, info.securityType)
        )
        (loader.activity as LandscapeTechniqueActivity).cacheDelayData(entities, graphType, candleRight)
    }
}
