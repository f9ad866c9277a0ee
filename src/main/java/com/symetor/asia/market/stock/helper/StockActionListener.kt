package com.symetor.asia.market.stock.helper

import android.view.View
import app.order.RouteHelper
import cn.belnorex.logger.Logs
import com.symetor.asia.market.stock.MarketStockActivity
import app.model.StockItem
import app.widget.AppLanguage
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

/**
 * origin 1 opens the stock page (an index card); any other origin is the watchlist button of the
 * stock page, whose host must be the MarketStockActivity: it adds the stock to the watchlist or
 * removes it (on the io thread), then redraws the bottom buttons.
 */
class StockActionListener(
    private val marketCode: String,
    private val stockCode: String,
    private val host: Any,
    private val stockName: String,
    private val stockType: String,
    private val origin: Int = 0
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (origin == 1) {
            RouteHelper.openStockPage(v.context, marketCode, stockName, stockCode, stockType)
            return
        }
        val activity = host as MarketStockActivity
        val stockMark = marketCode + stockCode
        val service = WatchlistServiceHolder.watchlistService
        val task: Callable<Unit> = if (service.containsStock(stockMark)) {
            Callable<Unit> {
                Logs.info("remove watchlist stock $stockMark")
                service.removeStockCodes(stockMark)
                Unit
            }
        } else {
            Callable<Unit> {
                Logs.info("add watchlist stock $stockMark")
                // Only the name field of the current language is set, as the other adders do.
                service.addStocks(false, StockItem(
                    stockCode = stockMark,
                    marketCode = marketCode,
                    securityCode = stockCode,
                    securityType = stockType,
                    securityNameTC = stockName.takeIf { AppLanguage.isTraditionalChinese() },
                    securityNameSC = stockName.takeIf { AppLanguage.isSimplifiedChinese() },
                    securityNameEN = stockName.takeIf { AppLanguage.isEnglish() }
                ))
                Unit
            }
        }
        activity.destroyDisposables.add(
            Single.fromCallable(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ activity.refreshBottomButtons() }, { e -> Logs.error("update watchlist failed: $e") })
        )
    }
}
