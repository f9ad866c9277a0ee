/*
 * Packs many small Rx callbacks into one class whose integer kind selects the behaviour, so one
 * instance can serve as either a Consumer or a Function. As a Consumer, most kinds only log a
 * progress or error message, while kind 1 stores the biometrics timestamp and kind 13 applies and
 * saves fetched server config per language. As a Function, kinds 3, 4, 9 and 16 unwrap or wrap
 * responses or build the log upload request, and every other kind converts a top-searches response
 * into display items. The kind must match the stream it is attached to, since each branch casts
 * its input unchecked.
 */
package com.symetor.asia.middleware.helper

import app.mapper.RenvoNex
import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.helper.ServerConfigHelper
import com.symetor.asia.middleware.topsearches.TopSearchesItem
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.ccba.BiometricsVersionResp
import com.symetor.asia.network.model.ccba.PosInfoResp
import com.symetor.asia.network.model.config.ServerConfigResp
import com.symetor.asia.network.model.home.DailyInfoResp
import com.symetor.asia.network.model.watchlist.WatchlistTopSearchesResp
import com.symetor.asia.network.transformer.ResponseDataNullException
import com.google.common.base.Optional
import app.hex.DateUtils
import app.handlers.ResponseMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File

class ResultHandler(val kind: Int) : Consumer<Any?>,
    Function<Any?, Any?> {
    /**
     * Any number without its own branch falls to the final log about watchlist initialisation,
     * while kind 27 does nothing.
     */
    override fun accept(p0: Any?) {
        when (kind) {
            0 -> {
                Logs.facade.info("start get ccba pos info")
            }
            1 -> {
                // A null response or a null posEnableDate throws, which ends the stream with an
                // error instead of storing a timestamp.
                val result = (p0 as PosInfoResp?)?.posEnableDate
                    ?: throw ResponseDataNullException()
                // The yyyyMMdd date is parsed to milliseconds, then divided by 1000 so the stored
                // value is in seconds.
                BiometricsHelper.biometricsTimestamp =
                    DateUtils.parseDateMillis(result, "yyyyMMdd", 0L) / 1000L
            }
            2 -> {
                Logs.facade.info("start get ccba biometrics version")
            }
            5 -> Logs.facade.error("upload error report failed, error = $p0")
            6 -> {
                Logs.facade.info("start request notice active list")
            }
            7 -> {
                Logs.facade.info("start to query comment expert category detail data")
            }
            8 -> {
                Logs.facade.info("start request comment newest news list")
            }
            10 -> {
                Logs.facade.info("request home nav list success")
            }
            11 -> Logs.facade.info("request realtime news list success")
            12 -> {
                Logs.facade.info("request home banner list success")
            }
            13 -> {
                // Input is a Pair of a language tag and a Response whose data is the server
                // config; null data is skipped without any log.
                val (tag, response) = p0 as Pair<*, *>
                tag as String
                val serverConfig = (response as Response<*>).data as ServerConfigResp?
                if (serverConfig != null) {
                    Logs.facade.info("fetch server config info success, tag = $tag")
                    // Each tag selects its own config holder; the config is persisted only when
                    // applyServerConfig returns true, and unknown tags are ignored.
                    when (tag) {
                        "en" -> {
                            if (ServerConfigHelper.applyServerConfig(ServerConfig.getEnglish(), serverConfig)) {
                                ServerConfigHelper.saveServerConfig(serverConfig, tag)
                            }
                        }
                        "zh-hans" -> {
                            if (ServerConfigHelper.applyServerConfig(ServerConfig.getSimplifiedChinese(), serverConfig)) {
                                ServerConfigHelper.saveServerConfig(serverConfig, tag)
                            }
                        }
                        "zh-hant" -> {
                            if (ServerConfigHelper.applyServerConfig(ServerConfig.getTraditionalChinese(), serverConfig)) {
                                ServerConfigHelper.saveServerConfig(serverConfig, tag)
                            }
                        }
                        else -> Unit
                    }
                }
            }
            14 -> Logs.facade.info("request realtime category error = $p0")
            15 -> Logs.facade.info("get daily information from cache error = $p0")
            17 -> Logs.facade.info("get daily information from net error = $p0")
            18 -> Logs.facade.info("request rumor news list success")
            19 -> Logs.facade.info("get comment expert category list error = $p0")
            20 -> Logs.facade.info("request market close error = $p0")
            21 -> {
                Logs.facade.info("start query favorite list")
            }
            22 -> {
                Logs.facade.info("get top searches stock success")
            }
            23 -> {
                Logs.info("register device, result = $p0")
            }
            24 -> {
                Logs.facade.info("query recommended info list success")
            }
            27 -> {
            }
            else -> Logs.facade.error("init watchlist stock failed, error = $p0")
        }
    }

    override fun apply(p0: Any): Any? = when (kind) {
        // A missing version throws, so the stream errors rather than emitting null.
        3 -> (p0 as BiometricsVersionResp).version ?: throw ResponseDataNullException()
        4 -> {
            p0 as File
            // Builds a Single that uploads the log file on io, switches to the main thread and
            // maps the response through ResponseMapper(2) and MarketRequestHandler(4); nothing
            // runs until the caller subscribes to the returned Single.
            val uploadSingle = ApiProviders.appLogProvider.uploadAppLog(p0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMapper(2))
                .flatMap { MarketRequestHandler(4).apply(it) as io.reactivex.SingleSource<Any> }
            // Failures are logged through kind 5 of this class, and the error still reaches the
            // subscriber afterwards.
            uploadSingle.doOnSubscribe(RenvoNex(26))
                .doOnError(ResultHandler(5))
                .doOnSuccess(MarketRequestHandler(5))
        }
        // Unwraps what kind 16 wraps; Guava's Optional.get throws when the value is absent.
        9 -> (p0 as Optional<*>).get() as DailyInfoResp
        16 -> Optional.of(p0 as DailyInfoResp)
        else -> (p0 as WatchlistTopSearchesResp).map {
            TopSearchesItem(
                try {
                    Integer.parseInt(it.colorType)
                } catch (e: NumberFormatException) {
                    0
                },
                it.stockCode.orEmpty(),
                it.changeRate.orEmpty(),
                it.marketCode.orEmpty(),
                it.chineseName.orEmpty(),
                it.englishName.orEmpty(),
                it.stockType.orEmpty(),
                it.desc.orEmpty()
            )
        }
    }
}
