/*
 * Holds the order filter screen's state. Three FilterModel LiveData track the pending scope, side
 * and status choices, two more hold a stock code and a period, and a list keeps the last committed
 * set of filter types. selectType routes a toggle to the matching group, where selected keeps each
 * group's "all" option exclusive with its specific options. updateLastSelectedOrderTypes commits
 * the pending choices, and resetLastSelectedType rolls the pending choices back to the committed
 * ones. filter hands the committed types to the OrderFilter, as a history or a today query
 * depending on isHistory.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.TradeAccountBean
import models.TypeRegistration as FilterModel
import trade.order.OrderScopeFilter
import trade.order.OrderSideFilter
import trade.order.OrderStatus
import trade.order.OrderFilter as OrderType

@Keep
class OrderFilterViewModel(
    application: Application,
    val orderViewModel: OrderFilter,
    val isHistory: Boolean
) :
    AndroidViewModel(application) {
    /**
     * Each FilterModel LiveData carries one group's pending choices in its seenItems. None are
     * created here, so they stay null until the update methods set them, and until then selection
     * changes on that group are dropped.
     */
    val orderMarketFilterLiveData = MutableLiveData<FilterModel>()
    val orderTradeDirectionFilterLiveData = MutableLiveData<FilterModel>()
    val orderTradeStatusFilterLiveData = MutableLiveData<FilterModel>()
    val stockCodeFilterLiveData = MutableLiveData<String>()
    val orderPeriodFilterLiveData = MutableLiveData<String>()

    /**
     * The committed selection, read by filter. It starts as the three "all" options, one per
     * group.
     */
    private val lastSelectedOrderTypes = mutableListOf<OrderType>(
        OrderScopeFilter.AllOrdersScope,
        OrderSideFilter.AllSidesFilter,
        OrderStatus.AllStatus
    )

    /**
     * Returns the backing list itself, so later commits show through in a list a caller already
     * holds.
     */
    fun getLastSelectedOrderTypes(): List<OrderType> {
        return lastSelectedOrderTypes
    }


    /**
     * Always lists the groups in scope, side, status order. A group whose LiveData is still null
     * contributes its "all" option instead.
     */
    fun getSelectedList(): List<OrderType> {
        val selectedFilters = mutableListOf<OrderType>()
        val scope = orderMarketFilterLiveData.value?.seenItems ?: listOf(OrderScopeFilter.AllOrdersScope)
        selectedFilters.addAll(scope)

        val side = orderTradeDirectionFilterLiveData.value?.seenItems ?: listOf(OrderSideFilter.AllSidesFilter)
        selectedFilters.addAll(side)

        val status = orderTradeStatusFilterLiveData.value?.seenItems ?: listOf(OrderStatus.AllStatus)
        selectedFilters.addAll(status)

        return selectedFilters
    }

    /**
     * Reassigning the same object to value makes observers fire again after the in-place edit.
     * Worked example with seenItems [all]: check A gives [A], check B gives [A, B], uncheck A
     * gives [B], uncheck B leaves the collection empty, so all is re-added. Checking all clears
     * everything else; unchecking all only removes it.
     */
    fun selected(liveData: MutableLiveData<FilterModel>, selectFilter: OrderType, checked: Boolean, all: OrderType) {
        liveData.value = liveData.value?.apply {
            if (selectFilter == all) {
                if (checked) {
                    seenItems.clear()
                    seenItems.add(selectFilter)
                } else {
                    seenItems.remove(selectFilter)
                }

            } else {
                if (checked) {
                    seenItems.remove(all)
                    seenItems.add(selectFilter)
                } else {
                    seenItems.remove(selectFilter)
                    if (seenItems.isEmpty()) {
                        seenItems.add(all)
                    }
                }
            }
        }
    }

    /**
     * Uses the committed types, not the pending LiveData choices, and passes the raw period value,
     * which may be null, rather than the "30" fallback of getLastSelectedPeriod.
     */
    fun filter(tradeAccountBean: TradeAccountBean?) {
        if (isHistory) {
            orderViewModel.filterHistoryOrder(
                tradeAccountBean,
                lastSelectedOrderTypes,
                stockCodeFilterLiveData.value,
                orderPeriodFilterLiveData.value
            )
        } else {
            orderViewModel.filterTodayOrder(lastSelectedOrderTypes, stockCodeFilterLiveData.value)
        }
    }

    fun getLastSelectedStockCode(): String? {
        return stockCodeFilterLiveData.value
    }

    /**
     * Returns "30" whenever no period has been set.
     */
    fun getLastSelectedPeriod(): String {
        return orderPeriodFilterLiveData.value ?: "30"
    }

    /**
     * A type outside the three groups registers no observer.
     */
    fun observeFilterModel(type: OrderType, owner: LifecycleOwner, observer: Observer<in FilterModel>) {
        when (type) {
            is OrderScopeFilter -> {
                orderMarketFilterLiveData.observe(owner, observer)
            }
            is OrderSideFilter -> {
                orderTradeDirectionFilterLiveData.observe(owner, observer)
            }
            is OrderStatus -> {
                orderTradeStatusFilterLiveData.observe(owner, observer)
            }
            else -> {

            }
        }
    }

    /**
     * Worked example with committed [A-scope, AllSidesFilter, AllStatus]: resetSelected sets every
     * group to its "all" option, then selectType(A-scope) replaces AllOrdersScope with A, and the
     * two "all" entries re-select themselves.
     */
    fun resetLastSelectedType() {
        resetSelected()
        lastSelectedOrderTypes.forEach {
            selectType(it, true)
        }
    }

    /**
     * A group whose LiveData is null is skipped, because apply never runs on null.
     */
    fun resetSelected() {
        orderMarketFilterLiveData.value = orderMarketFilterLiveData.value?.apply {
            seenItems.clear()
            seenItems.add(OrderScopeFilter.AllOrdersScope)
        }
        orderTradeDirectionFilterLiveData.value = orderTradeDirectionFilterLiveData.value?.apply {
            this.seenItems.clear()
            this.seenItems.add(OrderSideFilter.AllSidesFilter)
        }
        orderTradeStatusFilterLiveData.value = orderTradeStatusFilterLiveData.value?.apply {
            this.seenItems.clear()
            this.seenItems.add(OrderStatus.AllStatus)
        }
    }

    fun selectType(type: OrderType, isChecked: Boolean) {
        when (type) {
            is OrderScopeFilter -> {
                selected(orderMarketFilterLiveData, type, isChecked, OrderScopeFilter.AllOrdersScope)
            }
            is OrderSideFilter -> {
                selected(orderTradeDirectionFilterLiveData, type, isChecked, OrderSideFilter.AllSidesFilter)
            }
            is OrderStatus -> {
                selected(orderTradeStatusFilterLiveData, type, isChecked, OrderStatus.AllStatus)
            }
            else -> {

            }
        }
    }

    /**
     * Snapshots the pending choices. Clearing first keeps filters from an earlier commit out of
     * the result.
     */
    fun updateLastSelectedOrderTypes() {
        lastSelectedOrderTypes.clear()
        lastSelectedOrderTypes.addAll(getSelectedList())
    }

    fun updateMarketFilterLiveData(value: FilterModel) {
        orderMarketFilterLiveData.value = value
    }

    fun updatePeriodFilterLiveDate(value: String) {
        orderPeriodFilterLiveData.value = value
    }

    fun updateStockCodeFilterLiveData(value: String?) {
        stockCodeFilterLiveData.value = value
    }

    fun updateTradeDirectionFilterLiveData(value: FilterModel) {
        orderTradeDirectionFilterLiveData.value = value
    }

    fun updateTradeStatusFilterLiveData(value: FilterModel) {
        orderTradeStatusFilterLiveData.value = value
    }

}
