package app.request

import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.watchlist.WatchlistQueryReq
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** Logs the start of a watchlist query with the flags and request it was made with. */
class WatchlistRequestHandler(
    private val routeAll: Int,
    private val nonAuth: Int,
    private val req: WatchlistQueryReq
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        Logs.info("start to query watchlist, routeAll = $routeAll, nonAuth = $nonAuth, req = $req")
    }
}
