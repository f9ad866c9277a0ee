/*
 * Loads the next page of trade details when RecyclerViewBottomListener calls onLoadMore. The page
 * is requested from the adapter's own stock code, market code and last item id. The response is
 * flat-mapped through ResponseMapper(2), then handed to callbacks that also receive the adapter.
 */
package app.trade

import app.callback2.ActionCallback
import app.handlers.ResponseMapper
import com.symetor.asia.market.graph.extra.GraphInfoAdapter
import com.symetor.asia.resource.widget.recycler.RecyclerViewBottomListener
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import dailyinfo.DailyInfoCallback
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.android.schedulers.AndroidSchedulers
import app.rx.schedulers.SchedulerProvider

/**
 * 成交明细 + 加载更多
 */
class TradeDetailLoadMoreListener(val holder: DailyInfoCallback) : RecyclerViewBottomListener() {

    override fun onLoadMore() {
        val adapter = holder.target as GraphInfoAdapter
        // Both codes must already be set on the adapter, or the !! assertions throw.
        val stockCode = adapter.stockCode!!
        val market = adapter.marketCode!!
        // The last loaded item's id is sent as the paging index for the next request.
        val index = adapter.lastItemId

        val response = ApiProviders.marketProvider
            .fetchTradeDetailMore(market, stockCode, index, null)
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
        SingleFlatMap(response, ResponseMapper(2))
            .subscribeOn(SchedulerProvider.io)
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OrderShortCutCallback(adapter, 26), ActionCallback(adapter, 23)).apply {
                // The subscription is kept on the adapter so that it can be disposed there.
                adapter.disposable = this as io.reactivex.internal.observers.ConsumerSingleObserver<*>
            }
    }
}
