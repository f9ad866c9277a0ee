/*
 * Adapts one small object to three RxJava-style roles: a one-argument mapper, a consumer and a
 * two-argument combiner. Which branch runs is picked by the integer `kind`, and the branch casts
 * the captured `payload` and `target` to the types it expects. The mapper caches a recommend list
 * or a notice detail as JSON before passing the result on. The consumer updates a screen or view
 * model for the response kind, most heavily the market index page, whose header list and frame
 * pager are rebuilt on each response. The combiner merges a local and a network watchlist through
 * the view model.
 */
package com.symetor.asia.market.detail.brief.presenter

import android.text.TextUtils
import android.util.Pair
import androidx.core.content.ContextCompat
import app.global.KLineGraph
import app.stock.cache.NewsDetailCache
import cn.belnorex.graph.helper.AnimationCallback
import cn.belnorex.logger.Logs
import stock.colors.StockColorUtil
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.view.SharesOwnershipChangeActivity
import com.symetor.asia.market.detail.brief.view.StockDividendActivity
import com.symetor.asia.market.detail.margin.MarginStockViewModel
import com.symetor.asia.market.detail.warrants.WarrantsSearchActivity
import com.symetor.asia.market.stock.LandscapeTechniqueActivity
import com.symetor.asia.market.stock.MarketIndexActivity
import com.symetor.asia.market.stock.helper.StockViewHelper
import com.symetor.asia.market.stock.viewmodel.StockDataPlaceholder
import com.symetor.asia.market.stock.viewmodel.StockFoldInformationItem
import com.symetor.asia.market.stock.viewmodel.StockHeaderModel
import com.symetor.asia.market.stock.viewmodel.SwitchListModel
import com.symetor.asia.market.stock.viewmodel.ViewPagerPage
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.market.MarginStockResp
import com.symetor.asia.network.model.market.MarketIndexDetailResp
import com.symetor.asia.network.model.market.NoticeDetailResp
import com.symetor.asia.network.model.market.RankItemResp
import com.symetor.asia.network.model.market.HKCompanyResp
import com.symetor.asia.network.model.market.SecurityListInfoDetail
import com.symetor.asia.resource.R as ResourceR
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import com.symetor.asia.trade.orderamend.viewmodel.AmendOrderViewModel
import com.symetor.asia.trade.portfolio.PortfolioMapService
import com.symetor.asia.trade.portfolio.viewmodel.PortfolioViewModel
import com.google.common.base.Optional
import market.constituent.ConstituentFrame
import ui.frame.FrameContract
import app.form.FormDraft
import app.rx.functions.Combiner
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.helper.AppUtils
import app.widget.JsonHelper
import keyboard.KeyboardController
import app.listener.QuoteLoader
import renvonex.CheckedChangeHandler
import app.hex.ParseUtils
import quote.QuoteDelayModel
import io.reactivex.SingleEmitter
import report.PageResult as ReportResult
import theme.ThemeColors
import app.watchlist.WatchlistViewModel2
import stock.StockPanel as WatchListData

/**
 * An instance has no state beyond its three fields, so the caller must pair `kind`, `payload` and
 * `target` with the interface method it wires the instance into; a mismatch fails with a
 * ClassCastException inside the stream.
 */
class BriefResultHandler : Mapper<Any?, Any?>, Consumer<Any?>, Combiner<Any?, Any?, Any?> {

    /**
     * apply(t) only tells 0 apart from every other value. accept has cases for 1, 2, 3, 6, 8, 9
     * and 10 and sends any other value to the margin branch. The combiner ignores it.
     */
    @JvmField
    val kind: Int

    /**
     * Holds a per-branch extra value: a market code, a notice title, a search key, rule code, an
     * animation callback, a nullable start id, a failure callback or a list of strings.
     */
    @JvmField
    val payload: Any?

    @JvmField
    val target: Any?

    constructor(kind: Int, payload: String?, target: Any?) {
        // This constructor only takes a String payload, so branches that need another payload type
        // use the (target, payload, kind) form.
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    /**
     * This is the form for payloads that are not strings, such as the animation callback in kind
     * 2, the Long start id in kinds 8 and 9, and the callback in kind 10.
     */
    constructor(target: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * Kind 0 stores the list as JSON in the loader's cache under the market code and returns the
     * same list paired with false. Every other kind turns a notice response into a
     * SecurityListInfoDetail and caches it.
     */
    override fun apply(t: Any?): Any? {
        return when (kind) {
            0 -> {
                val loader = target as BriefLoader
                val marketCode = payload as String
                val recommendList = t as List<*>
                loader.cache.put(marketCode, JsonHelper.gson.toJson(recommendList))
                Pair(false, recommendList)
            }
            else -> {
                val cache = target as NewsDetailCache
                val noticeTitle = payload as String
                val result = t as Data<NoticeDetailResp?>
                // Without an entity, nothing is cached, but a Data is still returned with the same
                // code and error and a null entity, so downstream code keeps the status.
                if (result.hasEntity()) {
                    val notice = result.entity as NoticeDetailResp
                    // Built from the notice's title, publish time and content. The file link is
                    // only settable afterwards.
                    val securityListInfoDetail = SecurityListInfoDetail(
                        notice.info_title,
                        notice.publish_time,
                        notice.content
                    )
                    securityListInfoDetail.setLink(notice.file_link)
                    // The key is the title passed in as payload, so a later notice with the same
                    // title replaces the earlier cached entry.
                    cache.noticeCache.put(
                        noticeTitle,
                        JsonHelper.gson.toJson(securityListInfoDetail as Any?)
                    )
                    Logs.e("getNoticeDetailsData success")
                    Data(result.code, result.error, securityListInfoDetail)
                } else {
                    Logs.e("getNoticeDetailsData success but data is null")
                    Data(result.code, result.error, null as SecurityListInfoDetail?)
                }
            }
        }
    }

    /**
     * Each branch reads its own meaning into `payload` and `target`. Kinds 1, 2 and 8 ignore `t`.
     */
    override fun accept(t: Any?) {
        when (kind) {
            1 -> {
                val warrantsEntity = payload as String
                val loader = target as QuoteLoader
                Logs.e("start to search stock in warrant page, key = $warrantsEntity")
                // With a null view, the loading state is simply not set.
                val warrantsSearchActivity = loader.view as WarrantsSearchActivity?
                warrantsSearchActivity?.setLoadingState(true)
            }
            2 -> {
                val viewModel = target as LandscapeTechniqueActivity
                val bufferResumer = payload as AnimationCallback
                // Runs on the chart's failure path. It cancels any pending loading indicator,
                // restarts the paused animation through the callback cast to
                // KLineGraph.AnimationResumer, then shows the generic message from
                // errorCodeMessage(null).
                viewModel.graphLayout.loadingHelper?.cancel()
                (bufferResumer as KLineGraph.AnimationResumer).resumeAnimation()
                ToastUtils.showToast(viewModel, AppUtils.errorCodeMessage(null))
            }
            3 -> {
                val mapService = target as PortfolioMapService
                val ruleCode = payload as String
                Logs.e("PortfolioMapService $ruleCode request success, iterator emitter onSuccess")
                // The safe cast makes a missing queue a no-op. When the queue exists, every queued
                // emitter gets the same result object. A null `t` fails the cast to Any before any
                // emitter is notified.
                val emitterQueue = mapService.pendingRequests.get(ruleCode) as? PortfolioMapService.SingleEmitterQueue<*>
                if (emitterQueue != null) {
                    val emitterIterator = emitterQueue.emitters()
                    while (emitterIterator.hasNext()) {
                        val emitter = emitterIterator.next() as SingleEmitter<Any?>
                        emitter.onSuccess(t as Any)
                    }
                }
            }
            // Rebuilds the whole market index page from one detail response: title, delay tip,
            // header list, pager frames and constituent lists. The payload is the market code.
            // `presenter.context` carries the last price from the previous call into this one.
            6 -> {
                val presenter = target as KeyboardController
                val marketCode = payload as String
                val result = t as MarketIndexDetailResp
                val activity = presenter.host as MarketIndexActivity
                val title = result.title ?: ""
                val content = result.subtitle?.content ?: ""
                val lastPrice = result.price?.lastPrice ?: ""
                val changeValue = result.price?.changeValue ?: ""
                val changeRatio = result.price?.changeRatio ?: ""
                // For example, a last price of 3050.12, a change of +12.30 and a ratio of +0.40%
                // give "3050.12 +12.30 +0.40%". Missing parts become empty strings.
                val titleText = "$lastPrice $changeValue $changeRatio"
                // parseInt throws NumberFormatException for both null and non-numeric text, so a
                // missing or bad ct falls back to 2.
                val headerColorIndex = try {
                    Integer.parseInt(result.price?.ct)
                } catch (e: NumberFormatException) {
                    2
                }
                activity.doubleTitleMenu.setTitleText(title)
                activity.constituentName = content
                activity.constituentCode = titleText
                activity.titleColorIndex = headerColorIndex
                activity.updateTitle(headerColorIndex, content, titleText)
                val tip = result.tip ?: ""
                val quoteTime = result.currentQuoteTime ?: ""
                // A null or non-numeric quote time becomes 0. The raw string is still passed on
                // alongside it.
                val quoteTimeValue = try {
                    java.lang.Long.parseLong(result.currentQuoteTime)
                } catch (e: NumberFormatException) {
                    0L
                }
                val clickCount = result.clickCountHk ?: ""
                (activity.findViewCached(R.id.layout_delay_top_tip) as QuoteTipView).setDelayModel(
                    QuoteDelayModel(
                        marketCode,
                        tip,
                        quoteTime,
                        quoteTimeValue,
                        clickCount,
                        true
                    )
                )
                val headerItems = ArrayList<Any>()
                // Null on the first response because it is only written at the end of this branch.
                // That makes hasPriceChanged false the first time.
                val previousLastPrice = presenter.context as String?
                val secuState = result.price?.secuState
                // a special trading state is shown instead of the price
                val showLastPrice = if (secuState != null && secuState.isNotEmpty() &&
                    !StockViewHelper.isGreyMarketToday(result.greyMarket)
                ) {
                    // The price is hidden only when the status text counts as non-normal. An empty
                    // state, or a grey market trading today, always shows the price.
                    !TradeStatusHelper.isNonNormalStatus(activity, TradeStatusHelper.getTradeStatusText(activity, result.price?.secuState ?: ""))
                } else {
                    true
                }
                val colorType = try {
                    Integer.parseInt(result.price?.ct)
                } catch (e: NumberFormatException) {
                    2
                }
                // Colour type 2 (also the parse fallback) uses one fixed resource colour. Other
                // types get their colour from StockColorUtil.
                val changeTextColor = if (2 == colorType) {
                    ContextCompat.getColor(activity, ResourceR.color.resource_color_959bb0)
                } else {
                    StockColorUtil.getChangeTextColor(colorType, activity)
                }
                val currentLastPrice = result.price?.lastPrice ?: "--"
                // A previous "10.5" and a current "10.6" give true. A null previous value, either
                // side being "--", or equal strings give false.
                val hasPriceChanged = previousLastPrice != null && "--" != currentLastPrice &&
                    "--" != previousLastPrice && previousLastPrice != currentLastPrice
                val priceText = if (showLastPrice) {
                    currentLastPrice
                } else {
                    result.price?.secuState ?: ""
                }
                val currency = result.price?.currency ?: ""

                // The colour follows the sign of comparing the current price to the previous one.
                // With 10.6 against 10.5 the comparison is positive; equal prices give 0.
                val translucentColor = StockColorUtil.getChangeTranslucentColor(
                    ParseUtils.parseFloatOr(currentLastPrice, 0.0f)
                        .compareTo(ParseUtils.parseFloatOr(previousLastPrice, 0.0f)),
                    activity
                )

                headerItems.add(
                    StockHeaderModel(
                        true,
                        marketCode,
                        priceText,
                        currency,
                        showLastPrice,
                        changeValue,
                        changeRatio,
                        changeTextColor,
                        translucentColor,
                        hasPriceChanged,
                        emptyList(),
                        emptyList()
                    )
                )

                val expanded = presenter.shifted
                // Carries the stored expanded flag into the fold list so its state survives the
                // rebuild.
                val checkedChangeHandler = CheckedChangeHandler(presenter, 0)
                val changedList = ArrayList<StockFoldInformationItem>()

                // item with zdk "2" is the reference value for the colored items
                val referenceValue = result.dataGrid?.filterNotNull()?.firstOrNull { "2" == it.zdk }?.value

                result.dataGrid?.filterNotNull()?.forEach {
                    val format = it.zdk ?: ""
                    val name = it.key ?: "--"
                    val itemValue = it.value ?: "--"

                    // Only zdk "3", "4" and "5" are coloured by their value against the reference.
                    // For example, 12.0 against a reference of 11.5 compares positive. All other
                    // items use the theme's primary text colour.
                    val color: Int = when (it.zdk) {
                        "3", "4", "5" -> StockColorUtil.getChangeTextColor(
                            ParseUtils.parseFloatOr(it.value, 0.0f)
                                .compareTo(ParseUtils.parseFloatOr(referenceValue, 0.0f)),
                            activity
                        )
                        else -> ContextCompat.getColor(activity, ThemeColors.primaryTextColor())
                    }
                    // Only outside the Hong Kong market and only for zdk "13".
                    val isSingleStock = !MarketUtils.isHongKongMarket(marketCode) && "13" == it.zdk
                    changedList.add(
                        StockFoldInformationItem(color, format, name, itemValue, isSingleStock)
                    )
                }
                // The header list order is fixed: price header, fold list, placeholder, then the
                // divider added below, and lastly an optional pager page.
                headerItems.add(
                    SwitchListModel(
                        expanded,
                        changedList,
                        checkedChangeHandler
                    )
                )
                headerItems.add(StockDataPlaceholder())
                // Both refresh indicators are stopped once a response is in hand.
                activity.imgBtnRefresh.stopRotation()
                (activity.findViewCached(R.id.srl_layout) as SkinSwipeRefreshLayout).isRefreshing = false
                activity.superGraphLayout.updateDetail(result)

                // A null or non-numeric count becomes 0, so the constituent frame is left out.
                val constituentCount = try {
                    Integer.parseInt(result.hasConstituents)
                } catch (e: NumberFormatException) {
                    0
                }
                val hasConstituents = constituentCount > 0

                // Only exactly 1 enables the derivatives frame. The parse fallback, Int.MAX_VALUE,
                // can never match it.
                val parseInt: Int = try {
                    Integer.parseInt(result.optionFlag)
                } catch (e: NumberFormatException) {
                    Int.MAX_VALUE
                }
                val hasContract = parseInt == 1

                // Cleared and refilled on every response, so the page shows only the latest
                // result.
                val viewPagerPageArrayList = activity.indexPageItems
                viewPagerPageArrayList.clear()

                val divider = DisclaimerStyle(
                    app.util.CommonUtils.dpToPx(10.0f),
                    app.util.CommonUtils.dpToPx(10.0f),
                    ContextCompat.getColor(activity, ThemeColors.separatorColor())
                )

                headerItems.add(divider)
                viewPagerPageArrayList.addAll(headerItems)

                // Frames are rebuilt in a fixed order, constituents first and then derivatives.
                // The cast at setFrameList requires the activity's list to actually be an
                // ArrayList.
                val frames = activity.frames as MutableList<Any>
                frames.clear()

                if (hasConstituents) {
                    frames.add(activity.constituentFrame)
                }
                if (hasContract) {
                    frames.add(activity.derivativesFrame)
                }
                val framePagerAdapter = activity.framePagerAdapter
                framePagerAdapter.setFrameList(frames as ArrayList<FrameContract>)

                // The current frame is resumed after the new frame list is set. A pager page is
                // appended only when at least one frame exists.
                framePagerAdapter.resumeCurrentFrame()
                if (hasConstituents || hasContract) {
                    // -2 marks an unset position
                    val currentPosition: Int = if (framePagerAdapter.currentPosition == -2) 0 else framePagerAdapter.currentPosition
                    viewPagerPageArrayList.add(ViewPagerPage(currentPosition))
                }

                // Called once, after the list is complete, so the adapter never sees a half-built
                // list.
                activity.indexPageAdapter.notifyDataSetChanged()
                if (hasConstituents) {
                    val info = result.constituents?.info ?: emptyList()
                    val infoList = result.constituents?.info
                    // `focus` must be a valid index into `info`, and a parse failure picks the
                    // first entry. A null entry, missing data or missing info gives an empty list.
                    val dataList = (if (infoList != null) {
                        val focus = try {
                            Integer.parseInt(result.constituents?.focus)
                        } catch (e: NumberFormatException) {
                            0
                        }
                        infoList[focus]?.data
                    } else {
                        null
                    }) ?: emptyList()
                    val frame = activity.constituentFrame
                    Logs.e("ConstituentFrame set tab title, size = %s", info.size)
                    // Needs at least three info entries. With fewer, the indexing throws.
                    frame.tabOne.text = info[0].title
                    frame.tabTwo.text = info[1].title
                    frame.tabThree.text = info[2].title

                    val selectedType = frame.selectedType
                    Logs.e("ConstituentFrame set rank item list, size = %s", dataList.size)
                    frame.selectedType = selectedType
                    // The adapter gets the frame's selected type together with the new data before
                    // it refreshes.
                    val adapter = frame.adapter
                    adapter.selectedType = selectedType
                    adapter.items = dataList
                    adapter.notifyDataSetChanged()

                    // A selected type outside 0..3 is clamped to 0 before it indexes the tab check
                    // ids.
                    val focus = if (frame.selectedType < 0 || frame.selectedType > 3) 0 else frame.selectedType
                    frame.tabGroup.check(ConstituentFrame.checkIds[focus])

                    // The delay footer text is set only when some item has delay "1", and only if
                    // the frame has a footer view.
                    if (dataList.any { rankItem: RankItemResp ->
                            TextUtils.equals(
                                rankItem.delay,
                                "1"
                            )
                        }) {
                        val footerView = frame.footerView
                        if (footerView != null) {
                            footerView.text = frame.context.getString(R.string.resource_delay_tips)
                            Logs.e("ConstituentFrame show footer view text")
                        }
                    }
                }
                // Saves this response's price, which may be null, for the comparison on the next
                // call.
                presenter.context = result.price?.lastPrice
            }
            // Only logs the request parameters. A null start id is logged as is.
            8 -> {
                val infoJson = target as SharesOwnershipChangeActivity
                val syncSwitch = payload as Long?
                Logs.e(
                    "start to request shares owner ship change, marketCode = %s, stockCode = %s, startId = %s",
                    *arrayOf(
                        infoJson.marketCode,
                        infoJson.stockCode,
                        syncSwitch
                    )
                )
            }
            // A null start id means a first page, so the items are replaced. A non-null id appends
            // the next page. A null data field shows the empty state and leaves the list
            // untouched.
            9 -> {
                val infoJson = target as StockDividendActivity
                val i = payload as Long?
                val stockListBean = t as ReportResult
                if (stockListBean.data != null) {
                    Logs.e("request stock dividend data success")
                    if (i == null) {
                        Logs.e("refresh the stock dividend list")
                        infoJson.dividendAdapter.setItems(stockListBean.data as List<HKCompanyResp.DividendsModel>)
                    } else {
                        infoJson.dividendAdapter.addItems(stockListBean.data as List<HKCompanyResp.DividendsModel>)
                    }
                    // The footer spinner stays only while the server reports more pages.
                    if (stockListBean.hasMore) {
                        infoJson.dividendAdapter.showFooterLoading()
                    } else {
                        infoJson.dividendAdapter.hideFooterLoading()
                    }
                    infoJson.resetLoadingState()
                } else {
                    infoJson.stateLayout.showEmpty()
                }
            }
            // Passes the error and the callback taken from the payload to the view model's static
            // failure handler.
            10 -> {
                val viewModel = target as PortfolioViewModel
                PortfolioViewModel.onPortfolioDataFailed(viewModel, payload as (Throwable) -> Unit, t as Throwable)
            }
            else -> {
                // The payload here is the code forwarded to updateQuote. Status is set to Success
                // before the quote is updated.
                val viewModel = target as MarginStockViewModel
                val activity = payload as String
                val firstAlarm = t as MarginStockResp
                viewModel.statusLiveData.setValue(Status.Success)
                viewModel.updateQuote(activity, firstAlarm)
            }
        }
    }

    /**
     * The local Optional may be absent, which becomes null. The network Optional must be present:
     * Guava's get() throws IllegalStateException on an absent value. The view model's
     * resolveUpdate makes the final decision.
     */
    override fun apply(t: Any?, u: Any?): Any {
        val viewModel = target as WatchlistViewModel2
        val list = payload as MutableList<String>?
        val local = t as Optional<*>
        val net = u as Optional<*>
        val localWatchlistBean = local.orNull() as WatchListData?
        val netWatchlistBean = net.get() as WatchListData
        return viewModel.resolveUpdate(list, localWatchlistBean, netWatchlistBean)
    }
}
