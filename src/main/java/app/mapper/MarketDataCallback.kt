/*
 * Acts as an Rx predicate, mapper and consumer for many market-data requests, with taskId choosing
 * the branch in each method. test lets through only present Optionals. apply wraps responses in
 * Optional, turns failed cache reads into absent values, unwraps derivatives, gathers stock codes
 * from OCR results, or builds a stock query. accept logs the success or failure of each request.
 * Every branch casts its input, so a taskId paired with the wrong stream type throws
 * ClassCastException.
 */
package app.mapper

import app.rx.functions.ResultConsumer
import app.rx.functions.ResultMapper
import app.rx.functions.ResultPredicate
import app.rx.schedulers.SchedulerProvider
import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.photorecognition.OcrRecognition
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.information.PortfolioNewsResp
import com.symetor.asia.network.model.market.BrokerRatioMoreResp
import com.symetor.asia.network.model.market.BrokerTableData
import com.symetor.asia.network.model.market.CompanyDetailResp
import com.symetor.asia.network.model.market.DerivativeResp
import com.symetor.asia.network.model.market.HKCompanyResp
import com.symetor.asia.network.model.market.MainBusinessDetailData
import com.symetor.asia.network.model.market.SearchResp
import com.google.common.base.Optional

// taskId selects which callback this instance acts as
class MarketDataCallback(private val taskId: Int) : ResultMapper, ResultConsumer, ResultPredicate {

    // taskId -1: the doOnSubscribe hook of the stock news (listKind 0) / research report (1) list
    // requests, which logs the request it starts.
    private var marketCode: String? = null
    /**
     * These fields are set only by the secondary constructor and are read only by the -1 branch of
     * accept; with the primary constructor they stay null and 0.
     */
    private var stockCode: String? = null
    private var mark: String? = null
    private var listKind = 0

    /**
     * Delegating to this(-1) fixes taskId at -1; a kind of 0 logs a news request and any other
     * value logs a research report request.
     */
    constructor(marketCode: String, stockCode: String, mark: String?, kind: Int) : this(-1) {
        this.marketCode = marketCode
        this.stockCode = stockCode
        this.mark = mark
        this.listKind = kind
    }

    /**
     * Both branches return isPresent, so every taskId keeps only present values; input that is not
     * an Optional throws ClassCastException.
     */
    override fun test(t: Any): Boolean {
        val optional = t as Optional<*>
        return when (taskId) {
            4 -> {
                optional.isPresent
            }
            else -> {
                optional.isPresent
            }
        }
    }

    override fun apply(t: Any?): Any {
        when (taskId) {
            1 -> {
                val list = t as List<*>
                return Optional.of(list)
            }
            // The error is logged and replaced by an absent Optional, which test then rejects, so
            // a failed cache read yields no value downstream.
            3 -> {
                val error = t as Throwable
                Logs.facade.error("query company info data from cache failed, error = $error")
                return Optional.absent<Any>()
            }
            5 -> {
                val error = t as Throwable
                Logs.facade.error("query company detail data from cache failed, error = ${error.message}")
                return Optional.absent<CompanyDetailResp>()
            }
            // Optional.get throws on an absent value, so this branch only suits Optionals that
            // have already passed test.
            8 -> {
                val optional = t as Optional<*>
                return optional.get() as DerivativeResp
            }
            9 -> {
                val response = t as CompanyDetailResp
                return Optional.of(response)
            }
            10 -> {
                val result = t as HKCompanyResp
                return Optional.of(result)
            }
            11 -> {
                val error = t as Throwable
                Logs.facade.error("get derivatives list from cache failed, error = ${error.message}")
                return Optional.absent<DerivativeResp>()
            }
            // Codes from every OCR item are appended in item order, and duplicates are kept. An
            // OCR result with no items gives an empty list.
            25 -> {
                val ocr = t as OcrRecognition.OcrResult
                val stockCodes = mutableListOf<String>()
                ocr.items.forEach { item ->
                    stockCodes.addAll(item.extractStockCodes())
                }
                return stockCodes
            }
            else -> {
                // Any taskId not listed above lands here and expects a list of stock codes.
                val stockCodes = t as List<String>
                val subscribed = ApiProviders.getMarketProvider().queryStocks(stockCodes)
                    .subscribeOn(SchedulerProvider.background)
                // The result is an unsubscribed Single, not data, so nothing is queried until the
                // caller subscribes to it.
                return io.reactivex.internal.operators.single.SingleMap(subscribed, ActionCallbacks(25))
            }
        }
    }

    override fun accept(t: Any?) {
        when (taskId) {
            -1 -> {
                if (listKind == 0) {
                    Logs.facade.info("start to getStockNewsListData, marketCode = %s, stockCode = %s, mark = %s", marketCode, stockCode, mark)
                } else {
                    Logs.facade.info("start to getStockReportListData, marketCode = %s, stockCode = %s, mark = %s", marketCode, stockCode, mark)
                }
            }
            0 -> {
                val error = t as Throwable
                Logs.facade.error("query hgt quote info failed, error = $error")
            }
            2 -> {
                val error = t as Throwable
                Logs.facade.error("query one concept rank failed, error = $error")
            }
            // In this and the other success branches the cast only checks the payload type; the
            // value itself is not used.
            6 -> {
                val optional = t as Optional<*>
                Logs.facade.info("query one concept rank from cache success")
            }
            12 -> {
                val error = t as Throwable
                Logs.facade.error("query margin stock list failed, error = $error")
            }
            13 -> {
                val data = t as Data<*>
                Logs.facade.info("getStockNoticeListData success")
            }
            14 -> {
                val error = t as Throwable
                Logs.facade.error("getNoticeDetailsData error = $error")
            }
            15 -> {
                val error = t as Throwable
                Logs.facade.error("query watchlist failed, error = $error")
            }
            16 -> {
                val error = t as Throwable
                Logs.facade.error("App initial failed")
            }
            18 -> {
                val error = t as Throwable
                Logs.facade.info("request home quote list error = $error")
            }
            19 -> {
                val error = t as Throwable
                Logs.facade.info(" request portfolio news list error = $error")
            }
            20 -> {
                val news = t as PortfolioNewsResp
                Logs.facade.info("query portfolio news list success")
            }
            21 -> {
                val response = t as MainBusinessDetailData
                Logs.facade.info("request main business detail success")
            }
            22 -> {
                val detailInfo = t as BrokerTableData
                Logs.facade.info("load more broker hold detail info success")
            }
            23 -> {
                val error = t as Throwable
                Logs.facade.error("get broker hold detail info failed, error = ${error.message}")
            }
            24 -> {
                val response = t as BrokerRatioMoreResp
                Logs.facade.info("request broker ratio data success")
            }
            27 -> {
                val error = t as Throwable
                Logs.facade.error("get warrants option count failed, error = $error")
            }
            28 -> {
                val data = t as Data<*>
                Logs.facade.info("get warrants option list success")
            }
            else -> {
                val resp = t as SearchResp
                Logs.facade.info("search stock in warrant page success")
            }
        }
    }

    companion object {

        /**
         * Appends the boolean's text to the flag, so appendFlag("a", true) gives "atrue".
         */
        @JvmStatic
        fun appendFlag(flag: String, enable: Boolean): String {
            return StringBuilder(flag).append(enable).toString()
        }
    }
}
