package marketmodel

import com.symetor.asia.network.model.market.PriceLimitData

/**
 * The two daily-quota halves of the price-limit row; market is the subtitle both halves show.
 */
class MarketPriceLimitItem(
    val market: String,
    val leftData: PriceLimitData.Data,
    val rightData: PriceLimitData.Data
)
