package trade.model

import cn.belnorex.graph.entity.TimesEntity
import com.symetor.asia.middleware.model.PlateBeforeLaterModel
import com.symetor.asia.network.model.market.BrokerBuy
import java.math.BigDecimal

/**
 * The quote of the stock on the order screens (the trade quote answer, OrderTradeQuoteResp, as
 * the order forms show it): names, quote time and delay tip, trading status, price and change
 * (already formatted), colour flag, lot size, price step, price-spread table type, previous close,
 * the pre-open / closing auction block, the minute line, the connect flag, the broker queue and
 * the trading currency.
 */
class QuoteDelay(
    val marketType: String,
    val stockType: String,
    val chineseName: String,
    val englishName: String,
    val time: Long,
    val isDelay: Boolean,
    val text: String,
    val stockStatus: String,
    val isSuspend: Boolean,
    val price: String,
    val priceWave: String,
    val priceRate: String,
    val colorFlag: Int,
    val shares: Int,
    val minLimit: BigDecimal,
    val priceLevel: String,
    val preClosePrice: String,
    val plateBeforeLaterModel: PlateBeforeLaterModel?,
    val times: ArrayList<TimesEntity>,
    val isTong: String?,
    val brokerBuy: BrokerBuy?,
    val currency: String,
    val stockCode: String = ""
)
