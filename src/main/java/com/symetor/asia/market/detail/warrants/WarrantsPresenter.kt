/*
 * Holds the page's nullable activity and its Rx disposables, and turns a warrants count model into
 * the five tab counts.
 */
package com.symetor.asia.market.detail.warrants

import com.symetor.asia.network.model.market.WarrantsCountModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class WarrantsPresenter(var activity: WarrantsActivity?) {

    val disposables = CompositeDisposable()
    var countObserver: Disposable ?=  null
    var quoteObserver: Disposable ? = null
    var listObserver: Disposable ? = null

    /**
     * The first tab shows the sum of the four counts. For example, call 3, put 2, bull 4 and bear
     * 1 give 10, while a null model sets every tab to zero.
     */
    fun updateCounts(isLoaded: Boolean, total: WarrantsCountModel?) {
        if(total != null) {
            val sum: Int= total.run {  call+ put+ bull+ bear  }
            activity?.updateTabCounts(isLoaded, sum, total.call, total.put, total.bull, total.bear)
        } else {
            activity?.updateTabCounts(isLoaded, 0, 0, 0, 0, 0)
        }

    }
}
