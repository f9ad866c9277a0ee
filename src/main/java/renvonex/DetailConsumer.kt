package renvonex

import com.google.common.base.Optional
import com.symetor.asia.network.model.DataPack
import com.symetor.asia.network.model.market.StockDetailResp
import io.reactivex.functions.Consumer
import stockdetail.StockDetailListener

/**
 * Hands a loaded stock or index detail (a present Optional of a DataPack) to the loader's
 * activity: first the detail with its from-cache flag, then the received callback. Kind 0 serves
 * StockDetailLoader.loadDetail's index stream, kind 1 loadDetailMaybe's one-off stock request.
 */
class DetailConsumer(val loader: StockDetailLoader, val kind: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        val pack = (t as Optional<*>).get() as DataPack<*>
        val listener = loader.activity as StockDetailListener
        listener.updateStockDetail(pack.resp as StockDetailResp, pack.isGetFromCache)
        listener.onStockDetailReceived(pack.resp as StockDetailResp)
    }
}
