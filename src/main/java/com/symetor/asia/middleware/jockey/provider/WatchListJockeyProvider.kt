/*
 * Serves watchlist and news-collection requests arriving over the Jockey bridge, one @JockeyAction
 * handler per action name. Each handler parses the JSON request with Gson, calls a watchlist or
 * news service, and replies through the same JockeyPayloads as a JSONObject built from a
 * Gson-serialized map or model. The two news handlers reply later, from callbacks passed to
 * NewsCollectionApi, and add the returned disposables to the host activity's destroyDisposables.
 * The two watchlist handlers do their work and reply before returning.
 */
package com.symetor.asia.middleware.jockey.provider

import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.jockey.JockeyHost
import jockey.web.JockeyPayloads
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import com.symetor.asia.middleware.model.ModifyStockResultToRn
import com.symetor.asia.middleware.model.StockItemToRn
import com.symetor.asia.middleware.model.StockWatchListToRnData
import com.symetor.asia.middleware.net.wrapper.NewsCollectionApi
import com.symetor.asia.network.model.information.AddNewsReq
import app.model.StockItem
import app.widget.JsonHelper
import com.symetor.asia.middleware.model.NewsParam
import com.symetor.asia.middleware.net.AppHttpService
import com.google.gson.JsonParseException
import jockey.core.JockeyAction
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

/** A provider for watch list with RN */
class WatchListJockeyProvider(
    hostContract: JockeyHost
) : BaseProvider() {
    /**
     * Handlers reach the host activity only through helper.hostContract, both for localized result
     * messages and for the disposable container tied to the activity.
     */
    val helper = ContractHolder(hostContract, 2)

    /**
     * Add new added news to collection.
     * @param payloads js payload with js data.
     */
    @JockeyAction("addCollectedNews")
    fun addCollectedNews(payloads: JockeyPayloads) {
        val req = payloads.request

        // The reply reports success 0 from the right callback and 1 from the left one; the handler
        // itself never responds, so the caller hears back only when NewsCollectionApi invokes one
        // of them.
        val onRight = {
            val respMap = mapOf("success" to 0)
            payloads.respond(JSONObject(JsonHelper.gson.toJson(respMap)))
        }
        val onLeft = {
            val respMap = mapOf("success" to 1)
            payloads.respond(JSONObject(JsonHelper.gson.toJson(respMap)))
        }
        // A malformed request is logged and yields null; the call below still runs, with newsId
        // and source both falling back to "".
        val news = try {
            val reqStr = req.toString()
            JsonHelper.gson.fromJson<NewsParam>(reqStr, NewsParam::class.java as Type)
        } catch (e: JsonParseException) {
            Logs.error("add collected news failed", e)
            null
        }
        // convert to [AddNewsReq]
        AddNewsReq().apply {
            setUin(AccountManager.instance.accountProvider.getAccountToken(true))
            setSource(news?.source ?: "")
            setNewsId(news?.newsId ?: "")
            setDevice(AppHttpService.CommonParams().getDeviceInfo())
        }
        Logs.info("jockey or rn addCollectedNews, newsId = ${news?.newsId}")

        // Adding the disposables to destroyDisposables ties the pending request to the activity's
        // lifetime.
        helper.hostContract.activity.destroyDisposables.addAll(
            NewsCollectionApi.addCollectedNews(news?.newsId ?: "", news?.source ?: "", onRight, onLeft)
        )

    }

    /**
     * Cancel collected news.
     * @param payloads js payload with js data.
     */
    @JockeyAction("cancelCollectedNews")
    fun cancelCollectedNews(payloads: JockeyPayloads) {
        val req = payloads.request

        val onRight = {
            val respMap = mapOf("success" to 0)
            payloads.respond(JSONObject(JsonHelper.gson.toJson(respMap)))
        }
        val onLeft = {
            val respMap = mapOf("success" to 1)
            payloads.respond(JSONObject(JsonHelper.gson.toJson(respMap)))
        }

        // Parsing mirrors addCollectedNews: on a JsonParseException, news is null and the request
        // goes out with empty id and source.
        val news = try {
            val reqStr = req.toString()
            JsonHelper.gson.fromJson<NewsParam>(reqStr, NewsParam::class.java as Type)
        } catch (e: JsonParseException) {
            Logs.error("add collected news failed", e)
            null
        }
        Logs.info("jockey or rn cancelCollectedNews, newsId = ${news?.newsId}")
        // The source fallback uses orEmpty(), which gives the same "" as the elvis operator used
        // for newsId.
        helper.hostContract.activity.destroyDisposables.addAll(
            NewsCollectionApi.cancelFavorite(news?.newsId ?: "", news?.source.orEmpty(), true, onRight, onLeft)
        )
    }

    /**
     * Get stock watch list user stored.
     * @param payloads js payload with js data.
     */
    @JockeyAction("getStockWatchList")
    @Throws(JSONException::class)
    fun getStockWatchList(
        payloads: JockeyPayloads
    ) {
        Logs.info("jockey or rn getStockWatchList")
        // Only marketCode, stockCode and stockType of each selected stock reach the reply; an
        // empty watchlist yields an empty list.
        val jListInfo = StockWatchListToRnData(
            WatchlistServiceHolder.watchlistService.getSelectedStocks().map { rn ->
                StockItemToRn(rn.marketCode, rn.stockCode, rn.stockType)
            }
        )
        val responseJson = JSONObject(JsonHelper.gson.toJson(jListInfo))
        payloads.respond(responseJson)
    }

    /**
     * React native 可以直接传自己的自选列表进来, 修改自选列表
     * @param payloads js payload with js data.
     */
    @JockeyAction("modifyStockWatchList")
    @Throws(JSONException::class)
    fun modifyStockWatchList(payloads: JockeyPayloads) {
        val req = payloads.request
        // If parsing fails or the list is absent, both lists below stay empty, and the chosen
        // action still runs with no stocks.
        val stockWatchListToRnData = try {
            JsonHelper.gson.fromJson<StockWatchListToRnData>(
                req.toString(),
                StockWatchListToRnData::class.java as Type
            )
        } catch (e: JsonParseException) {
            Logs.error("react native want to modifyStockWatchList failed", e)
            null
        }
        // optString returns "" when "action" is missing, which falls to the else branch.
        val requestAction = req.optString("action")
        val stockCodesToServer:MutableList<StockItem> = mutableListOf()
        val stockCodesToDelete:MutableList<String> = mutableListOf()
        // Each entry feeds two lists: a StockItem for adding and a plain key for removing, formed
        // by concatenation, e.g. market "hk" plus code "00700" gives "hk00700".
        stockWatchListToRnData?.list?.forEach { rn ->
            stockCodesToServer.add(StockItem(rn.stockKey,rn.marketCode,rn.stockCode,rn.stockType, null, null, null))
            stockCodesToDelete.add(rn.marketCode + rn.stockCode)
        }
        Logs.info("jockey or rn modifyStockWatchList, action = $requestAction, stock size = ${stockCodesToServer.size}")
        // resultState is 0 when the service call returns true, 2 when it returns false, and 1 for
        // any action other than "add" or "remove"; message is the matching localized string.
        val resultState: Int
        val message: String
        val stockEntities = WatchlistServiceHolder.watchlistService
        when (requestAction) {
            "add" -> {
                // The stocks are spread into varargs, so addStocks receives every parsed entry in
                // one call.
                if (stockEntities.addStocks(false, *stockCodesToServer.toTypedArray())) {
                    message = helper.hostContract.activity.getString(R.string.resource_add_watchlist_success)
                    resultState = 0
                    Logs.info("addWatchlist success")
                } else {
                    message = helper.hostContract.activity.getString(R.string.resource_add_watchlist_failed)
                    resultState = 2
                    Logs.error("addWatchlist failed")
                }
            }

            "remove" -> {
                // Removal goes by the concatenated keys only; other fields of the parsed entries
                // are not used here.
                if (stockEntities.removeStockCodes(*stockCodesToDelete.toTypedArray())) {
                    message = helper.hostContract.activity.getString(R.string.resource_delete_watchlist_success)
                    resultState = 0
                    Logs.info("deleteWatchlistBatch success")
                } else {
                    message = helper.hostContract.activity.getString(R.string.resource_delete_watchlist_failed)
                    resultState = 2
                    Logs.error("deleteWatchlistBatch failed")
                }
            }

            else -> {
                message = helper.hostContract.activity.getString(R.string.resource_modify_watchlist_failed)
                resultState = 1
                Logs.error("modifyStockWatchList failed")
            }
        }
        // Every path sets both resultState and message, so a reply is always sent, including for
        // an unknown action or an unparseable request.
        val resultToRn = ModifyStockResultToRn(resultState, message)
        val resp = JSONObject(JsonHelper.gson.toJson(resultToRn))
        payloads.respond(resp)
    }
}
