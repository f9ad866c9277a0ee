/*
 * Each instance serves as one of several Rx callbacks: a mapper, a consumer, a predicate or a
 * runnable. The integer fixed at construction picks a branch inside every method. The same number
 * means different things in different methods: type 3 in apply turns an error into an empty
 * Optional, while in accept it only logs. apply reshapes stream values by wrapping, unwrapping or
 * converting them, or by turning an error into an empty result. test, accept and call check a
 * value, log progress, or start a login check or end the process. The only state is the type, and
 * it never changes.
 */
package app.mapper

import android.os.Process
import android.util.Pair
import dialog.CallRunnable
import app.rx.functions.ResultPredicate
import app.rx.functions.ResultConsumer
import app.rx.functions.ResultMapper
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.net.utils.ActionException
import com.symetor.asia.middleware.router.agent.LoginNavigator
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.home.IndexQuoteResp
import com.symetor.asia.network.model.information.PortfolioNewsResp
import com.symetor.asia.network.model.market.BrokerHoldDetailResp
import com.symetor.asia.network.model.market.DerivativeResp
import com.symetor.asia.network.model.market.FinanceCompareResp
import com.symetor.asia.network.model.market.MarketOneConceptRankResp
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.SecurityInfoResp
import com.symetor.asia.network.model.market.TechnicalDataResp
import com.google.common.base.Optional
import org.reactivestreams.Subscription
import io.reactivex.disposables.Disposable

// Shared Rx callbacks; [type] selects which callback body runs.
class ActionCallbacks(@JvmField val type: Int) :
    ResultMapper, ResultConsumer, CallRunnable, ResultPredicate {
    /**
     * The type decides the result shape: 0, 1, 2, 7 and 10 wrap the input in Optional, 4 unwraps one,
     * 3 and 6 turn an error into absent, 22 pairs with true, and any other type maps a response.
     */
    override fun apply(t: Any): Any {
        // Each branch casts its input without checking, so a value of another class throws
        // ClassCastException. The type must match the position in the stream where the instance is
        // used.
        return when (type) {
            0 -> {
                val list = t as List<*>
                ;
                Optional.of(list)
            }
            1 -> {
                val technicalData = t as TechnicalDataResp
                ;
                Optional.of(technicalData)
            }
            2 -> {
                val conceptData = t as MarketOneConceptRankResp
                ;
                Optional.of(conceptData)
            }
            3 -> {
                // The company brief's cache read (HkBriefCompanyFrame): a failure becomes absent, so
                // the network result still follows.
                Logs.facade.error("query hk company brief from cache failed, error = ${(t as Throwable).message}")
                Optional.absent<Any>()
            }
            4 -> {
                // Guava's get() throws IllegalStateException on an absent Optional. test() below
                // reports presence, so a filter using it before this map keeps get() from seeing
                // an empty value.
                val optional = t as Optional<DerivativeResp>
                ;
                optional.get()
            }
            6 -> {
                val listCacheError = t as Throwable
                ;
                Logs.facade.error("query company detail data from cache failed, error = ${listCacheError.message}")
                // Like type 3, this logs the failure and returns an empty Optional instead of
                // passing the error on, so downstream receives a value rather than onError.
                Optional.absent<Any>()
            }
            7 -> {
                val businessData = t as DerivativeResp

                Optional.of(businessData)
            }
            // Type 10 wraps the value without a cast, so any class is accepted.
            10 -> Optional.of(t)
            22 -> {
                val list = t as List<*>
                ;
                // The result is an android.util.Pair with the Boolean first and the unchanged list
                // second.
                Pair(true, list)
            }
            else -> {
                val action = t as Data<List<SecurityInfoResp>>
                ;
                // For example, a successful response holding two SecurityInfoResp gives two
                // SecurityBasicInfo. Each copies stockName, marketCode, stockCode and stockType
                // into the builder. A null entity gives an empty list rather than null.
                if (action.isSuccess) {
                    val securityInfoList = action.entity
                    securityInfoList?.map {
                        SecurityBasicInfo.newBuilder()
                            .securityName(it.stockName)
                            .marketCode(it.marketCode)
                            .securityCode(it.stockCode)
                            .securityType(it.stockType)
                            .build()
                    } ?: emptyList()
                } else {
                    // When the response is not successful, its code and error are carried in an
                    // ActionException, which ends the Rx stream with onError.
                    throw ActionException(action.code, action.error)
                }
            }
        }
    }

    /**
     * test ignores the type, so every instance expects an Optional here and reports only whether
     * it holds a value.
     */
    override fun test(t: Any): Boolean {
        val action = t as Optional<DerivativeResp>
        ;
        return action.isPresent
    }

    /**
     * Every branch only writes a log line. The casts mostly go to nullable types, so a null input
     * is logged as "null" instead of failing.
     */
    override fun accept(consumer: Any?) {
        when (type) {
            3 -> {
                val conceptRankError = consumer as Throwable?
                ;

                Logs.facade.error("query one concept rank from cache failed, error = $conceptRankError")
            }
            5 -> {
                val listCache = consumer as Subscription?

                Logs.facade.info("start to query derivatives list")
            }
            9 -> {
                val listCache = consumer as FinanceCompareResp?

                Logs.facade.info("query finance compare success")
            }
            10 -> {
                val listCache = consumer as Throwable?

                Logs.facade.error("getStockNewsListData error = $listCache")
            }

            11 -> {
                val listCache = consumer as Throwable?

                Logs.facade.error("getStockReportListData error = $listCache")
            }

            12 -> {
                val listCache = consumer as Throwable?

                Logs.facade.error("getStockNoticeListData error = $listCache")
            }

            13 -> {
                val indicatorError = consumer as Throwable?
                ;

                Logs.facade.error("query finance indicator failed, error = $indicatorError")
            }

            15 -> {
                // This cast is non-nullable, so a null input throws here, unlike the other error
                // branches.
                val countError = consumer as Throwable
                ;

                Logs.facade.error("start count down, error = ${countError.message}")
            }
            14 -> {
                val listCache = consumer as Throwable?

                Logs.facade.error("getReportDetailsData error = $listCache")
            }

            17 -> {
                // The Disposable is cast but not used; this branch marks subscription time with a
                // log entry.
                consumer as Disposable?
                ;
                Logs.facade.info("App initial success")
            }
            19 -> {
                val securityInfoResp = consumer as IndexQuoteResp?
                ;
                Logs.facade.info("request home quote list success")
            }
            20 -> {
                val portfolioNews = consumer as PortfolioNewsResp?

                Logs.facade.info("request portfolio news list success")
            }
            21 -> {
                val disposable = consumer as Disposable?
                ;
                Logs.facade.info("start query portfolio news list")
            }
            23 -> {
                val securityInfoResp = consumer as BrokerHoldDetailResp?
                Logs.facade.info("get broker hold detail info success")
            }
            27 -> {
                val disposable=consumer as Disposable?
                Logs.facade.info("start to get warrants option list")
            }
            26 -> {
                val data=consumer as Data<*>?
                Logs.facade.info("get warrants option count success")
            }
            28 ->{
                val errorCache=consumer as Throwable?
                Logs.facade.error("get stock quote failed, error = $errorCache")
            }
            else ->
                Logs.facade.error("search stock in warrant page failed, error = ${consumer as Throwable?}")
        }
    }

    /**
     * call ignores any value and acts on the type alone: 16 starts a login status check with no
     * argument.
     */
    override fun call() {
        when (type) {
            16 -> {
                LoginNavigator.checkLoginStatus(null)
            }
            else -> {
                // Every other type kills the app's own process at once, so no code after this call
                // runs.
                Process.killProcess(Process.myPid())
            }
        }
    }


}
