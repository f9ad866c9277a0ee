package com.symetor.asia.market.stock.helper

import android.content.Context
import androidx.core.os.bundleOf
import app.order.RouteHelper
import cn.belnorex.logger.Logs

/**
 * Bottom button of a newly listed stock: opens the IPO centre page for this stock.
 */
class ButtonListDetailClick(
    private val stockCode: String,
    private val marketCode: String
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        Logs.info("stock page new stock detail click, stock = $marketCode$stockCode")
        RouteHelper.openReactNativePage(
            "IpoCenter",
            bundleOf("marketCode" to marketCode, "stockCode" to stockCode)
        )
    }
}
