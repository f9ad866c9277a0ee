/*
 * Routes many unrelated Rx callbacks through one class. Each instance stores a kind code plus two
 * untyped values, arg and owner. The invoked callback selects a branch by kind and casts arg,
 * owner and the incoming value to whatever that branch expects. As a Consumer, accept pushes
 * results into screens and view models; as a one-argument Mapper, apply turns responses into new
 * values or follow-up singles. The two-argument apply and subscribe never read kind, and a
 * mismatched kind, arg and owner only fails at the cast, with ClassCastException.
 */
package app.market.callback

import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.rx.functions.Combiner
import app.barcode.DispatchingClickListener
import app.barcode.RankItemMapper
import app.order.OrderItem
import app.order.RouteHelper
import app.stock.cache.NewsDetailCache
import app.listener.QuoteLoader
import marketmodel.MarketPriceLimitItem
import marketmodel.MarketTabFeaturesItem
import marketmodel.MarketTabHeaderItem
import marketmodel.MarketTabHotTitleItem
import marketmodel.MarketTimesItem
import marketmodel.DelayTipItem
import marketmodel.MarketNavEntranceItem
import marketmodel.PricePoint
import app.hex.ParseUtils
import com.symetor.asia.resource.widget.stock.QuoteData
import index.IndexEntry
import report.PageResult
import account.model.CustomerAccount
import stock.colors.StockColorUtil
import app.widget.JsonHelper
import quote.QuoteDelayModel
import com.symetor.asia.market.R
import com.symetor.asia.market.controller.MarketRankFrame
import com.symetor.asia.market.detail.brief.view.SharesOwnershipChangeActivity
import com.symetor.asia.market.detail.margin.MarginStockViewModel
import com.symetor.asia.market.detail.news.InfoListDetailActivity
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.pdf.PdfiumActivity
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.middleware.download.FileAccess
import com.symetor.asia.middleware.helper.FileTypeMapper
import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.network.model.market.MarginStockResp
import com.symetor.asia.network.model.market.MarketQuotesResp
import com.symetor.asia.network.model.market.MinuteKBean
import com.symetor.asia.network.model.market.NewsDetailResp
import com.symetor.asia.network.model.market.RankItemData
import com.symetor.asia.network.model.market.SecurityListInfoDetail
import com.symetor.asia.network.model.trade.resp.OrderPayload
import com.symetor.asia.network.model.trade.resp.PortfolioQuoteResp
import com.symetor.asia.network.model.user.LoginData
import com.symetor.asia.network.transformer.ResponseDataNullException
import com.symetor.asia.trade.orderamend.viewmodel.AmendOrderViewModel
import com.symetor.asia.trade.portfolio.PortfolioMapService
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.account.AccountService
import com.symetor.asia.information.realtime.viewmodel.RealtimeViewModel
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.network.model.Data
import io.reactivex.internal.operators.single.SingleFlatMap
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import java.io.File
import kotlin.jvm.internal.Ref
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter
import io.reactivex.Single

/**
 * Construction never validates anything. The meaning and required type of arg and owner are fixed
 * only by the branch that later reads them, so a caller must pick kind and both values as one
 * matched set.
 */
class ResultDispatcher : Consumer<Any?>, Mapper<Any?, Any?>, Combiner<Any?, Any?, Any?>, ObservableOnSubscribe<Any?> {
    /**
     * Its type depends on kind: a String id, an activity, a View, a Class, a service or a list.
     * Each branch casts it without checking.
     */
    val arg: Any?
    val owner: Any?

    constructor(kind: Int, arg: String?, owner: Any?) {
        // This overload takes kind first and only accepts a String or null as arg. The overload
        // below takes kind last and accepts any arg.
        this.kind = kind
        this.owner = owner
        this.arg = arg
    }

    /**
     * Stores the same three fields as the constructor above; only the parameter order and the type
     * of arg differ.
     */
    constructor(arg: Any?, owner: Any?, kind: Int) {
        this.kind = kind
        this.arg = arg
        this.owner = owner
    }

    /**
     * Every branch returns, so the shared file variable is only assigned in kinds 1 and 2. Any
     * kind without its own branch, not just one value, falls to the margin-stock branch at the
     * end.
     */
    override fun accept(t: Any?) {
        var file: File
        when (this.kind) {
            // Here arg is the category id and is only used for logging. The Pair cast is
            // unchecked, so a wrong element type surfaces only when the result is read. Status is
            // set before the result, and setValue must run on the main thread.
            0 -> {
                val str = this.arg as String
                val realtimeViewModel = this.owner as RealtimeViewModel
                val taken = t as Pair<*, *>
                Logs.facade.info("query realtime news success, categoryId = %s", str)
                realtimeViewModel.loadStatus.value = Status.Success
                realtimeViewModel.loadResult.value = taken as Pair<Boolean, List<realtime.RealtimeItem>>
                return
            }
            // The downloaded file in t is only logged. The PDF is opened from the owner
            // FileAccess, not from t.
            1 -> {
                val pdfiumActivity = this.arg as PdfiumActivity
                val fileAccess = this.owner as FileAccess
                file = t as File
                Logs.facade.info("download success: %s", file.getAbsolutePath())
                pdfiumActivity.openPdf(fileAccess)
                return
            }
            // Opens the downloaded file in another app. The FileProvider authority is the package
            // name itself, so the manifest must declare a provider with exactly that authority, or
            // getUriForFile throws IllegalArgumentException.
            2 -> {
                val infoListDetailActivity = this.arg as InfoListDetailActivity
                val fileTypeMapper = this.owner as FileTypeMapper
                file = t as File
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.addFlags(268435456)
                intent.addFlags(1)
                intent.setDataAndType(
                    FileProvider.getUriForFile(
                        infoListDetailActivity,
                        infoListDetailActivity.packageName,
                        file
                    ), fileTypeMapper.mimeType
                )
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // VIEW action for this MIME type.
                infoListDetailActivity.startActivity(intent)
                return
            }
            // The emitted value t is ignored. The view is hidden first, then the optional owner
            // callback runs; a null owner just hides the view.
            3 -> {
                val view = this.arg as View
                val function0 = this.owner as Function0<Unit?>?
                view.visibility = View.GONE
                function0?.invoke()
                return
            }
            // Rebuilds the whole market tab from one quotes response, in this order: header,
            // optional nav entrance item, rank sections, optional price-limit row, optional delay
            // tip, then the disclaimer. The list and the delay model then go to the fragment. The
            // loader's subscription list holds the previous index entries and is compared against
            // here.
            7 -> {
                val quoteLoader = this.owner as QuoteLoader
                val marketId = this.arg as String
                val marketQuotesResp = t as MarketQuotesResp
                val marketRankFrame = quoteLoader.view as MarketRankFrame
                // requireContext, and requireView below, throw IllegalStateException if the
                // fragment is detached or its view is gone when the response arrives.
                val requireContext = marketRankFrame.requireContext()
                val quoteDatas = quoteLoader.subscription as ArrayList<IndexEntry>
                val frame = quoteLoader.context as MarketNavEntranceItem?
                val list = mutableListOf<Any>()
                val index = marketQuotesResp.index
                val focusIndex = index?.focusIndex
                // A null or non-numeric focusIndex leaves 0, because Integer.parseInt(null) also
                // throws NumberFormatException.
                var focusPosition = 0
                try {
                    focusPosition = Integer.parseInt(focusIndex)
                } catch (e: NumberFormatException) {
                    // not a number: the default stays
                }
                val index2 = marketQuotesResp.index
                val dataBean = index2?.dataBean
                val arrayList = ArrayList<IndexEntry>()
                if (dataBean != null) {
                    for (indexItemData in dataBean) {
                        // the cached item of the same exchange and security, if any
                        val quoteData = quoteDatas.firstOrNull { value ->

                            val i = value.exchangeId + value.sctyId
                            // Null ids count as empty strings on the new side. A match compares
                            // exchange id followed by security id, so exchange "A" with id "1"
                            // matches a cached entry whose ids join to "A1".
                            var exchangeId = indexItemData.exchangeId
                            if (exchangeId == null) {
                                exchangeId = ""
                            }
                            var sctyId = indexItemData.sctyId
                            if (sctyId == null) {
                                sctyId = ""
                            }
                            return@firstOrNull i == exchangeId + sctyId
                        }
                        // compare is the sign of the price move for the highlight. With no cached
                        // entry it is the sign of changeValue, and null or "--" gives 0. Otherwise
                        // it compares the new last price against the cached price: 101.5 against
                        // 100.0 gives 1, and equal prices give 0, so the flag compare != 0 is
                        // false.
                        val compare = if (quoteData == null) {
                            val changeValue = indexItemData.changeValue
                            if (changeValue == null || changeValue == "--") {
                                0
                            } else {
                                java.lang.Float.compare(
                                    ParseUtils.parseFloatOr(
                                        changeValue, 0.0f
                                    ), 0.0f
                                )
                            }
                        } else {
                            var lastPriceText = indexItemData.lastPrice
                            if (lastPriceText == null) {
                                lastPriceText = ""
                            }
                            java.lang.Float.compare(
                                ParseUtils.parseFloatOr(
                                    lastPriceText, 0.0f
                                ), ParseUtils.parseFloatOr(
                                    quoteData.quote.price, 0.0f
                                )
                            )
                        }
                        val itemClickListener = DispatchingClickListener(
                            indexItemData, requireContext, 0
                        )
                        var secuAbbr = indexItemData.secuAbbr
                        if (secuAbbr == null) {
                            secuAbbr = ""
                        }
                        val englishName = indexItemData.englishName
                        val c = MarketHelper.getBilingualName(
                            secuAbbr, englishName ?: ""
                        )
                        val lastPrice = indexItemData.lastPrice
                        val quoteData2 = QuoteData(
                            c,
                            lastPrice ?: "",
                            indexItemData.changeValue ?: "",
                            indexItemData.changeRatio ?: "",
                            StockColorUtil.getChangeTextColor(
                                try {
                                    // A null or non-numeric colorType becomes 0 before the text
                                    // color is looked up.
                                    Integer.parseInt(indexItemData.colorType)
                                } catch (e2: NumberFormatException) {
                                    // not a number
                                    0
                                }, requireContext
                            ),
                            compare != 0,
                            StockColorUtil.getChangeTranslucentColor(
                                compare, requireContext
                            )
                        )
                        arrayList.add(
                            IndexEntry(
                                itemClickListener,
                                quoteData2,
                                indexItemData.exchangeId ?: "",
                                indexItemData.stockType ?: "",
                                indexItemData.sctyId ?: ""
                            )
                        )
                    }
                }
                // The cast is unchecked. A null minute list becomes empty, which yields no chart
                // items, and each MinuteKBean yields exactly one MarketTimesItem.
                var minuteKBean = marketQuotesResp.minute as List<MinuteKBean>?
                if (minuteKBean == null) {
                    minuteKBean = emptyList()
                }
                val timesItems = ArrayList<MarketTimesItem>()
                for (minuteKBean2 in minuteKBean) {
                    val pricePoints = ArrayList<PricePoint>()
                    val allData = minuteKBean2.allData
                    if (allData != null) {
                        for (quoteResp in allData) {
                            pricePoints.add(
                                PricePoint(
                                    quoteResp.lastPrice ?: "", try {
                                        // A null or non-numeric volume becomes 0. Amount and
                                        // average price go through the parse helpers with 0 passed
                                        // as the fallback.
                                        java.lang.Long.parseLong(quoteResp.volume)
                                    } catch (e3: NumberFormatException) {
                                        // not a number
                                        0L
                                    },
                                    ParseUtils.parseDoubleOr(
                                        quoteResp.amount, 0.0
                                    ),
                                    ParseUtils.parseFloatOr(
                                        quoteResp.averagePrice, 0.0f
                                    ),
                                    quoteResp.minuteHourTime ?: ""
                                )
                            )
                        }
                    }
                    val ipoPrice = minuteKBean2.ipoPrice
                    val ipoPriceText = ipoPrice ?: ""
                    val quote = minuteKBean2.quote
                    // A null quote passes null to the helper, so the previous close falls back to
                    // the 0.0f given here. A null date becomes an empty string.
                    val prevClose = ParseUtils.parseFloatOr(
                        quote?.prevClosePrice, 0.0f
                    )
                    val quote2 = minuteKBean2.quote
                    var date = quote2?.date
                    if (date == null) {
                        date = ""
                    }
                    timesItems.add(MarketTimesItem(ipoPriceText, prevClose, date, pricePoints))
                }
                // The header item is added even when no index or chart data came back, and it is
                // always the first entry in the list.
                list.add(MarketTabHeaderItem(focusPosition, arrayList, timesItems))
                // The nav entrance item comes from the loader's context and is placed directly
                // after the header only when it is non-null.
                if (frame != null) {
                    list.add(frame)
                }
                var rank = marketQuotesResp.rank
                if (rank == null) {
                    rank = emptyList<RankItemData>()
                }
                val rankItems = ArrayList<Any>()
                // showType "1" becomes a hot-title section and "3" becomes a features section. Any
                // other showType, including null, is dropped. In both kept branches, reverse
                // defaults to 0 when missing or non-numeric.
                for (rankItemData in rank) {
                    val showType = rankItemData.showType
                    val title = rankItemData.title ?: ""
                    if (showType == "1") {
                        var reverse = 0
                        try {
                            reverse = Integer.parseInt(rankItemData.reverse)
                        } catch (e5: NumberFormatException) {
                            // not a number: the default stays
                        }
                        var listType = rankItemData.listType ?: ""
                        var dataPopular = rankItemData.dataPopular
                        if (dataPopular == null) {
                            dataPopular = emptyList()
                        }
                        rankItems.add(
                            MarketTabHotTitleItem(
                                title,
                                marketId,
                                reverse,
                                listType,
                                RankItemMapper.toRankItems(requireContext, marketId, listType, dataPopular)
                            )
                        )
                    } else if (showType == "3") {
                        var reverse = 0
                        try {
                            reverse = Integer.parseInt(rankItemData.reverse)
                        } catch (e6: NumberFormatException) {
                            // not a number: the default stays
                        }
                        // Holds the parsed sortField, defaulting to 0. The string list type is
                        // kept separately in listType2 and passed to both the mapper and the item.
                        var listType = 0
                        try {
                            listType = Integer.parseInt(rankItemData.sortField)
                        } catch (e7: NumberFormatException) {
                            // not a number: the default stays
                        }
                        var listType2 = rankItemData.listType
                        if (listType2 == null) {
                            listType2 = ""
                        }
                        var dataPopular = rankItemData.dataPopular
                        if (dataPopular == null) {
                            dataPopular = emptyList()
                        }
                        rankItems.add(
                            MarketTabFeaturesItem(
                                title,
                                marketId,
                                reverse,
                                listType,
                                RankItemMapper.toRankItems(requireContext, marketId, listType2, dataPopular),
                                listType2
                            )
                        )
                    }
                }
                list.addAll(rankItems)
                // Runs only for the market id "hgt". The price-limit row needs at least two
                // entries: a size of 0 or 1 drops it, entries 0 and 1 are used, and any later
                // entries are ignored. The !! throws NullPointerException if either entry is null.
                if ("hgt" == marketId) {
                    val priceLimit = marketQuotesResp.priceLimit
                    if (priceLimit != null) {
                        var data = priceLimit.data
                        if (data != null) {
                            if (data.size <= 1) {
                                data = null
                            }
                            if (data != null) {
                                val priceLimit2 = marketQuotesResp.priceLimit
                                val title2 = priceLimit2?.title
                                val priceLimitTitle = title2 ?: ""
                                val data2 = data.get(0)
                                val data3 = data.get(1)
                                list.add(MarketPriceLimitItem(priceLimitTitle, data2!!, data3!!))
                            }
                        }
                    }
                }
                // Only delay "1" counts as delayed. When delayed, the tip item is added and the
                // disclaimer's first argument is 0; otherwise it is 15 dp converted to pixels.
                val delayed = marketQuotesResp.delay == "1"
                if (delayed) {
                    list.add(DelayTipItem(R.string.resource_delay_tips))
                }
                list.add(
                    DisclaimerStyle(
                        if (delayed) {
                            0
                        } else {
                            app.util.CommonUtils.dpToPx(15.0f)
                        }, 6
                    )
                )
                val delayTip = marketQuotesResp.delayTip ?: ""
                val currentQuoteTime = marketQuotesResp.currentQuoteTime ?: ""
                // currentQuoteTime is kept both as its raw string and as a parsed long, and the
                // long is 0 when the string is null or non-numeric.
                val quoteTime: Long = try {
                    java.lang.Long.parseLong(marketQuotesResp.currentQuoteTime)
                } catch (e8: NumberFormatException) {
                    // not a number
                    0L
                }
                val leftCount = marketQuotesResp.leftCount ?: ""
                val quoteDelayModel =
                    QuoteDelayModel(marketId, delayTip, currentQuoteTime, quoteTime, leftCount, true)

                // The pair is built and immediately unpacked again. first is the finished list and
                // second is the delay model.
                val pair = Pair(list as List<Any>, quoteDelayModel)

                val first = pair.first as List<Any>
                val second = pair.second as QuoteDelayModel
                // The header's index entries replace the loader's cached list. This happens only
                // after every comparison above, so the next response is compared against this
                // response's prices.
                val find = first.firstOrNull { any -> any is MarketTabHeaderItem }
                val fVar = if ((find is MarketTabHeaderItem)) {
                    find
                } else {
                    null
                }
                if (fVar != null) {
                    quoteDatas.clear()
                    quoteDatas.addAll(fVar.indexItems)
                }
                // The UI updates run in sequence: hide loading, show content or the empty state,
                // stop the refresh spinner, replace the adapter's backing list with a full notify,
                // then update the delay tip view.
                val quoteQuotes = marketRankFrame.items
                val failedLoadingEmptyLayout =
                    marketRankFrame.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout
                failedLoadingEmptyLayout.hideLoading()
                if (first.isNotEmpty()) {
                    failedLoadingEmptyLayout.showContent()
                } else {
                    failedLoadingEmptyLayout.showEmpty()
                }
                (marketRankFrame.requireView().findViewById<View>(R.id.srl_layout) as SkinSwipeRefreshLayout).isRefreshing = false
                quoteQuotes.clear()
                quoteQuotes.addAll(first)
                marketRankFrame.adapter.notifyDataSetChanged()
                (marketRankFrame.requireView().findViewById<View>(R.id.layout_delay_top_tip) as QuoteTipView).setDelayModel(second)
                return
            }
            // A null owner means a first-page load, so setItems replaces the list; a non-null
            // owner appends with addItems. When data is null, only the empty state is shown and
            // resetLoadingState is skipped.
            11 -> {
                val activity = this.arg as SharesOwnershipChangeActivity
                val memberIds = this.owner as Long?
                val props = t as PageResult
                val list = props.data
                if (list != null) {
                    val sharesOwnershipChangeActivity = activity
                    Logs.facade.info("request shares owner ship change data success")
                    if (memberIds == null) {
                        Logs.facade.info("refresh the shares owner ship change list")
                        sharesOwnershipChangeActivity.adapter.setItems(list as List<com.symetor.asia.network.model.market.HKCompanyResp.StockOwnershipChgModel>)
                    } else {
                        sharesOwnershipChangeActivity.adapter.addItems(list as List<com.symetor.asia.network.model.market.HKCompanyResp.StockOwnershipChgModel>)
                    }
                    // The footer spinner stays visible only while the page result reports more
                    // data.
                    if (!props.hasMore) {
                        sharesOwnershipChangeActivity.adapter.hideFooterLoading()
                    } else {
                        sharesOwnershipChangeActivity.adapter.showFooterLoading()
                    }
                    sharesOwnershipChangeActivity.resetLoadingState()
                    return
                }
                val sharesOwnershipChangeActivity2 = activity
                sharesOwnershipChangeActivity2.stateLayout.showEmpty()
                return
            }
            else -> {
                // Fallback for any kind not matched above. Status is set to Success before
                // updateQuote runs, with arg as the market id.
                val marginStockViewModel = this.owner as MarginStockViewModel
                val marketId2 = this.arg as String
                val marginStockResp = t as MarginStockResp
                marginStockViewModel.statusLiveData.value = Status.Success
                marginStockViewModel.updateQuote(marketId2, marginStockResp)
                return
            }
        }
    }

    override fun apply(input: Any?): Any? {
        // Holds the result for kinds 4 and 6, and stays null when kind 4 finds no order or kind 6
        // gets no entity.
        var date: Any? = null;

        when (this.kind) {
            // Flattens the details of every non-null DO info into OrderItems, mapped with the
            // market type and the owner account. It then returns the first item whose orderNo
            // equals arg, or null. If order numbers repeat, the first one in flattened order wins.
            4 -> {
                val tradeAccountBean = this.owner as TradeAccountBean
                val bOrderNo = this.arg as String
                val arrayList = ArrayList<OrderItem>()
                val rsDOInfos = (input as OrderPayload).rsDOInfos
                if (rsDOInfos != null) {
                    for (doInfoItem in rsDOInfos) {
                        if (doInfoItem != null) {
                            val details = doInfoItem.details
                            if (details != null) {
                                arrayList.addAll(
                                    RouteHelper.mapOrderItems(
                                        doInfoItem.marketType,
                                        details,
                                        tradeAccountBean
                                    )

                                )
                            }
                        }
                    }
                }
                for (orderItem in arrayList) {
                    if (orderItem.orderNo == bOrderNo) {
                        date = orderItem

                        break
                    }
                }
                return date
            }

            // The input must be Data wrapping a NewsDetailResp. The same code and error are
            // returned in a new Data, carrying the built detail, or null when there is no entity.
            6 -> {
                val newsDetailCache = this.owner as NewsDetailCache
                val newsId = this.arg as String



                val data = input
                if ((data as Data<NewsDetailResp>).hasEntity()) {
                    val newsDetailResp = data.entity
                    val detail = SecurityListInfoDetail(
                        newsDetailResp.title,
                        newsDetailResp.time,
                        newsDetailResp.content
                    )
                    // The setters are chained, so each of them returns the same detail object.
                    detail.setLink(newsDetailResp.link).setSource(newsDetailResp.source)
                        .setType(newsDetailResp.type)
                    date = detail

                        // The detail is cached as a Gson JSON string keyed by arg, but only when
                        // an entity exists.
                        newsDetailCache.detailsCache.put(newsId, JsonHelper.gson.toJson(date))
                    Logs.facade.info("getNewsDetailsData success")
                } else {
                    Logs.facade.info("getNewsDetailsData success but data is null")
                }
                return Data(data.code, data.error, date)
            }

            // arg is a list of ids and owner is a list of id pairs aligned with it by position.
            // Quote map keys missing from arg are skipped, and a key listed twice in arg resolves
            // to its first position. For example, with arg ["a","b"], key "b" reads owner[1].
            9 -> {
                val scin = this.arg as ArrayList<String?>
                val existence = this.owner as ArrayList<Pair<String?, String?>>

                val mapData = (input as PortfolioQuoteResp).quoteMap
                // A null quote map gives an empty list instead of an error.
                if (mapData == null) {
                    return emptyList<StockBaseBean>()
                }
                val baseBeans = ArrayList<StockBaseBean>()

                val entries = mapData.entries

                // existence is read at the key's position in scin, so it must hold a pair for
                // each position of scin, or the lookup throws IndexOutOfBoundsException.
                for ((key, value1) in entries) {
                    var baseItem:StockBaseBean ? = null
                    if (scin.contains(key)) {
                        val infoPair = existence[scin.indexOf(key)]
                        val first = infoPair.first as String?
                        val second = infoPair.second as String?
                        baseItem = StockBaseBean(
                            first ?: "",
                            second ?: "",
                            value1?.stockName ?: "",
                            value1?.stockName ?: "",
                            value1?.stockNameEn ?: "",
                            value1?.stockType ?: ""
                        )
                    }

                    if (baseItem != null) {
                        baseBeans.add(baseItem)
                    }
                }

                return baseBeans
            }

            // Stores the emitted string as the profile's biometricsVersion, then returns the owner
            // SingleFlatMap unchanged, so the chain continues with that prebuilt single.
            12 -> {
                val accountService = this.arg as AccountService
                val singleFlatMap = this.owner as SingleFlatMap<*, *>

                val sctyId = input as String
                accountService.userProfile.biometricsVersion = sctyId
                return singleFlatMap
            }

            else -> {
                // The default branch handles login. It runs for any kind other than 4, 6, 9 and
                // 12, with arg as the user name.
                val accountService2 = this.owner as AccountService
                val userName = this.arg as String


                val loginData = input as LoginData
                // The current account is replaced and overrideActive is set before validation, so
                // even a failing response leaves a fresh CustomerAccount in place.
                accountService2.currentAccount = CustomerAccount()
                accountService2.overrideActive = true


                val realUin = loginData.uin
                val allSession = loginData.session
                val clientID = loginData.rndKey
                // A null or empty uin, session or rndKey makes the branch return an error single
                // carrying ResponseDataNullException, leaving the profile fields untouched.
                if (
                    realUin == null || realUin.isEmpty() || allSession == null || allSession.isEmpty() || clientID == null || clientID.isEmpty()
                ) {
                    Logs.facade.info("uin is empty or session is empty or rndKey is empty, throw ResponseDataNullException")
                    return Single.error<Any>(ResponseDataNullException())
                }
                // The user name, uin, session and rndKey are written to the account and profile
                // before loadCcbaProfile runs, and that call receives the updated profile.
                accountService2.currentAccount.accountId = userName
                accountService2.userProfile.accountInfo.accountName = userName
                accountService2.userProfile.accountInfo.uin = realUin
                accountService2.userProfile.accountInfo.session = allSession
                accountService2.userProfile.accountInfo.rndKey = clientID
                return AccountService.loadCcbaProfile(accountService2.userProfile)
            }
        }
    }

    override fun subscribe(emitter: ObservableEmitter<Any?>) {
        // Emits owner cast to the Class held in arg. A non-matching owner makes cast throw
        // ClassCastException. A null owner passes the cast, but the RxJava 2 emitter turns a null
        // onNext into an error. onComplete is never called.
        emitter.onNext((this.arg as Class<*>).cast(this.owner))
    }

    /**
     * Read by accept and by the one-argument apply to pick a branch; subscribe and the
     * two-argument apply ignore it.
     */
    val kind: Int

    /**
     * Combines buy power with a margin cash string for the owner account. It writes both into that
     * account's capital info, then posts the account number and the pair to LiveData; postValue
     * may run on any thread.
     */
    override fun apply(value1: Any?, value2: Any?): Any {

        val tradeAccountBean = this.owner as TradeAccountBean
        val buyPower = value1 as AccountBuyPower
        val marginCash = value2 as String
        val pair = AccountBuyPowerAndMarginCash(marginCash, buyPower)
        val accountNum = tradeAccountBean.accountNum
        val state = (arg as PortfolioMapService).getAccountState(accountNum)
        state.capitalInfo.buyPower = pair.buyPower
        state.capitalInfo.marginAvailCash = pair.marginAvailCash
        (arg as PortfolioMapService).buyPowerAndMarginData.postValue(Pair(accountNum, pair))
        return pair
    }

}
