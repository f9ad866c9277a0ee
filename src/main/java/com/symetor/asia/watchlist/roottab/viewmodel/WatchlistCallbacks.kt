/*
 * Collects short RxJava steps in one class: accept writes success, start or error log lines, and
 * apply converts one response shape into another, both chosen by kind. Constants prefixed ACCEPT_
 * are matched only in accept, and those prefixed APPLY_ only in apply. A constant passed to the
 * other method falls to that method's default branch. For example, APPLY_HOT_RANK (4) given to
 * accept logs the pre hk order line, and ACCEPT_QUOTE given to apply returns Unit.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.DataPack
import com.symetor.asia.network.model.market.HotRankData
import com.symetor.asia.network.model.market.MarketIndexDetailResp
import com.symetor.asia.network.model.watchlist.Watchlist
import com.symetor.asia.network.model.watchlist.WatchlistQueryResp
import com.google.common.base.Optional
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * 只打日志或做简单映射的 RxJava 回调集合，按 [kind] 分发。
 */
class WatchlistCallbacks(@JvmField val kind: Int) : Consumer<Any?>, app.rx.functions.Mapper<Any?, Any?> {

    /**
     * The error kinds cast t to Throwable, so a null or non-Throwable input there throws. The
     * other kinds never read t, so any value, null included, is accepted.
     */
    override fun accept(t: Any?) {
        when (kind) {
            ACCEPT_SYNC_INIT_WATCHLIST -> {
                Logs.info("sync init watchlist stock success")
            }
            ACCEPT_INDEX_DETAIL_ERROR -> {
                t as Throwable
                Logs.error("query index detail failed, error = $t")
            }
            // This kind and the next log only t.message, which can be null. The other error kinds
            // log the throwable's full string form.
            ACCEPT_CHECK_REMIND_ERROR -> {
                t as Throwable
                Logs.error("check stock remind error, error = ${t.message}")
            }
            ACCEPT_GET_LAST_REMIND_ERROR -> {
                t as Throwable
                Logs.error("get stock last remind error, error = ${t.message}")
            }
            ACCEPT_BUY_POWER -> {
                Logs.info("start to query portfolio buy power")
            }
            ACCEPT_CONFIRM_AMEND_ERROR -> {
                t as Throwable
                Logs.error("confirm amend failed, error = $t")
            }
            ACCEPT_PORTFOLIO_INFO -> {
                Logs.info("query portfolio info success")
            }
            ACCEPT_QUOTE -> {
                Logs.info("query trade quote success")
            }
            ACCEPT_PORTFOLIO_QUOTE -> {
                Logs.info("query portfolio quote info success")
            }
            ACCEPT_TRANS_PRE_MADE -> {
                Logs.info("start pre amend")
            }
            ACCEPT_AMEND_PRE_ERROR -> {
                t as Throwable
                Logs.error("pre amend failed, error = $t")
            }
            ACCEPT_AMEND_MADE -> {
                Logs.info("make amend success")
            }
            ACCEPT_HK_PRE_BASE_INFO -> {
                Logs.info("get hk place order base info success")
            }
            ACCEPT_HISTORY_TOKEN -> {
                Logs.info("quest history order first step to get token success")
            }
            ACCEPT_HISTORY_SECOND -> {
                Logs.info("quest history order second step to get order list")
            }
            ACCEPT_CONFIRM_ORDER_START -> {
                Logs.info("start confirm order")
            }
            ACCEPT_HK_PRO_ORDER -> {
                Logs.info("start make hk order")
            }
            ACCEPT_PORTFOLIO_HIGHLIGHT -> {
                Logs.info("query portfolio margin trade detail success")
            }
            ACCEPT_SH_PRE_ORDER -> {
                Logs.info("pre sh order request success")
            }
            ACCEPT_STOCK_ORDER -> {
                Logs.info("confirm order success")
            }
            else -> {
                Logs.info("pre hk order request success")
            }
        }
    }

    /**
     * Each branch casts t to the type it expects and throws on a mismatch. A null t fails in every
     * branch except the default one.
     */
    override fun apply(t: Any?): Any? {
        return when (kind) {
            // Guava's Optional.get throws IllegalStateException when the Optional is absent, so an
            // empty input fails here instead of producing null.
            APPLY_HOT_RANK -> {
                (t as Optional<*>).get() as HotRankData
            }
            // Returns a value instead of rethrowing, so the caller receives an empty Optional
            // rather than the error. The log keeps only the message.
            APPLY_QUOTES_CACHE_ERROR -> {
                Logs.error("request quotes info from cache failed, error = %s", (t as Throwable).message)
                Optional.absent<Any>()
            }
            // Both pack branches wrap their input in DataPack with true. The list is cast only to
            // List<*>, so its element types are not checked here.
            APPLY_QUOTES_PACK -> {
                Optional.of(DataPack(true, t as List<*>))
            }
            APPLY_INDEX_DETAIL_PACK -> {
                Optional.of(DataPack(true, t as MarketIndexDetailResp))
            }
            // Only the fifth constructor argument is filled, with the Watchlist; the other eight
            // are null.
            APPLY_WATCHLIST_QUERY -> {
                t as Watchlist
                WatchlistQueryResp(null, null, null, null, t, null, null, null, null)
            }
            else -> {
                // 空响应映射为 Unit
                Unit
            }
        }
    }

    /**
     * The values are not contiguous, and the ACCEPT_ and APPLY_ sets do not overlap, so one int
     * picks a single branch across both methods.
     */
    companion object {
        const val ACCEPT_SYNC_INIT_WATCHLIST = 0

        /** Optional<HotRankData> → HotRankData */
        const val APPLY_HOT_RANK = 4

        const val ACCEPT_INDEX_DETAIL_ERROR = 5

        const val ACCEPT_CHECK_REMIND_ERROR = 6

        const val ACCEPT_GET_LAST_REMIND_ERROR = 7

        /** 行情缓存读取失败时返回 Optional.absent() */
        const val APPLY_QUOTES_CACHE_ERROR = 8

        /** List → Optional<DataPack> */
        const val APPLY_QUOTES_PACK = 9

        /** MarketIndexDetailResp → Optional<DataPack> */
        const val APPLY_INDEX_DETAIL_PACK = 10

        /** Watchlist → WatchlistQueryResp */
        const val APPLY_WATCHLIST_QUERY = 11

        const val ACCEPT_BUY_POWER = 12

        const val ACCEPT_CONFIRM_AMEND_ERROR = 14

        const val ACCEPT_PORTFOLIO_INFO = 15

        const val ACCEPT_QUOTE = 16

        const val ACCEPT_PORTFOLIO_QUOTE = 17

        const val ACCEPT_TRANS_PRE_MADE = 18

        const val ACCEPT_AMEND_PRE_ERROR = 19

        const val ACCEPT_AMEND_MADE = 20

        const val ACCEPT_HK_PRE_BASE_INFO = 21

        const val ACCEPT_HISTORY_TOKEN = 22

        const val ACCEPT_HISTORY_SECOND = 23

        const val ACCEPT_CONFIRM_ORDER_START = 24

        const val ACCEPT_HK_PRO_ORDER = 25

        const val ACCEPT_PORTFOLIO_HIGHLIGHT = 26

        const val ACCEPT_SH_PRE_ORDER = 27

        const val ACCEPT_STOCK_ORDER = 28
    }
}
