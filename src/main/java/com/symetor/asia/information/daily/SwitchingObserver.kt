/*
 * Routes each LiveData emission to one screen-specific handler, chosen by an integer branch, so a
 * single Observer class can serve fragments, activities, a view holder, a view model, a custom
 * view and a plain callback. The primary constructor stores the receiver as an untyped target
 * along with the branch number. On every change, onChanged switches on the branch, casts target
 * and data to the types that arm expects, and then updates views, adapters or a LiveData on that
 * target. Several arms map a Status onto swipe-spinner, loading, empty and failed states, while
 * others push list or model data into adapters and text views. The target and branch must match,
 * because every arm casts unconditionally.
 */
package com.symetor.asia.information.daily

import app.host.ActionItem
import dialog.DialogAction
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.information.R
import com.symetor.asia.information.comment.CommentActivity
import com.symetor.asia.information.comment.ExpertLineupFragment
import com.symetor.asia.information.comment.NewestNewsFragment
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.information.rumor.RumorNewsFragment
import com.symetor.asia.market.R as MarketR
import com.symetor.asia.market.controller.HotRankActivity
import com.symetor.asia.market.detail.margin.MarginStockActivity
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.ClickableConstraintLayout
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import com.symetor.asia.trade.R as TradeR
import com.symetor.asia.trade.base.TradeHasAccountFragment
import com.symetor.asia.trade.orderamend.viewbinder.AmendOrderSingleOperatorViewBinder
import com.symetor.asia.trade.orderstatus.HistoryOrderActivity
import com.symetor.asia.trade.orderstatus.OrderTabFragment
import com.symetor.asia.trade.orderstatus.view.Resettable
import com.symetor.asia.trade.orderstatus.viewmodel.OrderQuery
import com.symetor.asia.trade.widget.OrderWidgetViewModel
import com.symetor.asia.trade.widget.PositionStockView
import com.symetor.asia.watchlist.R as WatchlistR
import com.symetor.asia.watchlist.roottab.view.WatchlistBaseFragment
import com.symetor.asia.watchlist.roottab.view.WatchlistHkFragment
import marketmodel.DelayTipItem
import app.host.ActionHost
import app.util.CommonUtils
import margin.stock.MarginStockInfo
import quote.QuoteDelayModel
import results.TradeResult
import stock.CountStats
import stock.TipsConfig
import trade.model.PlaceOrderState

/**
 * view观察viewModel中LiveData
 */
class SwitchingObserver(@JvmField val target: Any?, @JvmField val branch: Int) :
    Observer<Any?> {

    /**
     * Builds the observer for the amend-order screen. It uses the view holder as target and fixes
     * branch 3, so each emitted value is read as a PlaceOrderState for that holder.
     */
    constructor(
        binder: AmendOrderSingleOperatorViewBinder,
        holder: AmendOrderSingleOperatorViewBinder.ViewHolder
    ) : this(holder, 3)

    /**
     * Wraps a plain callback as branch 15. In that arm onChanged casts the data to AccountStatus
     * and invokes the function with it.
     */
    constructor(function: (AccountStatus) -> Unit) : this(function, 15)

    /**
     * Runs on each emission. Arms wrapped in run eventHub@ treat a null value as nothing to do,
     * and return@eventHub leaves only that block. The final else arm uses a bare return, which
     * leaves onChanged itself.
     */
    override fun onChanged(data: Any?) {
        // The branch number alone picks the arm. The casts on target inside each arm throw
        // ClassCastException if the observer was built with a target of another type.
        when (branch) {
            0 -> {
                /**
                 * DailyChildTabFragment列表数据刷新
                 */
                run eventHub@{
                    target as DailyChildTabFragment
                    // Expects Triple(hasMore, section titles, rows). A null emission leaves the
                    // list, decoration and load-more state untouched.
                    val triple = data as Triple<Boolean, List<String>, List<*>>? ?: return@eventHub

                    val (hasMore, titles, list) = triple
                    Logs.e("DailyChildTabFragment list isEmpty is " + list.isEmpty())
                    // An empty list shows the empty view, but execution continues. The titles, the
                    // now-empty items and the load-more state below are still applied, so the
                    // adapter is cleared as well.
                    if (list.isEmpty()) {
                        (target.findCachedView<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showEmpty()
                    }
                    // Titles go to the date item decoration and rows go to the multi-type adapter.
                    // hasMore then tells the load-more wrapper whether another page may be
                    // requested.
                    target.dateItemDecoration.titles = titles
                    target.multiTypeAdapter.items = list
                    target.loadMoreWrapper.finishLoad(hasMore)

                    Logs.e("7*24 ${target.type} fragment notify data set changed, size = ${list.size}")

                }
            }
            1 -> {
                /**
                 * 传闻新闻列表加载状态
                 */
                run eventHub@{
                    target as RumorNewsFragment
                    // A null Status returns early. Status.Init is matched with an empty body, so
                    // it changes nothing on screen.
                    val status = data as Status? ?: return@eventHub
                    when (status) {
                        Status.Init -> {
                        }
                        is Status.Success -> {
                            (target.requireView().findViewById<View>(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = false
                            (target.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideLoading()
                            (target.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideEmpty()
                        }
                        is Status.Failed -> {
                            (target.requireView().findViewById<View>(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = false
                            (target.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideLoading()
                            // With nothing listed, a failure shows the failed view. With items
                            // already shown, it keeps them, toasts and hides the load-more footer.
                            if (target.adapter.items.isEmpty()) {
                                (target.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showFailed()
                            } else {
                                // The toast shows the no-connection string for a
                                // RequestNotConnectionException and the timeout string for any
                                // other error.
                                ToastUtils.showToast(
                                    target.requireContext(),
                                    if (status.error is RequestNotConnectionException) target.requireContext()
                                        .getString(MiddlewareR.string.resource_text_request_not_connection) else target.requireContext()
                                        .getString(MiddlewareR.string.resource_text_request_time_out)
                                )
                                target.loadMoreWrapper.setFooterVisible(false)
                            }
                        }
                        is Status.Loading -> {
                            // When target.loading is true, the swipe layout's spinner is turned
                            // on. Otherwise the full-page loading view is shown only while the
                            // adapter has no items, so rows already on screen stay visible during
                            // a load.
                            if (target.loading) {
                                (target.requireView().findViewById<View>(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = true
                            } else {
                                if (target.adapter.items.isEmpty()) {
                                    (target.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showLoading()
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                /**
                 * 交易账户刷新状态
                 */
                target as TradeHasAccountFragment
                // Only a value equal to Status.Loading starts the refresh icon rotation and makes
                // the trade container intercept touches. Any other value, null included, stops the
                // rotation and releases the intercept, so the two always switch together.
                if (data == Status.Loading) {
                    target.refreshButton.startRotation()
                    (target.findView(TradeR.id.cl_trade) as ClickableConstraintLayout).setIntercept(true)
                } else {
                    target.refreshButton.stopRotation()
                    (target.findView(TradeR.id.cl_trade) as ClickableConstraintLayout).setIntercept(false)
                }
            }
            3 -> {
                /**
                 * 改单页面信息刷新
                 */
                run eventHub@{
                    target as AmendOrderSingleOperatorViewBinder.ViewHolder
                    // Inside the apply below, bare names such as stockName, quantity, remark,
                    // stockCode, price, accountType, orderType and confirmBean resolve to this
                    // PlaceOrderState. Holder fields are reached through target or with(target).
                    val placeOrderState = data as PlaceOrderState? ?: return@eventHub
                    placeOrderState.apply {
                        // 预计交易金额
                        target.orderTotalText.apply {
                            // The label is followed by a full-width colon and stockName, or "--"
                            // when stockName is null or empty. Here context is the TextView's own,
                            // because the local context is declared only on the next line.
                            text = context.getString(TradeR.string.trade_estimated_transaction_value) +
                                    "：" + (if (stockName.isNullOrEmpty()) "--" else stockName)
                        }
                        // The item view's context supplies the purchasing-power label strings in
                        // both blocks below.
                        val context = target.itemView.context
                        // 最大现金购买力
                        with(target) {
                            // The max-cash line is visible only for margin accounts and is set to
                            // GONE for every other account type.
                            if (accountType == TradeAccountType.Margin) {
                                maxCashPowerText.visibility = View.VISIBLE
                                //HKD显示格式 港币在前 人民币在后
                                var hkd = if (quantity.isNullOrEmpty()) "--" else "HKD $quantity"
                                var cash = if (remark.isNullOrEmpty()) "" else "CNY $remark"
                                val power = StringBuilder().apply {
                                    append(context.getString(TradeR.string.trade_maximum_cash_purchasing_power))
                                    append("：")
                                    // Inside this margin-only block the check is always true, so
                                    // the label is always followed by a newline. For example,
                                    // quantity 1000 and remark 900 give the label and colon, then
                                    // a line "HKD 1000", then a line "CNY 900".
                                    if (accountType == TradeAccountType.Margin) {
                                        append("\n")
                                    }
                                    append(hkd)
                                    if (cash.isNotEmpty()) {
                                        append("\n")
                                        append(cash)
                                    }
                                }.toString()
                                // Setting the text only in the margin branch means a non-margin
                                // state leaves the hidden view with whatever text it had before.
                                maxCashPowerText.text = power
                            } else {
                                maxCashPowerText.visibility = View.GONE
                            }
                        }


                        // 最大购买力
                        //HKD显示格式 港币在前 人民币在后
                        with(target) {
                            // Uses the same format for the overall purchasing power, with
                            // stockCode as the HKD part and price as the CNY part. Here the
                            // newline after the label is added only for margin accounts, so a
                            // non-margin state with stockCode 500 and no price reads as the label,
                            // the colon and "HKD 500" on one line.
                            var hkd = if (stockCode.isNullOrEmpty()) "--" else "HKD $stockCode"
                            var cash = if (price.isNullOrEmpty()) "" else "CNY $price"
                            val power = StringBuilder().apply {
                                append(context.getString(TradeR.string.trade_maximum_purchasing_power))
                                append("：")
                                if (accountType == TradeAccountType.Margin) {
                                    append("\n")
                                }
                                append(hkd)
                                if (cash.isNotEmpty()) {
                                    append("\n")
                                    append(cash)
                                }
                            }.toString()
                            maxPowerText.text = power
                        }

                        // The order-type hint is delegated to the binder's static helper. It
                        // receives the holder together with orderType and confirmBean from the
                        // state.
                        AmendOrderSingleOperatorViewBinder.setOrderHint(
                            target,
                            orderType,
                            confirmBean
                        )
                    }
                }
            }
            4 -> {
                /**
                 * 历史委托刷新
                 */
                run eventHub@{
                    target as HistoryOrderActivity
                    // Expects a Pair whose second element holds the order rows. The first element
                    // is ignored by this arm.
                    val pair = data as Pair<String, List<Any>>? ?: return@eventHub

                    target.apply {
                        val (_, items_) = pair
                        // The list is replaced wholesale. An empty result becomes a single
                        // no-record OrderQuery row, so the screen shows that row instead of
                        // nothing.
                        items.clear()
                        if (items_.isEmpty()) {
                            items.add(OrderQuery(getString(TradeR.string.resource_text_no_record)))
                        } else {
                            items.addAll(items_)
                        }
                        // addFoot runs after either the rows or the placeholder, so the footer
                        // always comes last. A full notifyDataSetChanged then redraws the replaced
                        // list.
                        addFoot()

                        adapter.notifyDataSetChanged()
                    }
                }
            }
            5 -> {
                /**
                 * 处理账号切换
                 */
                run eventHub@{
                    target as OrderTabFragment
                    // Each non-null TradeAccountBean is handled as an account switch. A null value
                    // is ignored.
                    val bean = data as TradeAccountBean? ?: return@eventHub
                    target.apply {
                        // 账户切换后更新搜索弹窗的账户
                        stockSearchPopupWindow.searchKeyword = bean.accountNum
                        Logs.e("observer account switch, clear order list and request today order")

                        //重置所有筛选条件
                        popupWindowDelegate.filters.forEach { (_, triple) ->
                            val (checkbox, popup) = triple
                            (popup as? Resettable)?.reset()
                            checkbox.isChecked = false
                        }
                        // The previous account's orders are cleared right away and replaced by a
                        // single no-record row plus the footer, before any new data arrives.
                        orderItems.clear()
                        orderItems.add(OrderQuery(getString(TradeR.string.resource_text_no_record)))
                        addFoot()
                        adapter.notifyDataSetChanged()

                        // The order request for the new account is made only while the fragment is
                        // resumed. Otherwise this call leaves just the placeholder list.
                        if (!isResumed) {
                            return@eventHub
                        }
                        requestData()
                    }
                }
            }
            7 -> {
                /**
                 * 订单组件数据刷新
                 */
                target as OrderWidgetViewModel

                // Expects Pair(accountNum, orders). The value is forwarded only when the first
                // element equals this view model's accountNum, so emissions for other accounts are
                // dropped.
                val pair = data as Pair<*, *>
                if (target.accountNum == pair.first) {
                    (target.orderItems as MutableLiveData<Any?>).value = pair.second
                }
            }
            8 -> {
                /**
                 * 持仓信息刷新
                 */
                run eventHub@{
                    target as PositionStockView
                    // The number of positions already held decides between showing full-page
                    // states and leaving the current rows visible.
                    val list = target.items
                    val status = data as Status? ?: return@eventHub

                    when (status) {
                        Status.Init -> {
                        }
                        is Status.Success -> {
                            // Success hides the whole status layout, not just its loading
                            // indicator.
                            target.failedLoadingEmptyLayout.visibility = View.GONE
                        }
                        is Status.Failed -> {
                            // The failed view appears only when no positions are listed. With rows
                            // on screen, a failure changes nothing in this arm.
                            if (list.isEmpty()) {
                                Logs.e("PositionStockView show failed view")
                                target.failedLoadingEmptyLayout.visibility = View.VISIBLE
                                target.failedLoadingEmptyLayout.showFailed()

                                // create alert dialog
                                if (target.resumed) {
                                    // The trade activity supplies the context for both the session
                                    // check and every dialog built below.
                                    val context = target.tradeActivity
                                    val error = status.error
                                    if (!MarketUtils.handleSessionError(context, error)) {
                                        // The message depends on the error type.
                                        // RequestNotConnectionException gets the no-connection
                                        // string. RequestFailedException with a null code gets the
                                        // timeout string; with a code it gets error.data, or, if
                                        // that is null, the timeout string with the code in
                                        // parentheses, so code 500 gives the timeout text followed
                                        // by "(500)". Any other error gets the timeout string.
                                        when (error) {
                                            is RequestNotConnectionException -> {
                                                val alertMessage =
                                                    context.getString(MiddlewareR.string.resource_text_request_not_connection)
                                                val dialog = CommonDialogHelper.createAlertDialogWithDefaults(
                                                    context,
                                                    alertMessage
                                                )
                                                // When the context is an ActionHost, the dialog is
                                                // wrapped in a DialogAction and enqueued on its
                                                // action queue rather than shown at once. Otherwise
                                                // it is shown directly. The same choice is repeated
                                                // in each error case below.
                                                if (context is ActionHost) {
                                                    val action = DialogAction()
                                                    action.dialog = dialog
                                                    context.actionQueue().enqueue(action)
                                                } else {
                                                    dialog.show()
                                                }
                                            }
                                            is RequestFailedException -> {
                                                val code = error.code
                                                val message = error.data
                                                if (code == null) {
                                                    val alertMessage =
                                                        context.getString(MiddlewareR.string.resource_text_request_time_out)
                                                    val dialog =
                                                        CommonDialogHelper.createAlertDialogWithDefaults(
                                                            context,
                                                            alertMessage
                                                        )
                                                    if (context is ActionHost) {
                                                        val action = DialogAction()
                                                        action.dialog = dialog
                                                        context.actionQueue().enqueue(action)
                                                    } else {
                                                        dialog.show()
                                                    }
                                                } else {
                                                    // data takes priority over the code-suffixed
                                                    // fallback, so a server message replaces the generic
                                                    // timeout text whenever one is present.
                                                    val alertMessage =
                                                        message
                                                            ?: "${context.getString(MiddlewareR.string.resource_text_request_time_out)}($code)"
                                                    val dialog =
                                                        CommonDialogHelper.createAlertDialogWithDefaults(
                                                            context,
                                                            alertMessage
                                                        )
                                                    if (context is ActionHost) {
                                                        val action = DialogAction()
                                                        action.dialog = dialog
                                                        context.actionQueue().enqueue(action)
                                                    } else {
                                                        dialog.show()
                                                    }
                                                }
                                            }
                                            else -> {
                                                val alertMessage =
                                                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                                                val dialog = CommonDialogHelper.createAlertDialogWithDefaults(
                                                    context,
                                                    alertMessage
                                                )
                                                if (context is ActionHost) {
                                                    val action = DialogAction()
                                                    action.dialog = dialog
                                                    context.actionQueue().enqueue(action)
                                                } else {
                                                    dialog.show()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        is Status.Loading -> {
                            // Loading makes the status layout visible only when the list is empty.
                            // With rows present, the existing positions stay on screen without a
                            // loading overlay.
                            if (list.isEmpty()) {
                                Logs.e("PositionStockView show loading view")
                                target.failedLoadingEmptyLayout.visibility = View.VISIBLE
                                target.failedLoadingEmptyLayout.showLoading()
                            }
                        }
                    }
                }
            }
            9 -> {
                /**
                 * 更新涨跌额、涨跌幅、成交额和数量箭头图标
                 */
                run eventHub@{
                    target as WatchlistBaseFragment
                    // CountStats carries three integers. falling picks the ratio column header,
                    // while total and rising drive the two sort icons.
                    val stats = data as CountStats? ?: return@eventHub

                    target.apply {
                        // falling = 0 sets the header to change rate, 1 to change value and 2 to
                        // turnover. Any other value leaves the header text as it was.
                        when (stats.falling) {
                            0 -> (requireView().findViewById<View>(WatchlistR.id.tv_ratio) as TextView).text =
                                getString(WatchlistR.string.watchlist_change_rate)
                            1 -> (requireView().findViewById<View>(WatchlistR.id.tv_ratio) as TextView).text =
                                getString(WatchlistR.string.watchlist_change_value)
                            2 -> (requireView().findViewById<View>(WatchlistR.id.tv_ratio) as TextView).text =
                                getString(WatchlistR.string.watchlist_turnover)
                        }

                        // stats.total sets the price-order icon and stats.rising sets the
                        // value-order icon, each passed along with its matching dynamic view.
                        WatchlistBaseFragment.updateSortIcon(
                            stats.total,
                            requireView().findViewById<View>(WatchlistR.id.iv_price_order) as ImageView,
                            priceOrderDynamicView
                        )
                        WatchlistBaseFragment.updateSortIcon(
                            stats.rising,
                            requireView().findViewById<View>(WatchlistR.id.iv_value_order) as ImageView,
                            valueOrderDynamicView
                        )
                    }

                }
            }
            10 -> {
                /**
                 * 更新行情延迟提示
                 */
                run eventHub@{
                    (target as WatchlistHkFragment).apply {
                        // A null TipsConfig returns early, leaving both the tip layout's
                        // visibility and its model unchanged.
                        val delayTipConfig = data as TipsConfig? ?: return@eventHub

                        val expireTime = delayTipConfig.refreshInterval
                        if (delayTipConfig.hidden) {
                            delayTipLayout.visibility = View.VISIBLE
                        } else {
                            delayTipLayout.visibility = View.GONE
                        }

                        // The first argument is the larger of refreshInterval and expireTime,
                        // while the second is refreshInterval alone, as text. For example,
                        // refreshInterval 10 and expireTime 30 pass 30 and "10".
                        delayTipLayout.setDelayModel(
                            MarketUtils.createQuoteTip(
                                expireTime.coerceAtLeast(
                                    delayTipConfig.expireTime
                                ),
                                expireTime.toString(),
                                delayTipConfig.count,
                                delayTipConfig.vipTips,
                                delayTipConfig.normalTips,
                                delayTipConfig.vipOnly
                            )
                        )
                    }
                }
            }
            11 -> {
                /**
                 * 热门排行加载状态
                 */
                run eventHub@{
                    target as HotRankActivity
                    // A null Status is ignored. Status.Init is matched with an empty body and
                    // changes nothing.
                    val status = data as Status? ?: return@eventHub

                    with(target) {
                        // Success and Failed both stop the swipe spinner, hide the loading view
                        // and stop the refresh icon. The failed view is added only when the
                        // adapter's items are null or empty. Loading shows the loading view even
                        // when rows already exist.
                        when (status) {
                            Status.Init -> {
                            }
                            is Status.Success -> {
                                (findViewById<View>(MarketR.id.srl_layout) as SkinSwipeRefreshLayout).isRefreshing = false
                                (findViewById<View>(MarketR.id.flel_status_container) as FailedLoadingEmptyLayout).hideLoading()
                                // 加载成功后，刷新图标停止转动
                                imgBtnRefresh.stopRotation()

                            }
                            is Status.Failed -> {
                                (findViewById<View>(MarketR.id.srl_layout) as SkinSwipeRefreshLayout).isRefreshing = false
                                (findViewById<View>(MarketR.id.flel_status_container) as FailedLoadingEmptyLayout).hideLoading()

                                // 加载失败后，刷新图标同样停止转动
                                imgBtnRefresh.stopRotation()

                                // 无数据时显示失败视图
                                if (adapter.items.isNullOrEmpty()) {
                                    (findViewById<View>(MarketR.id.flel_status_container) as FailedLoadingEmptyLayout).showFailed()
                                }
                            }
                            is Status.Loading -> {
                                // show loading view
                                (findViewById<View>(MarketR.id.flel_status_container) as FailedLoadingEmptyLayout).showLoading()
                            }
                        }
                    }


                }
            }
            12 -> {
                /**
                 * 评论
                 */
                run eventHub@{
                    target as CommentActivity
                    // TradeResult bundles a status, the loaded list, a success flag that is passed
                    // to the load-more adapter, and a throwable. This arm casts it with no null
                    // guard.
                    val result = data as TradeResult

                    with(target) {
                        when (result.status) {
                            Status.Init -> {
                            }
                            is Status.Success -> {
                                (findViewById<View>(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = false
                                (findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideLoading()

                                (findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideEmpty()
                                // An empty result shows the empty view and leaves the adapter
                                // items and paging state as they were. A non-empty result replaces
                                // the adapter items entirely.
                                if (result.list.isEmpty()) {
                                    Logs.e("commentActivity show empty view")
                                    (findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showEmpty()
                                } else {
                                    Logs.e("commentActivity show normal view and hasMore is " + result.success)
                                    adapter.items = result.list
                                    // startId takes the id of the last row returned. That row is
                                    // always present here, because this branch runs only for a
                                    // non-empty list.
                                    result.list.lastOrNull()?.let {
                                        startId = it.id
                                    }
                                    // result.success is handed to finishLoad as the flag for
                                    // whether more pages may be loaded, matching the "hasMore"
                                    // wording in the log line above.
                                    loadMoreAdapter.finishLoad(result.success)
                                }
                            }
                            is Status.Loading -> {
                                // show loading data
                                if (isLoading) {
                                    (findViewById<View>(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = true
                                } else {
                                    // As in the rumor list, isLoading turns on the swipe spinner.
                                    // Otherwise the full-page loading view appears only while no
                                    // comments are listed.
                                    if (adapter.items.isEmpty()) {
                                        // show loading view
                                        (findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showLoading()
                                    }
                                }
                            }
                            is Status.Failed -> {
                                (findViewById<View>(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = false
                                // With nothing listed, a failure shows the failed view and hands
                                // the error to CommonUtils.showNetworkErrorDialog. Otherwise it toasts and shows the error
                                // footer.
                                if (adapter.items.isEmpty()) {
                                    // With an empty adapter, the failed view plus the network
                                    // error dialog replace the content. This path does not touch
                                    // the load-more adapter.
                                    Logs.e("commentActivity show failed view")
                                    (findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showFailed()
                                    CommonUtils.showNetworkErrorDialog(target, result.status.error)
                                } else {
                                    Logs.e("commentActivity load more failed")
                                    // The toast shows the no-connection string when
                                    // result.throwable is a RequestNotConnectionException and the
                                    // timeout string in every other case.
                                    ToastUtils.showToast(
                                        target,
                                        if (result.throwable is RequestNotConnectionException) target.getString(
                                            MiddlewareR.string.resource_text_request_not_connection
                                        ) else target.getString(MiddlewareR.string.resource_text_request_time_out)
                                    )

                                    // 加载更多 failed
                                    loadMoreAdapter.showErrorFooter()
                                }
                            }
                        }
                    }
                }
            }
            13 -> {
                /**
                 * 专家榜单
                 */
                target as ExpertLineupFragment
                // The list fully replaces the adapter items, followed by a full
                // notifyDataSetChanged. An empty list additionally shows the empty view, and this
                // arm never hides it again.
                val list = data as List<*>

                target.apply {
                    adapter.items = list
                    adapter.notifyDataSetChanged()
                    if (list.isEmpty()) {
                        Logs.e("ExpertLineupFragment show empty view")
                        (requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showEmpty()
                    }
                }
            }
            14 -> {
                /**
                 * 最新资讯
                 */
                run eventHub@{
                    target as NewestNewsFragment
                    // A null Status is ignored. Status.Init is matched with an empty body.
                    val status = data as Status? ?: return@eventHub

                    with(target) {
                        when (status) {
                            Status.Init -> {
                            }
                            is Status.Success -> {
                                (requireView().findViewById<View>(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = false
                                (requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideLoading()
                                (requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideEmpty()
                            }
                            is Status.Failed -> {
                                (requireView().findViewById<View>(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = false
                                (requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideLoading()
                                // A failure with no rows shows the failed view and passes
                                // status.error to CommonUtils.showNetworkErrorDialog. With rows
                                // present, it keeps them, shows a toast and hides the load-more
                                // footer instead.
                                if (adapter.items.isEmpty()) {
                                    (requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showFailed()

                                    // create alert dialog
                                    CommonUtils.showNetworkErrorDialog(requireContext(), status.error)
                                } else {
                                    // toast
                                    ToastUtils.showToast(
                                        requireContext(),
                                        if (status.error is RequestNotConnectionException) requireContext().getString(
                                            MiddlewareR.string.resource_text_request_not_connection
                                        ) else requireContext().getString(
                                            MiddlewareR.string.resource_text_request_time_out
                                        )
                                    )

                                    // 加载更多 failed
                                    loadMoreWrapper.setFooterVisible(false)
                                }
                            }
                            is Status.Loading -> {
                                // hasPendingRequest turns on the swipe spinner. Otherwise the
                                // full-page loading view is shown only when the adapter is empty.
                                if (hasPendingRequest) {
                                    (requireView().findViewById<View>(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = true
                                } else {
                                    if (adapter.items.isEmpty()) {
                                        (requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showLoading()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Forwards the value to the callback supplied through the function constructor. The
            // data must be a non-null AccountStatus.
            15 -> {
                /**
                 * 账户状态变化回调
                 */
                (target as (AccountStatus) -> Unit).invoke(data as AccountStatus)
            }
            17 -> {
                /**
                 * 融资融券股票列表
                 */
                run eventHub@{
                    target as MarginStockActivity
                    // A null MarginStockInfo returns early and leaves the screen unchanged.
                    val info = data as MarginStockInfo? ?: return@eventHub

                    with(target) {
                        val delayEnabled = info.enabled
                        val list = info.marginStockList
                        // The display list holds the stocks, then a delay tip row only when
                        // info.enabled is true, then a disclaimer row. The disclaimer gets 15dp of
                        // top padding, converted to pixels, when there is no delay tip, 0 when
                        // there is one, and a bottom padding of 6. For example, two stocks with
                        // the delay tip enabled give four rows.
                        val items = ArrayList<Any>().apply {
                            addAll(list)
                            if (delayEnabled) {
                                // 行情延时提示
                                add(DelayTipItem(MarketR.string.resource_delay_tips))
                            }
                            add(
                                DisclaimerStyle(
                                    paddingTop = if (!delayEnabled) CommonUtils.dpToPx(15f) else 0,
                                    paddingBottom = 6
                                )
                            )
                        }
                        // 行情延时提示
                        (findViewById<View>(MarketR.id.layout_delay_top_tip) as QuoteTipView).setDelayModel(
                            QuoteDelayModel(
                                marketCode,
                                info.title,
                                info.timestamp.toString(),
                                info.timestamp,
                                null
                            )
                        )
                        // An empty stock list shows the empty view and leaves the adapter
                        // untouched, so the tip and disclaimer rows appear only alongside at least
                        // one stock. The top delay tip above is set in both cases.
                        if (list.isEmpty()) {
                            (findViewById<View>(MarketR.id.flel_status_container) as FailedLoadingEmptyLayout).showEmpty()
                        } else {
                            adapter.items = items
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            else -> {
                /**
                 * 新闻
                 */
                target as RealTimeFragment
                // Any branch value not matched above reaches this arm, which treats target as a
                // RealTimeFragment. A null list returns from onChanged; otherwise newsItems is
                // cleared and refilled in place, and this arm sends no adapter notification.
                val list = data as List<Any>? ?: return

                target.newsItems.apply {
                    clear()
                    addAll(list)
                }
            }
        }
    }

}
