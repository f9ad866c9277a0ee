/*
 * Routes LiveData updates to the screens, views, view holders and view models that observe them,
 * using one observer class for all of them. Each instance pairs a target with a case number, and
 * onChanged casts both the target and the new value to the types that case expects. Each case then
 * changes only that target: it shows or hides views, swaps adapter rows, relabels controls or
 * writes another LiveData. Because the casts are unchecked, a caseId that does not match its
 * target's type fails with a cast exception at the first update.
 */
package com.symetor.asia.home.viewmodel

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.R
import com.symetor.asia.information.comment.NewestNewsFragment
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.information.rumor.RumorNewsFragment
import com.symetor.asia.market.R as MarketR
import com.symetor.asia.market.controller.HotRankActivity
import com.symetor.asia.market.controller.MarketTabFragment
import com.symetor.asia.market.detail.ahstock.SoltaDorActivity
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.model.PortfolioMarketBean
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.NonHorizontalInterceptedSwipeRefreshLayout
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import com.symetor.asia.trade.R as TradeR
import com.symetor.asia.trade.base.TradeHasAccountFragment
import com.symetor.asia.trade.orderamend.viewbinder.AmendOrderInfoViewBinder
import com.symetor.asia.trade.orderamend.viewbinder.AmendOrderSingleOperatorViewBinder
import com.symetor.asia.trade.orderstatus.viewbinder.OrderFilterItemViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderAmountViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderExpireDateViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderOperatorViewBinder
import com.symetor.asia.trade.shortcut.TradeShortcutContainer
import com.symetor.asia.trade.shortcut.order.OrderShortCutView
import com.symetor.asia.trade.shortcut.portfolio.PortfolioView
import com.symetor.asia.trade.widget.ListBottomMoreItem
import com.symetor.asia.trade.widget.OrderWidgetViewModel
import com.symetor.asia.trade.widget.PositionStockView
import com.symetor.asia.trade.widget.TodayOrderView
import com.symetor.asia.watchlist.R as WatchlistR
import com.symetor.asia.watchlist.roottab.view.WatchlistBaseFragment
import com.symetor.asia.watchlist.roottab.view.WatchlistRecentFragment
import marketmodel.DelayTipItem
import marketmodel.HotRankResult
import java.util.Calendar
import models.TypeRegistration
import trade.order.OrderFilter
import app.form.FormDraft
import trade.model.DateRangeState
import trade.model.InputError
import trade.model.InputErrorState
import trade.model.MarketStatusChecker
import trade.model.MarketStatusError
import trade.model.OrderType
import trade.model.OrderTypeState
import quote.QuoteDelayModel
import stock.TipsConfig
import stock.search.StockSearchPopup
import app.hex.DateUtils
import app.hex.ParseUtils
import app.hex.StringUtils

/**
 * Shared LiveData observer: [caseId] selects which screen or view [target] is and how it reacts to a new value.
 */
class ViewModelObserver(@JvmField val target: Any?, @JvmField val caseId: Int) : Observer<Any?> {

    /**
     * Makes an observer for an expiry-date view holder with case 8. Only the view holder is kept
     * as the target; the binder argument is not stored.
     */
    constructor(
        binder: PlaceOrderExpireDateViewBinder,
        viewHolder: PlaceOrderExpireDateViewBinder.ViewHolder
    ) : this(viewHolder, 8)

    /**
     * Wraps a plain callback with case 23, so every AccountStatus value is passed straight to it.
     */
    constructor(function: (AccountStatus) -> Unit) : this(function, 23)

    /**
     * Picks the branch by caseId; any number not listed below, including 19, falls to the final
     * branch and needs a RealTimeFragment target. Most branches ignore a null value, but cases 8,
     * 13 and 23 behave differently on null.
     */
    override fun onChanged(it: Any?) {
        when (caseId) {
            // Portfolio values from the network arrive tagged with the account number they were
            // fetched for.
            0 -> {
                val pair = it as Pair<String, Map<String, PortfolioMarketBean?>>
                val vm = target as HomePortfolioViewModel
                val liveData = vm.portfolioLiveData
                // Drops results that belong to an account other than the one now selected, for
                // example a late reply after the user switched accounts.
                if (vm.switchAccountViewModel?.currentAccountNum != pair.first) return
                val portfolioMarketBeanMap = pair.second
                //先设置港股
                val hkValue =
                    portfolioMarketBeanMap["hk"]?.portfolioMarketValue
                        ?: ""
                // A missing hk entry gives an empty value and time rather than null.
                val shValue =
                    portfolioMarketBeanMap["sh"]?.portfolioMarketValue
                // Edits the current object in place and then assigns it back, so observers of
                // portfolioLiveData are notified. If the LiveData holds no value yet, nothing is
                // updated.
                liveData.value?.apply {
                    value = hkValue
                    time = portfolioMarketBeanMap["hk"]?.portfolioMarketTime
                        ?: ""
                    liveData.value = this
                }
            }
            // Case 22 below does the same for NewestNewsFragment: the value pairs a has-more flag
            // with the page of items.
            1 -> {
                val fragment = target as RumorNewsFragment
                val pair = it as Pair<Boolean, List<*>>?
                pair?.let {
                    val isHasMore = pair.first
                    val list = pair.second
                    Logs.e("RumorNewsFragment list isEmpty is ${list.isEmpty()}")
                    // An empty list shows the empty layout but still goes on to clear the adapter
                    // and finish the load below.
                    if (list.isEmpty()) {
                        fragment.requireView()
                            .findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showEmpty()
                    } else {
                        fragment.requireView()
                            .findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideEmpty()
                    }
                    fragment.adapter.items = list
                    // Passing isHasMore tells the load-more wrapper whether another page may be
                    // requested.
                    fragment.loadMoreWrapper.finishLoad(isHasMore)
                }
            }
            // Once an account is known, the shortcut guide is shown. isFirstLoad is then set to
            // true, so later updates on the same activity do not show it again.
            2 -> {
                val activity = target as MarketStockActivity
                val accountBean = it as TradeAccountBean?
                if (accountBean != null) {
                    if (!activity.isFirstLoad) {
                        activity.isFirstLoad = true
                            activity.showStockShortcutGuide()
                    }
                }
            }
            // Labels the current-account checkbox with the account kind and number; case 10 does
            // the same for the trade shortcut container.
            3 -> {
                val fragment = target as TradeHasAccountFragment
                val accountBean = it as TradeAccountBean?
                if (accountBean != null) {
                    fragment.requireView().findViewById<CheckBox>(TradeR.id.cb_current_label).text =
                        fragment.getString(
                                TradeR.string.resource_current_account,
                                when (accountBean.accountType) {
                                    // context!! throws if the fragment has been detached when the
                                    // update arrives.
                                    TradeAccountType.Normal -> fragment.context!!.getString(
                                        MiddlewareR.string.resource_cash_account
                                    )
                                    TradeAccountType.Margin -> fragment.context!!.getString(
                                        MiddlewareR.string.resource_margin_account
                                    )
                                },
                                accountBean.accountNum
                            )
                }
            }
            // Fills the amend-order header from the draft's key and title; a null draft leaves the
            // texts unchanged.
            4 -> {
                val viewHolder = target as AmendOrderInfoViewBinder.ViewHolder
                (it as FormDraft?)?.let { formDraft: FormDraft ->
                    viewHolder.accountNumberText.text = formDraft.key
                    viewHolder.orderNumberText.text =
                            StringUtils.subStringSafe(formDraft.title, 8, formDraft.title)
                }
            }
            5 -> {
                val viewHolder = target as AmendOrderSingleOperatorViewBinder.ViewHolder
                (it as MarketStatusChecker?)?.let { checker: MarketStatusChecker ->
                    val operatorButton = viewHolder.operatorButton
                    val operatorDisableButton = viewHolder.operatorDisableButton
                    // When the market cannot take orders, the active button is swapped for a
                    // disabled one whose text gives the reason.
                    if (checker.isMarketUnavailable()) {
                        operatorButton.visibility = View.GONE
                        operatorDisableButton.visibility = View.VISIBLE
                        // MarketClosed in the status set means outside trading hours; any other
                        // unavailable state is shown as the stock not being tradable.
                        operatorDisableButton.text = if (checker.statusSet.contains(
                                MarketStatusError.MarketClosed
                            )
                        ) viewHolder.itemView.context.getString(TradeR.string.trade_not_in_transaction_time) else viewHolder.itemView.context.getString(
                            TradeR.string.trade_stock_is_not_tradable
                        )
                    } else {
                        operatorButton.visibility = View.VISIBLE
                        operatorDisableButton.visibility = View.GONE
                    }
                }
            }
            // Syncs a filter row's checkbox with the registration's seenItems. The row's
            // OrderFilter is read from itemView.tag, so a row without that tag is left unchanged.
            6 -> {
                val viewHolder = target as OrderFilterItemViewBinder.ViewHolder
                val typeRegistration = it as TypeRegistration?
                val checkBox = viewHolder.checkBox
                if (typeRegistration != null) {
                    val item = viewHolder.itemView.tag as? OrderFilter
                    item?.let { orderFilter: OrderFilter ->
                        val check = typeRegistration.seenItems.indexOf(orderFilter) != -1
                        // Membership uses indexOf, so OrderFilter equality decides the check
                        // state. The checkbox is written only when its state differs.
                        if (checkBox.isChecked != check) checkBox.isChecked = check
                    }
                }
            }
            7 -> {
                val viewHolder = target as PlaceOrderAmountViewBinder.ViewHolder
                val inputErrorState = it as InputErrorState?
                val frame = viewHolder.frame
                // A null state leaves the amount frame's background as it was.
                if (inputErrorState != null) {
                    val errors = inputErrorState.errors
                    // Either an empty amount or an odd-lot amount tints the frame with the error
                    // colour.
                    if (errors.contains(InputError.AmountError.AmountNull) ||
                        errors.contains(InputError.AmountError.OddStockError)
                    ) {
                        frame.delegate.setBackgroundColor(
                            ContextCompat.getColor(
                                viewHolder.itemView.context,
                                TradeR.color.resource_color_26_ff5a50
                            )
                        )
                    } else {
                        // With no error, the background comes from the current skin. If the skin
                        // has no colour under that name, the previous background stays.
                        val resourceHelper = SkinManager.getResourceHelper()
                        val colorStateList = resourceHelper.getColorWithPrefix("resource_skin_color_scale2_f0f2f5")
                        colorStateList?.let { color ->
                            frame.delegate.setBackgroundColor(color.toInt())
                        }
                    }
                }
            }
            8 -> {
                val viewHolder = target as PlaceOrderExpireDateViewBinder.ViewHolder
                // The value is cast without a null check, so this case needs a non-null
                // DateRangeState.
                val state = it as DateRangeState
                Logs.e("on update selected Date of place order")
                val container = viewHolder.container
                val calendarIcon = viewHolder.calendarIcon
                val dateText = viewHolder.dateText
                // isEnabled hides or shows the whole row, while isChecked only dims the date and
                // disables the calendar icon.
                container.visibility = if (state.isEnabled) View.VISIBLE else View.GONE
                if (state.isChecked) {
                    calendarIcon.isEnabled = false
                    dateText.alpha = 0.3f
                } else {
                    calendarIcon.isEnabled = true
                    dateText.alpha = 1f
                }
                // A null selectedDate leaves dateText as null, which clears the text.
                val dateStr = state.selectedDate?.run {
                    val timeInMillis = time
                    val instance = Calendar.getInstance()
                    instance.time = this
                    // A date whose year is 1970 is shown as month and day only, for example
                    // "01/05"; any other year also shows the year.
                    val format = if (instance[Calendar.YEAR] == 1970) "MM/dd" else "yyyy/MM/dd"
                    DateUtils.formatTime(format, "", timeInMillis)
                }
                dateText.text = dateStr
            }
            9 -> {
                val viewHolder = target as PlaceOrderOperatorViewBinder.ViewHolder
                val orderTypeState = it as OrderTypeState?
                val buyButton = viewHolder.buyButton
                val sellButton = viewHolder.sellButton
                // A stop-loss order type offers only the sell button; every other type shows both
                // buttons. A null state changes neither.
                if (orderTypeState != null) {
                    if (orderTypeState.selectedOrderType == OrderType.OrderTypeStopLoss) {
                        buyButton.visibility = View.GONE
                        sellButton.visibility = View.VISIBLE
                    } else {
                        buyButton.visibility = View.VISIBLE
                        sellButton.visibility = View.VISIBLE
                    }
                }
            }
            10 -> {
                val container = target as TradeShortcutContainer
                val accountBean = it as TradeAccountBean?
                if (accountBean != null) {
                    container.currentLabelCheckBox.text =
                        container.activity.getString(
                            TradeR.string.resource_current_account,
                            when (accountBean.accountType) {
                                TradeAccountType.Normal -> container.activity.getString(
                                    MiddlewareR.string.resource_cash_account
                                )
                                TradeAccountType.Margin -> container.activity.getString(
                                    MiddlewareR.string.resource_margin_account
                                )
                            },
                            accountBean.accountNum
                        )
                }
            }
            // Copies the shortcut model's stockCode into the view's tradeAccountNum field when a
            // model arrives.
            11 -> {
                val view = target as OrderShortCutView
                val model = (it as StockTradeShortcutModel?)
                if (model != null) {
                    val stockCode = model.stockCode
                    view.tradeAccountNum = stockCode
                }
            }
            12 -> {
                val portfolioView = target as PortfolioView
                val model = (it as StockTradeShortcutModel?)
                if (model != null) {
                    portfolioView.market = model.marketCode
                    portfolioView.stockCode = model.stockCode
                    // A price string that cannot be parsed becomes NaN, and updateAmountViews is
                    // then run with that value.
                    portfolioView.price =
                        ParseUtils.parseDoubleOr(model.stockPrice, Double.NaN)
                    portfolioView.updateAmountViews()
                }
            }
            // The value pairs an account number with a status. The status is forwarded only when
            // the number equals this model's accountNum, so updates for other accounts are
            // dropped.
            13 -> {
                val model = target as OrderWidgetViewModel
                val statusPair = it as Pair<*, *>?
                if (statusPair != null && model.accountNum == statusPair.first) {
                    (model.status as MutableLiveData<Any?>).value = statusPair.second
                }
            }
            // Positions widget: shows at most five rows and uses the empty layout when there is
            // nothing to show.
            14 -> {
                val view = target as PositionStockView
                val models = it as List<Any>?
                val items = view.items
                if (models != null) {
                    // An empty update keeps any rows already shown and only shows the empty view
                    // when the list was already empty; case 15 clears the rows instead.
                    if (models.isEmpty()) {
                        if (items.isEmpty()) {
                            Logs.e("PositionStockView show loading empty view")
                            view.failedLoadingEmptyLayout.visibility = View.VISIBLE
                            view.failedLoadingEmptyLayout.showEmpty()
                        }
                        return
                    }
                    view.failedLoadingEmptyLayout.visibility = View.GONE
                    items.clear()
                    // Seven positions, for example, become the first five plus a "more" footer
                    // item, six rows in all. ListBottomMoreItem here is built with false, while
                    // case 15 passes true.
                    if (models.size > 5) {
                        Logs.e("PositionStockView list size more than 5")
                        val subList = models.subList(0, 5)
                        items.addAll(subList)
                        val item = ListBottomMoreItem(false)
                        items.add(item)
                    } else {
                        items.addAll(models)
                    }
                    val adapter = view.adapter
                    adapter.notifyDataSetChanged()
                }
            }
            // Today's orders use the same five-row cap as positions. For example, six orders show
            // five rows plus a "more" item.
            15 -> {
                val view = target as TodayOrderView
                val orderInformationModels = it as List<Any>?
                val orderItems = view.orderItems
                if (orderInformationModels != null) {
                    // An empty update clears the orders already shown and the empty view appears.
                    if (orderInformationModels.isEmpty()) {
                        orderItems.clear()
                        view.adapter.notifyDataSetChanged()
                        Logs.e("TodayOrderView show empty view")
                        view.failedLoadingEmptyLayout.visibility = View.VISIBLE
                        view.failedLoadingEmptyLayout.showEmpty()
                        return
                    }
                    view.failedLoadingEmptyLayout.visibility = View.GONE
                    orderItems.clear()
                    val fiveOrderItems: List<Any>
                    if (orderInformationModels.size > 5) {
                        Logs.e("TodayOrderView list size more than 5")
                        fiveOrderItems = orderInformationModels.subList(0, 5)
                        orderItems.addAll(fiveOrderItems)
                        val moreItem = ListBottomMoreItem(true)
                        orderItems.add(moreItem)
                    } else {
                        orderItems.addAll(orderInformationModels)
                    }
                    val adapter = view.adapter
                    adapter.notifyDataSetChanged()
                }
            }
            // Watchlist status: Init, null and Loading change nothing; Success and Failed end the
            // pull-to-refresh.
            16 -> {
                val fragment = target as WatchlistBaseFragment
                val status = it as Status?
                when (status) {
                    Status.Init, null -> {
                    }
                    is Status.Loading -> {
                    }
                    is Status.Success -> {
                        fragment.requireView()
                            .findViewById<NonHorizontalInterceptedSwipeRefreshLayout>(WatchlistR.id.srl_watchlist)
                            .isRefreshing = false
                    }
                    is Status.Failed -> {
                        fragment.requireView()
                            .findViewById<NonHorizontalInterceptedSwipeRefreshLayout>(WatchlistR.id.srl_watchlist)
                            .isRefreshing = false
                        // Failures stop the refresh spinner every time. The showNetworkErrorDialog call runs only
                        // while the fragment is visible and the adapter's last status is not
                        // already Failed. The adapter's statusList must not be empty here.
                        if (fragment.visible) {
                            if (fragment.adapter.items.last() !is Status.Failed) {
                                app.util.CommonUtils.showNetworkErrorDialog(
                                    fragment.requireContext(),
                                    status.error
                                )
                            }
                        }
                    }
                }
            }
            // The delay tip layout is shown when quotes are normal-only or tips are hidden, and
            // gone otherwise. Its model is rebuilt on every non-null config either way.
            17 -> {
                val fragment = target as WatchlistRecentFragment
                val tipsConfig = it as TipsConfig?
                if (tipsConfig != null) {
                    if (tipsConfig.normalOnly || tipsConfig.hidden) {
                        fragment.delayTipLayout.visibility = View.VISIBLE
                    } else {
                        fragment.delayTipLayout.visibility = View.GONE
                    }

                    // Uses the later of the two quote times. For example, refreshInterval 900 and
                    // expireTime 600 pass 900.
                    val model = MarketUtils.createQuoteTip(
                        Math.max(tipsConfig.refreshInterval, tipsConfig.expireTime),
                        tipsConfig.timestamp.toString(), tipsConfig.count, tipsConfig.vipTips, tipsConfig.normalTips, tipsConfig.vipOnly
                    )

                    fragment.delayTipLayout.setDelayModel(model)
                }
            }
            // Builds the hot-rank rows: the ranked items, then an optional delay tip, then a
            // disclaimer that always comes last.
            18 -> {
                val activity = target as HotRankActivity
                val rankResult = it as HotRankResult?
                if (rankResult != null) {
                    val isDelay = rankResult.showDelayTip
                    val itemList = rankResult.items
                    val mutableList = mutableListOf<Any>()
                    mutableList.addAll(itemList)
                    // Without the delay tip row, the disclaimer gets a 15dp top offset instead of
                    // 0. For example, three items with a delay give five rows and a 0 offset;
                    // without a delay they give four rows and a 15dp offset.
                    var topOffset = 0
                    if (isDelay) {
                        mutableList.add(DelayTipItem(MarketR.string.resource_delay_tips))
                    } else {
                        topOffset =
                            app.util.CommonUtils.dpToPx(15f)
                    }
                    val disclaimerStyle =
                        DisclaimerStyle(topOffset, 6)
                    mutableList.add(disclaimerStyle)

                    // The top quote tip is updated from the result even when the list is empty.
                    activity.findViewById<QuoteTipView>(MarketR.id.layout_delay_top_tip).setDelayModel(
                        QuoteDelayModel(
                            activity.marketCode,
                            rankResult.quoteDate,
                            rankResult.quoteTime.toString(),
                            rankResult.quoteTime,
                            null
                        )
                    )
                    // For an empty result the empty layout is shown and the adapter keeps whatever
                    // rows it had before.
                    if (itemList.isEmpty()) {
                        activity.findViewById<FailedLoadingEmptyLayout>(MarketR.id.flel_status_container).showEmpty()
                    } else {
                        activity.adapter.items = mutableList
                        activity.adapter.notifyDataSetChanged()
                    }
                }
            }
            // Status of the detail screen: Loading shows the loading layout. Success and Failed
            // stop both the pull-to-refresh and the refresh button's rotation.
            20 -> {
                val activity = target as SoltaDorActivity
                val status = it as Status?
                if (status != null) {
                    when (status) {
                        Status.Init -> {
                        }
                        is Status.Loading -> {
                            activity.findViewById<FailedLoadingEmptyLayout>(MarketR.id.flel_status_container)
                                .showLoading()
                        }
                        is Status.Success -> {
                            activity.findViewById<SkinSwipeRefreshLayout>(MarketR.id.srl_layout).isRefreshing =
                                false

                            activity.findViewById<FailedLoadingEmptyLayout>(MarketR.id.flel_status_container)
                                .hideLoading()
                            activity.imgBtnRefresh.stopRotation()
                        }
                        is Status.Failed -> {
                            activity.findViewById<SkinSwipeRefreshLayout>(MarketR.id.srl_layout).isRefreshing =
                                false
                            val container = activity.findViewById<FailedLoadingEmptyLayout>(MarketR.id.flel_status_container)
                            container.hideLoading()
                            activity.imgBtnRefresh.stopRotation()
                            val items = activity.adapter.items
                            // The failed page and error dialog appear only when no rows are shown
                            // yet; a failed refresh over existing rows only stops the indicators.
                            if (items.isNullOrEmpty()) {
                                container.showFailed()
                                app.util.CommonUtils.showNetworkErrorDialog(activity, status.error)
                            }
                        }
                    }
                }
            }
            // The value pairs a quote time with a date string. The label only moves forward: it is
            // updated when the time is at least maxQuoteTime and the date is non-empty.
            21 -> {
                val tipView = target as QuoteTipView
                val model = (it as Pair<Long, String>?)
                if (model != null) {
                    val vipQuoteTime = model.first
                    val vipQuoteDate = model.second

                    // With maxQuoteTime 100, an update at 90 is ignored, while an update at 120
                    // with a non-empty date sets the max to 120 and shows that date. An equal time
                    // of 100 also rewrites the label.
                    if (tipView.maxQuoteTime <= vipQuoteTime && vipQuoteDate.isNotEmpty()) {
                        tipView.maxQuoteTime = vipQuoteTime
                        tipView.findViewById<TextView>(MiddlewareR.id.tv_value_left_count).text =
                            vipQuoteDate
                    }
                }
            }
            // Same handling as case 1, but for NewestNewsFragment.
            22 -> {
                val newestNewsFragment = target as NewestNewsFragment
                val pair = it as Pair<Boolean, List<*>>?
                pair?.let {
                    val isHasMore = pair.first
                    val list = pair.second
                    Logs.e("NewestNewsFragment list isEmpty is ${list.isEmpty()}")
                    if (list.isEmpty()) {
                        newestNewsFragment.requireView()
                            .findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showEmpty()
                    } else {
                        newestNewsFragment.requireView()
                            .findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideEmpty()
                    }
                    newestNewsFragment.adapter.items = list
                    newestNewsFragment.loadMoreWrapper.finishLoad(isHasMore)
                }
            }
            // A null status throws at the cast, so this case needs a non-null AccountStatus.
            23 -> {
                val listener = target as (AccountStatus) -> Unit
                val status = it as AccountStatus
                listener.invoke(status)
            }
            // Replaces the account list in place, not by assignment, so holders of tradeAccounts
            // see the new entries. The current account is then resolved again from that list.
            24 -> {
                val vm = target as SwitchAccountViewModel
                val accountBeans = it as List<TradeAccountBean>?
                accountBeans?.let {
                    vm.tradeAccounts.clear()
                    vm.tradeAccounts.addAll(accountBeans)

                    vm.tradeAccountLiveData.value = vm.resolveCurrentTradeAccount()
                }
            }
            else -> {
                // Real-time news status, used for 19 and every other caseId without its own
                // branch.
                val fragment = target as RealTimeFragment
                val status = it as Status?
                if (status != null) {
                    when (status) {
                        Status.Init -> {
                        }
                        is Status.Loading -> {
                            // While loading more, only the pull-to-refresh spinner runs. A first
                            // load with no rows shows the full-page loading view instead, and a
                            // reload over existing rows shows nothing.
                            if (fragment.isLoadingMore) {
                                fragment.requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_realtime).isRefreshing = true
                            } else {
                                if (fragment.multiTypeAdapter.items.isEmpty()) {
                                    fragment.requireView()
                                        .findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showLoading()
                                }

                            }
                        }
                        is Status.Failed -> {
                            fragment.requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_realtime).isRefreshing = false
                            fragment.requireView()
                                .findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideLoading()
                            // With no rows yet, a failure shows the failed page and a network
                            // error dialog. With rows already shown, it shows a toast instead: no
                            // connection for RequestNotConnectionException, time-out for any other
                            // error.
                            if (fragment.multiTypeAdapter.items.isEmpty()) {
                                fragment.requireView()
                                    .findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showFailed()
                                app.util.CommonUtils.showNetworkErrorDialog(
                                    fragment.requireContext(),
                                    status.error
                                )
                            } else {
                                ToastUtils.showToast(
                                    fragment.requireContext(),
                                    if ((status.error) is RequestNotConnectionException) fragment.requireContext()
                                        .getString(MiddlewareR.string.resource_text_request_not_connection) else fragment.requireContext()
                                        .getString(
                                            MiddlewareR.string.resource_text_request_time_out
                                        )
                                )
                                // After a failure over existing rows, the load-more footer is also
                                // hidden.
                                fragment.loadMoreWrapper.setFooterVisible(false)
                            }
                        }
                        is Status.Success -> {
                            // Success clears all three indicators: the spinner, the loading view
                            // and the failed page.
                            fragment.requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_realtime).isRefreshing = false
                            fragment.requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)
                                .hideLoading()
                            fragment.requireView()
                                .findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideFailed()

                        }
                    }
                }
            }
        }
    }
}
