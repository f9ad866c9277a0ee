/*
 * Applies refreshed data to the warrants page, with kind choosing how data is read. Kind 0 fills
 * the header from a trade quote, kind 1 refreshes tab counts from a warrants response, and any
 * other kind reports data as a Throwable. No path touches the list itself, and failed count
 * responses are only logged unless their code is 200.
 */
package com.symetor.asia.market.detail.warrants

import android.widget.TextView
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.market.TradeQuoteResp
import com.symetor.asia.network.model.market.WarrantsResp
import stock.colors.StockColorUtil

class WarrantsUpdateConsumer(val presenter: WarrantsPresenter, val kind: Int) : io.reactivex.functions.Consumer<Any> {
    override fun accept(data: Any) {
        when (kind) {
            0 -> {
                (data as TradeQuoteResp).run {
                    presenter.run {
                        activity?.also {
                            // Price, change and ratio are joined with two spaces between each, and
                            // the text is colored from the quote's color field through
                            // StockColorUtil.
                            val priceText = "$stockPrice  $stockProfit  $profitRatio"
                            it.findViewById<TextView>(R.id.tv_current_price).text = priceText
                            it.findViewById<TextView>(R.id.tv_current_price).
                                    setTextColor(StockColorUtil.getChangeTextColor(color, it))

                            // The name comes from the activity's own securityInfo, while the code
                            // in brackets comes from the quote.
                            it.findViewById<TextView>(R.id.tv_stock_name).text = it.securityInfo.securityName
                            it.findViewById<TextView>(R.id.tv_stock_code).text = " (${stockCode})"
                        }
                    }
                }
            }
            1 -> {
                (data as Data<WarrantsResp>).run {
                    presenter.also {
                        if (isStrictSuccess) {
                            // Counts are passed with isLoaded false, unlike the list response
                            // consumer, which passes true.
                            it.updateCounts(false, entity.total)
                        } else {

                            if (code == 200) {
                                it.updateCounts(false, null)
                            } else {
                                Logs.facade.info("getOptionCount error, code=$code  msg=${error}")
                            }
                        }
                    }
                }
            }
            else -> {
                presenter.run {
                    // For this path to work, data must be a Throwable.
                    activity?.showError(data as Throwable)
                }
            }
        }
    }
}
