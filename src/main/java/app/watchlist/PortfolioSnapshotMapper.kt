/*
 * Validates a watchlist query response inside a reactive chain: for a logged-in user with alerts
 * enabled it posts any alert text as a sticky tip and turns a missing or negative portfolio
 * version into an error Single; otherwise the response passes through unchanged.
 */
package app.watchlist

import app.event.StickyEventBus
import app.model.TipsHolder
import app.rx.functions.ResultMapper
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.network.model.watchlist.WatchlistQueryResp
import com.symetor.asia.network.transformer.RequestFailedException
import io.reactivex.Single

internal class PortfolioSnapshotMapper(val alertEnabled: Boolean, val hideAlert: Boolean) : ResultMapper
{
    override fun apply(t: Any): Single<*>
    {
        val watchlistQuery = t as WatchlistQueryResp

        if (alertEnabled && AccountManager.getInstance().accountProvider.isLoggedIn())
        {
            // 如有alert信息，发送sticky广播通知UI
            val alert = watchlistQuery.extraAlert?.takeIf { !hideAlert && it.isNotEmpty() }
            alert?.let { StickyEventBus.getInstance().post(TipsHolder(it)) }
            // 校验版本号, 0和正值均为合法版本
            val version = try
            {
                // A null or non-numeric version makes parseLong throw NumberFormatException and
                // becomes -1, which the check below rejects just as it would reject "-3".
                java.lang.Long.parseLong(watchlistQuery.portfolio?.version)
            }
            catch (e: NumberFormatException)
            {
                -1L
            }
            if (version < 0)
            {
                Logs.facade.error("request watchlist need version, response illegal version")
                return Single.error<Any>(RequestFailedException(90001))
            }
        }
        return Single.just(watchlistQuery)
    }
}
