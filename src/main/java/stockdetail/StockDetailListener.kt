package stockdetail

import com.symetor.asia.network.model.market.StockDetailResp
import io.reactivex.disposables.Disposable

/**
 * The chart screens a renvonex.StockDetailLoader serves (TechniqueMarkActivity,
 * LandscapeTechniqueActivity): they keep the loader's subscriptions and take each loaded detail,
 * first to update the page (with the loaded flag the loader passes), then as the received detail.
 */
interface StockDetailListener {

    fun addDisposable(disposable: Disposable)

    fun updateStockDetail(stockDetail: StockDetailResp?, forceUpdate: Boolean)

    fun onStockDetailReceived(stockDetail: StockDetailResp)
}
