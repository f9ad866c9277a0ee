package consumer

import app.barcode.DelegatingAdapter
import app.hex.NumberFormatUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.market.controller.AbsMarketBaseActivity
import com.symetor.asia.market.controller.MarketStockListActivity
import com.symetor.asia.network.model.market.MarketOneConceptRankResp
import io.reactivex.functions.Consumer
import stock.StockItem

/**
 * Result consumer of a ranking request; [kind] selects the body (a switch class).
 * 1: the stock list of one concept or industry (target: MarketStockListActivity's presenter, the
 * DelegatingAdapter whose delegate is the activity; value: MarketOneConceptRankResp) — the rows
 * and the sort direction go into the activity's StockListAdapter and the list replaces the loading
 * view.
 */
class ResultHandler(@JvmField val target: Any?, @JvmField val kind: Int) : Consumer<Any?> {

    override fun accept(t: Any?) {
        when (kind) {
            1 -> {
                val presenter = target as DelegatingAdapter
                val activity = presenter.delegate as MarketStockListActivity
                val resp = t as MarketOneConceptRankResp
                Logs.info("query one concept rank success")
                activity.refreshButton.stopRotation()
                activity.swipeRefreshLayout.isRefreshing = false
                val adapter = activity.adapter
                adapter.stocks = resp.list?.rank.orEmpty().map { row ->
                    val rate = NumberFormatUtils.formatSignedChange(2, row.rate)
                    StockItem(
                        row.exchangeId ?: activity.marketCode,
                        row.sctyId ?: "",
                        row.secuAbbr ?: "",
                        row.englishName ?: "",
                        row.lastPrice ?: "--",
                        if (rate == null || rate == "--") "--" else "$rate%",
                        row.ct ?: "",
                        row.exchangeId,
                        row.stockType ?: ""
                    )
                }
                adapter.delayTip = resp.tip
                adapter.delayTime = resp.currQuoteTime
                // The header's sort icon shows the direction asked (page -1: ascending).
                adapter.ascending = activity.page < 0
                adapter.notifyDataSetChanged()
                AbsMarketBaseActivity.showView(activity.contentContainer, activity.contentView)
            }
        }
    }
}
