/*
 * Holds the portfolio list shown by the trade widgets and keeps at most one holding selected at a
 * time. The list and its status are filled through observer. updatePortfolioOperation toggles the
 * selection, and getSelectedStockCode reads it back.
 */
package com.symetor.asia.trade.widget

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.router.internal.RouteManager
import portfolio.PortfolioOperationListener
import portfolio.PortfolioOperation
import app.observer.ObserverDispatcher
import app.model.PortfolioContract

class PortfolioWidgetViewModel(application: Application) : AndroidViewModel(application),
    PortfolioOperationListener {
    var switchAccountViewModel: SwitchAccountViewModel? = null

    /**
     * Looked up by route path and cast; a provider of another type makes view model creation fail
     * with ClassCastException.
     */
    val portfolioService =
        RouteManager.getProvider("/trade/provider/PortfolioListService") as PortfolioContract

    val portfolioList = MutableLiveData<List<PortfolioOperation>>()

    /**
     * Returns the first selected code, or null when the list is unset or nothing is selected.
     */
    fun getSelectedStockCode(): String? {
        val items = portfolioList.value
        if (items != null) {
            for (it in items) {
                if (it.selected) {
                    return it.stockCode
                }
            }
        }
        return null
    }

    override fun updatePortfolioOperation(stockModel: PortfolioOperation) {
        // All items are cleared, then the tapped one gets the opposite of its earlier flag, so
        // tapping the selected item leaves none selected. The same list object is set again so
        // portfolioList observers see the changed flags.
        val isSelected = stockModel.selected
        val items = portfolioList.value
        items?.forEach { it.selected = false }
        stockModel.selected = !isSelected
        portfolioList.value = items
    }

    /**
     * Init until the first result arrives.
     */
    val status = MutableLiveData<Status>().apply {
        value = Status.Init
    }

    /**
     * Market data of the portfolio provider, (account number, market → holdings): the current
     * account's holdings become portfolioList and the status Success (ObserverDispatcher kind 11).
     */
    val observer: Observer<Any?> = ObserverDispatcher(this, 11)

}
