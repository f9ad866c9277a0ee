/*
 * Drives the list of today's orders. queryTodayOrder records the filter types and stock code, then
 * asks the order provider to query the current trade account. Results return through
 * orderListObserver and orderRequestStatusObserver once observerOrderList and
 * observerOrderRequestStatus have registered them, and responses for an account other than the
 * current one are ignored. Accepted orders are cached unfiltered in originOrders and published
 * filtered through orderItemLiveData. They are tagged "ORDER_FORM_NET" for network results and
 * fold changes, and "ORDER_FORM_FILTER" when filterTodayOrder re-filters the cache.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import app.order.OrderItem
import trade.order.OrderFilter as OrderType
import app.model.TradeStatusContract

/**
 * 今日订单视图模型
 */
@Keep
class TodayOrderViewModel(application: Application, tradeViewModel: SwitchAccountViewModel) :
    BaseTradeViewModel(application, tradeViewModel), OrderFilter {

    /**
     * Looked up by route path when the view model is built. A provider of another type fails
     * construction with ClassCastException.
     */
    val orderProvider: TradeStatusContract =
        RouteManager.getProvider("/trade/provider/OrderOperatorService") as TradeStatusContract

    // 订单数据
    // 本地筛选数据上传到界面：key: 数据来源， value：筛选后数据
    val orderItemLiveData = MutableLiveData<Pair<String, List<OrderItem>>>()

    // 网络请求数据缓存
    val originOrders = mutableListOf<OrderItem>()

    // 筛选条件
    val needToFilterOrderTypes = mutableListOf<OrderType>()
    /**
     * Set only by queryTodayOrder, and applied by handleOrderList when the response arrives.
     * filterTodayOrder takes its filters as arguments and leaves these unchanged.
     */
    var needToFilterStockCode: String? = null

    // 订单列表结果回调
    val orderListObserver = Observer<Pair<String, List<OrderItem>>> { pair ->
        handleOrderList(tradeViewModel, this, pair)
    }

    // 订单请求状态回调
    val orderRequestStatusObserver = Observer<Pair<String, Status>> { pair ->
        handleOrderRequestStatus(tradeViewModel, this, pair)
    }

    companion object {
        @JvmStatic
        fun handleOrderList(tradeViewModel: SwitchAccountViewModel, viewModel: TodayOrderViewModel, pair: Pair<*, *>?) {
            // A null pair throws here, and the unchecked cast assumes the second value is a list
            // of OrderItem.
            val originOrders = pair!!.second as List<OrderItem>
            // Drops results whose account number no longer matches the current account, so a late
            // reply for a previous account cannot overwrite the list.
            if (tradeViewModel.currentAccountNum == pair.first) {
                viewModel.originOrders.clear()
                viewModel.originOrders.addAll(originOrders)
                viewModel.orderItemLiveData.value =
                    Pair(
                        "ORDER_FORM_NET",
                        viewModel.filterOrder(originOrders, viewModel.needToFilterOrderTypes, viewModel.needToFilterStockCode)
                    )
            }
        }

        @JvmStatic
        fun handleOrderRequestStatus(tradeViewModel: SwitchAccountViewModel, viewModel: TodayOrderViewModel, pair: Pair<String, Status>?) {
            // A null pair or a status for another account is ignored.
            if (pair != null && tradeViewModel.currentAccountNum == pair.first) {
                viewModel.updatePageStatus(pair.second)
            }
        }
    }

    override fun filterByOrderType(filters: List<OrderType>, rawOrders: List<OrderItem>): List<OrderItem> {
        return OrderFilter.OrderFilters.filterByConditions(filters, rawOrders)
    }


    override fun filterByStockCode(stockCode: String, rawOrders: List<OrderItem>): List<OrderItem> {
        return OrderFilter.OrderFilters.filterByStock(stockCode, rawOrders)
    }

    override fun filterHistoryOrder(
        tradeAccountBean: TradeAccountBean?,
        orderTypes: List<OrderType>,
        stockCode: String?,
        periodId: String?
    ): Disposable {
        // Today's orders have no history query, so no work is started and an empty Disposable is
        // returned.
        return Disposables.empty()
    }

    fun filterOrder(
        orders: List<OrderItem>,
        orderTypes: List<OrderType>,
        stockCode: String?
    ): List<OrderItem> {
        return OrderFilter.OrderFilters.filterAndSort(this, orders, orderTypes, stockCode)
    }

    /**
     * Works on the cached originOrders without a network call, so it shows nothing new until a
     * network result has filled the cache.
     */
    override fun filterTodayOrder(orderTypes: List<OrderType>, stockCode: String?) {
        orderItemLiveData.value =
            Pair(
                "ORDER_FORM_FILTER",
                filterOrder(originOrders, orderTypes, stockCode)
            )
    }

    fun observeOrderItems(owner: LifecycleOwner, observer: Observer<in Pair<String, List<OrderItem>>>) {
        orderItemLiveData.observe(owner, observer)
    }

    fun observerOrderList(owner: LifecycleOwner) {
        orderProvider.observeHoldings(owner, orderListObserver)
    }

    fun observerOrderRequestStatus(owner: LifecycleOwner) {
        orderProvider.observeStatus(owner, orderRequestStatusObserver)
    }


    fun queryTodayOrder(
        orderTypes: List<OrderType>,
        stockCode: String?,
        errorAction: ((Throwable) -> Unit)
    ): Disposable {
        // The filters are stored before the request starts, so that handleOrderList finds them
        // when the response arrives.
        needToFilterOrderTypes.clear()
        needToFilterOrderTypes.addAll(orderTypes)
        needToFilterStockCode = stockCode
        return orderProvider.queryAccount(tradeViewModel.resolveCurrentTradeAccount(), errorAction)
    }

    /**
     * 手动移除订单列表回调
     * @see observerOrderList
     */
    fun removeOrderListObserver() {
        orderProvider.observeHoldingsForever(orderListObserver)
    }

    fun removeOrderRequestStatus() {
        orderProvider.removeStatusObserver(orderRequestStatusObserver)
    }

    fun updateOrderItemList(clickItem: OrderItem?) {
        // The clicked item's state is captured before the loop, which may fold it. Example: an
        // unfolded item (true) is folded by the loop and then set to !true, so it ends folded; a
        // folded item ends unfolded. A null clickItem leaves every item folded.
        val realUnfold = clickItem?.unfold
        val orderList = orderItemLiveData.value?.second ?: arrayListOf()

        // 1. 先将所有item都收起来
        orderList.forEach {
            it.unfold = false
        }

        // 2. 单独处理点击的item
        if (clickItem != null && realUnfold != null) {
            // 反转这个item的展开状态
            clickItem.unfold = !realUnfold
        }
        // Republishes the same list so observers redraw the fold states.
        orderItemLiveData.value = Pair("ORDER_FORM_NET", orderList)

        if (clickItem == null) {
            Logs.e("update today order list item fold status, all item fold")
        } else {
            Logs.e(
                "update today order list item fold status, stock code = ${clickItem.stockCode} " +
                        "order number = ${clickItem.orderNumber} fold = ${clickItem.unfold}"
            )
        }
    }

}
