/*
 * Turns LiveData emissions into screen updates for many unrelated owners: recommend, daily and
 * expert news lists, the home and widget portfolio models, the trade tab, order lists, place-order
 * rows, watchlist screens and two market activities. Each instance pairs an owner object with an
 * integer kind. onChanged switches on that kind, casts the owner and the new value to the types
 * that branch expects, and then replaces adapter items, toggles the loading, failed and empty
 * layouts, or posts follow-up runnables. A kind must be registered with the matching owner type,
 * or the cast throws ClassCastException. Any kind not listed, including 5, falls into the last
 * branch, which expects a MarginStockActivity.
 */
package app.observer

import android.os.Handler
import android.view.View
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout

import com.symetor.asia.app.manager.ActionRunnable
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.home.viewmodel.HomePortfolioViewModel
import com.symetor.asia.information.R
import com.symetor.asia.information.comment.ExpertLineupFragment
import com.symetor.asia.information.daily.DailyChildTabFragment
import com.symetor.asia.information.portfolio.WatchlistFragment
import com.symetor.asia.information.recommend.RecommendFragment
import com.symetor.asia.market.R as MarketR
import com.symetor.asia.market.detail.ahstock.SoltaDorActivity
import com.symetor.asia.market.detail.margin.MarginStockActivity
import com.symetor.asia.market.detail.warrants.WarrantsDispatchRunnable
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.PortfolioMarketBean
import com.symetor.asia.middleware.model.PortfolioSettleAccBal
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.middleware.recommend.RecommendPage
import com.symetor.asia.middleware.topsearches.TopSearchesItem
import com.symetor.asia.middleware.topsearches.TopSearchesPlugin
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import com.symetor.asia.trade.R as TradeR
import com.symetor.asia.trade.base.NoTradeAccountFragment
import com.symetor.asia.trade.base.TradeHasAccountFragment
import com.symetor.asia.trade.base.TradeTabFragment
import com.symetor.asia.trade.orderstatus.HistoryOrderActivity
import com.symetor.asia.trade.orderstatus.OrderTabFragment
import com.symetor.asia.trade.orderstatus.viewmodel.OrderQuery
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderOperatorViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderPriceViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderStockViewBinder
import com.symetor.asia.trade.shortcut.placeorder.PlaceOrderTypeViewBinder
import com.symetor.asia.trade.widget.PortfolioWidgetViewModel
import com.symetor.asia.trade.widget.PositionStockView
import com.symetor.asia.trade.widget.TodayOrderView
import com.symetor.asia.watchlist.R as WatchlistR
import com.symetor.asia.watchlist.roottab.view.WatchlistBaseFragment
import com.symetor.asia.watchlist.roottab.view.WatchlistShFragment
import com.symetor.asia.watchlist.roottab.view.WatchlistTotalFragment

import kotlin.math.abs
import app.util.CommonUtils.Companion.showNetworkErrorDialog

import me.drakeet.multitype.ItemViewBinder

import app.soltador.SoltaDorData2
import app.ui.actions.ClickAction
import app.config2.LinkConfig
import marketmodel.DelayTipItem
import app.dispatch.DelayedAction
import app.widget.AppLanguage
import portfolio.PortfolioOperation
import quote.QuoteDelayModel
import news.NewsItem2
import stock.TipsConfig
import trade.model.OrderType
import trade.model.OrderTypeState
import trade.model.PlaceOrderState
import trade.model.PriceSpreadState
import account.result.AccountQueryResult

// Shared LiveData observer; observerKind selects which screen update runs for the captured owner.
class ObserverDispatcher(@JvmField val original: Any, @JvmField val observerKind: Int) : Observer<Any?> {

    /**
     * Keeps the view holder as the owner, so the branch chosen by observerKind must cast original
     * to that holder type, as kinds 7 to 10 do.
     */
    constructor(binder: ItemViewBinder<*, *>, holder: RecyclerView.ViewHolder, observerKind: Int) : this(holder, observerKind)

    /**
     * Each branch does its own casting. Most of them return early on a null value, which leaves
     * the screen exactly as it was.
     */
    override fun onChanged(newValue: Any?) {

        when (observerKind) {

            0 -> {
                val binder = original as RecommendFragment
                // A null page is ignored, so the adapter keeps its previous items.
                val page = newValue as RecommendPage? ?: return
                page.list.run {
                    this.map {
                        // Each entry of the page list is copied into a NewsItem2 carrying title,
                        // summary, source, time and click action. The mapped list then replaces
                        // the adapter items wholesale.
                        NewsItem2(it.title, it.summary, it.source, it.time, it.onClick)
                    }.let {
                         binder.adapter.items = it
                    }
                    // finishLoad receives true for any page number other than 0. For example, page
                    // 2 passes true and page 0 passes false.
                    binder.loadMoreWrapper.finishLoad(page.page != 0)
                    // Here size is the size of page.list, which is the receiver of run, not the
                    // size of the adapter.
                    Logs.e("Recommend fragment notify data set changed, size = $size")
                }
            }

            1 -> {
                val binder = original as HomePortfolioViewModel
                // The first element of the pair is never read; only the second, cast to
                // PortfolioSettleAccBal, is used.
                val pair = newValue as Pair<*, *>? ?: return
                val bal = pair.second as PortfolioSettleAccBal
                val live = binder.portfolioLiveData
                // Nothing is written while the portfolio LiveData has no value yet, so a balance
                // that arrives before the portfolio is dropped.
                val value = live.value ?: return

                // Both the local and the RMB balance are copied from the rs fields onto the
                // existing portfolio object.
                value.settleAccBal = bal.rsSettleAccBal
                value.settleAccBalRmb = bal.rsSettleAccBalRMB
                // 查看交易账号内是否存在人民币账号
                value.hasRmbAccount =
                        binder.switchAccountViewModel?.currentTradeAccount?.tradeList?.find {
                            // The settlement currency is upper-cased before comparing, so "rmb"
                            // and "Rmb" also match. A missing switch-account model, account or
                            // trade list gives false.
                            it.settleAccountCurrency.uppercase() == "RMB"
                        } != null

                // Reassigning the same object notifies the portfolio observers again, so they see
                // the updated balances.
                live.value = value
            }

            2 -> {
                val binder = original as DailyChildTabFragment
                val status = newValue as Status? ?: return
                // Loading, Success and Failed each adjust the swipe spinner and the loading/failed
                // layout; any other status does nothing.
                when (status) {
                    is Status.Loading -> {
                        // A pull-to-refresh shows only the swipe spinner. Otherwise the full
                        // loading view appears only while the list is empty, so reloads over
                        // existing items show no overlay.
                        if (binder.isPullRefresh) {
                            binder.requireView().findViewById<View>(R.id.swipe_refresh_layout).let { it as SkinSwipeRefreshLayout }.isRefreshing = true
                            Logs.e("7*24 ${binder.type} fragment show pull refresh")
                        } else if (binder.multiTypeAdapter.items.isEmpty()) {
                            binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.showLoading()
                            Logs.e("7*24 ${binder.type} fragment show loading view")
                        }
                    }

                    is Status.Success -> {
                        Logs.e("7*24 ${binder.type} fragment hide loading and failed view")
                        // Success clears the spinner and both the loading and failed overlays,
                        // whichever of them was showing.
                        binder.requireView().findViewById<View>(R.id.swipe_refresh_layout).let { it as SkinSwipeRefreshLayout }.isRefreshing = false
                        binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.hideLoading()
                        binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.hideFailed()
                    }

                    is Status.Failed -> {
                        binder.requireView().findViewById<View>(R.id.swipe_refresh_layout).let { it as SkinSwipeRefreshLayout }.isRefreshing = false
                        binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.hideLoading()
                        // With no items, the failed view covers the screen. With items already
                        // shown, the data is kept and a toast explains the failure instead.
                        if (binder.multiTypeAdapter.items.isEmpty()) {
                            binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.showFailed()
                            Logs.e("7*24 ${binder.type} fragment show failed view")
                        } else {
                            ToastUtils.showToast(binder.requireContext(), binder.requireContext().run {
                                // A RequestNotConnectionException picks the no-connection text;
                                // any other error uses the timeout text.
                                if (status.error is RequestNotConnectionException) getString(MiddlewareR.string.resource_text_request_not_connection)
                                else getString(MiddlewareR.string.resource_text_request_time_out)
                            })
                            // After a failure over existing items, the load-more wrapper is marked
                            // as having no more pages.
                            binder.loadMoreWrapper.hasMore = false
                            Logs.e("7*24 ${binder.type} fragment show failed toast")
                        }
                    }
                    else -> {}
                }
            }

            3 -> {
                val binder = original as TopSearchesPlugin
                // The emitted item is the stock to be taken off the rotating list; the value is
                // cast without a null check.
                val item = newValue as TopSearchesItem
                val data = binder.stockList
                // Nothing changes unless the plugin reports that it can scroll.
                if (binder.canScroll()) {
                    // The replacement is taken three places past pageOffset, wrapping around the
                    // list. With pageOffset 4 and 6 stocks, k is (4+3)%6 = 1. k is computed before
                    // item is removed from data, so the index refers to the list as it was.
                    val k = (binder.pageOffset + 3) % data.size
                    val c = data[k]
                    // The item leaves stockList even when the adapter no longer shows it.
                    data.remove(item)
                    val adapter = binder.adapter
                    val index = adapter.items.indexOf(item)
                    // If the item is not among the adapter rows, the adapter is left unchanged.
                    if (index >= 0) {
                        // The removed row is announced at its own position and the replacement is
                        // appended at the end. For example, removing index 1 of 4 rows is followed
                        // by an insert at index 3.
                        adapter.items.removeAt(index)
                        adapter.notifyItemRemoved(index)
                        adapter.items.add(c)
                        adapter.notifyItemInserted(adapter.items.size - 1)
                    }
                }
            }

            4 -> {
                val binder = original as TradeTabFragment
                // A null account is handled inside run, which returns from onChanged at its end. A
                // non-null account falls through to the has-account path.
                newValue as TradeAccountBean? ?: run {
                    // The no-login fragment is shown when the user is logged out or the provider
                    // reports at least one trade account. Only a logged-in user with zero trade
                    // accounts reaches the no-account branch.
                    if (!AccountManager.getInstance().accountProvider.isLoggedIn() || AccountManager.getInstance().accountProvider.getTradeAccountCount() > 0) {
                        binder.showNoLoginFragment()
                        // The follow-up runnable is posted on the failed/empty layout, so it runs
                        // from that view's message queue after the current work.
                        binder.findCachedView(TradeR.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.post(WarrantsDispatchRunnable(binder, 4))
                    } else {
                        // The other two fragment references are cleared, so a later switch back to
                        // those states builds them anew.
                        binder.hasTradeAccountFragment = null
                        binder.noLoginFragment = null
                        // The no-account fragment is created and committed only once; repeated
                        // null emissions in this state skip the transaction.
                        if ( binder.noTradeAccountFragment == null) {
                            binder.noTradeAccountFragment = NoTradeAccountFragment()
                            // commitAllowingStateLoss lets the replace go through even after the
                            // host's state has been saved.
                            binder.childFragmentManager.beginTransaction().replace(TradeR.id.fl_trade_fragment, binder.noTradeAccountFragment!!).commitAllowingStateLoss()
                        }
                        binder.findCachedView(TradeR.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.post(ActionRunnable(binder, 6))
                    }
                    return
                }
                // Reaching here means a non-null account, so the no-account and no-login
                // references are dropped.
                binder.noTradeAccountFragment = null
                binder.noLoginFragment = null
                // A TradeHasAccountFragment is built only when none exists. Its arguments copy
                // this fragment's TAB_INDEX, PARAMS and BACK.
                if (binder.hasTradeAccountFragment == null) {
                    // Without arguments the first tab index falls back to 1
                    val tabIndex = binder.arguments?.getInt("TAB_INDEX", binder.currentTab) ?: 1
                    // PARAMS falls back to an empty string and BACK to false when the arguments
                    // lack them.
                    val params = binder.arguments?.getString("PARAMS") ?: ""
                    val isBack = binder.arguments?.getBoolean("BACK", false) ?: false
                    binder.hasTradeAccountFragment = TradeHasAccountFragment().apply {
                        arguments = bundleOf(
                            "TAB_INDEX" to tabIndex,
                            "PARAMS" to params,
                            "BACK" to isBack
                        )
                    }
                    binder.childFragmentManager.beginTransaction()
                        .replace(TradeR.id.fl_trade_fragment, binder.hasTradeAccountFragment!!).commitAllowingStateLoss()
                }
                // DelayedAction with kind 3 is posted on every non-null emission, whether or not a
                // new fragment was committed.
                binder.findCachedView(TradeR.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }
                    .post(DelayedAction(binder, 3))
            }

            6 -> {
                val binder = original as OrderTabFragment
                // The first element of the pair is unused; the second is cast to the order list.
                val data = newValue as Pair<*, *>? ?: return
                val orderEntity = binder.orderItems
                val orders = data.second as List<Any>
                // orderItems is cleared and refilled in place rather than replaced with a new
                // list.
                orderEntity.clear()
                if (orders.isEmpty()) {
                    // An empty result becomes a single OrderQuery row holding the no-record text,
                    // so the list shows that row instead of nothing.
                    orderEntity.add(OrderQuery(binder.getString(TradeR.string.resource_text_no_record)))
                } else {
                    orderEntity.addAll(orders)
                }
                // The footer is added after the rows, and then the whole adapter is redrawn.
                binder.addFoot()
                binder.adapter.notifyDataSetChanged()

            }

            7 -> {
                val binder = original as PlaceOrderOperatorViewBinder.ViewHolder
                // A null state leaves the row unchanged.
                val value = newValue as PlaceOrderState? ?: return
                val viewHolder = binder
                val itemView = viewHolder.itemView
                val tvMaximumOrderValue = viewHolder.orderTotalValue
                val stockCode = value.stockName
                Logs.e("on update order value of place order")
                // stockName drives the estimated value text. Null or empty gives "--"; otherwise
                // the value is followed by the not-including-fee note in parentheses.
                val orderValue = if (stockCode.isNullOrEmpty()) {
                    "--"
                } else {
                    "${stockCode}(${tvMaximumOrderValue.context.getString(TradeR.string.trade_not_include_trade_fee)})"
                }
                tvMaximumOrderValue.text =
                        "${tvMaximumOrderValue.context.getString(TradeR.string.trade_estimated_transaction_value)}：$orderValue"
                val accountType = value.accountType
                Logs.e("on update max purchasing power of place order")
                val tvMaximumPurchasingPower = viewHolder.maximumCashPurchasingPower
                // The cash purchasing power line is shown only for Margin accounts. It shows
                // quantity as the HKD amount and, when present, remark as the CNY amount on a
                // second line.
                if (accountType == TradeAccountType.Margin) {
                    tvMaximumPurchasingPower.visibility = View.VISIBLE
                    // For example, quantity "1000" with an empty remark gives the label, a newline
                    // and "HKD 1000", with no CNY line.
                    val hk = if (value.quantity.isNullOrEmpty()) "--" else "HKD ${value.quantity}"
                    val rmb = if (value.remark.isNullOrEmpty()) "" else "CNY ${value.remark}"
                    tvMaximumPurchasingPower.text = buildString {
                        append("${itemView.context.getString(TradeR.string.trade_maximum_cash_purchasing_power)}：\n")
                        append(hk)
                        if (rmb.isNotEmpty()) {
                            append("\n")
                            append(rmb)
                        }
                    }
                } else {
                    // For every other account type the cash line is hidden and its text is left as
                    // it was.
                    tvMaximumPurchasingPower.visibility = View.GONE
                }
            
                // The maximum purchasing power uses stockCode as the HKD amount and price as the
                // CNY amount, with the same "--" and empty fallbacks. It is filled for every
                // account type.
                val hk = if (value.stockCode.isNullOrEmpty()) "--" else "HKD ${value.stockCode}"
                val rmb = if (value.price.isNullOrEmpty()) "" else "CNY ${value.price}"
                viewHolder.maximumPurchasingPower.text = buildString {
                    append("${itemView.context.getString(TradeR.string.trade_maximum_purchasing_power)}：\n")
                    append(hk)
                    if (rmb.isNotEmpty()) {
                        append("\n")
                        append(rmb)
                    }
                }
                // The confirm state is refreshed last, from the selected order type and the
                // confirm bean.
                PlaceOrderOperatorViewBinder.updateConfirmState(
                    viewHolder,
                    value.orderType,
                    value.confirmBean
                )
            }


            8 -> {
                val binder = original as PlaceOrderPriceViewBinder.ViewHolder
                // Null is allowed here. It matches neither named type and takes the else branch,
                // which shows a plain price input.
                val value = newValue as OrderTypeState?
                val priceEt = binder.priceInput
                val priceTv = binder.priceLabel
                val marketTipTv = binder.marketOrderTip
                val disableView = binder.marketPriceGroup
                val stopLossGroup = binder.stopLossGroup
                val priceGroup = binder.priceGroup
                val priceAddBtn = binder.plusPriceButton
                val priceBgView = binder.priceBackground
                val spread = binder.itemView.tag
                // The price background and plus button appear only when the item view's tag is a
                // PriceSpreadState whose isValid is true. Any other tag, including null, hides
                // them.
                val marketPrice = (spread as? PriceSpreadState)?.isValid ?: false

                when (value?.selectedOrderType) {
                    // Stop loss shows both the price and stop-loss groups and relabels the price
                    // field and its hint.
                    OrderType.OrderTypeStopLoss -> {
                        priceGroup.visibility = View.VISIBLE
                        stopLossGroup.visibility = View.VISIBLE
                        disableView.visibility = View.GONE
                        priceTv.setText(TradeR.string.trade_stop_loss_price)
                        priceEt.setHint(TradeR.string.trade_stop_loss_hint)
                        if (marketPrice) {
                            priceBgView.visibility = View.VISIBLE
                            priceAddBtn.visibility = View.VISIBLE
                        } else {
                            priceBgView.visibility = View.GONE
                            priceAddBtn.visibility = View.GONE
                        }
                        marketTipTv.visibility = View.GONE
                    }
                    // Market orders hide every price input and show the market tip instead. The
                    // label and hint keep whatever they last held.
                    OrderType.OrderTypeMarket -> {
                        priceGroup.visibility = View.GONE
                        stopLossGroup.visibility = View.GONE
                        disableView.visibility = View.VISIBLE
                        priceBgView.visibility = View.GONE
                        priceAddBtn.visibility = View.GONE
                        marketTipTv.visibility = View.VISIBLE
                    }
                    else -> {
                        priceGroup.visibility = View.VISIBLE
                        stopLossGroup.visibility = View.GONE
                        disableView.visibility = View.GONE
                        priceTv.setText(TradeR.string.trade_price)
                        // The hint is cleared so a stop-loss hint from an earlier selection does
                        // not stay on the field.
                        priceEt.setHint("")
                        if (marketPrice) {
                            priceBgView.visibility = View.VISIBLE
                            priceAddBtn.visibility = View.VISIBLE
                        } else {
                            priceBgView.visibility = View.GONE
                            priceAddBtn.visibility = View.GONE
                        }
                        marketTipTv.visibility = View.GONE
                    }
                }
            }

            9 -> {
                val binder = original as PlaceOrderStockViewBinder.ViewHolder
                // A null state leaves both order type texts as they were.
                val value = newValue as OrderTypeState? ?: return
                val singleOrderTypeTv = binder.orderTypeNoArrowText
                val orderTypeTv = binder.orderTypeText
                val orderTypeFrame = binder.orderTypeFrame
                value.let { order ->
                    Logs.e("on fetch order type info of place order")
                    // In English, four order types use line-break label variants. Every other
                    // type, and every type in other languages, uses its own labelRes.
                    val t = if (AppLanguage.isEnglish())
                        when (order.selectedOrderType) {
                            is OrderType.OrderTypeSpecialLimit -> TradeR.string.trade_order_type_special_limit_with_line_break
                            is OrderType.OrderTypeElo -> TradeR.string.trade_order_type_enhance_with_line_break
                            is OrderType.OrderTypeStopLoss -> TradeR.string.trade_order_type_stop_loss_with_line_break
                            is OrderType.OrderTypeAlo -> TradeR.string.trade_order_type_alo_with_line_break
                            else -> order.selectedOrderType.labelRes
                        }
                    else order.selectedOrderType.labelRes

                    // With more than one order type, the enabled arrowed text is shown. With one
                    // or none, the frame is disabled and the plain text is shown, so exactly one
                    // of the two text views is visible.
                    if (order.orderTypes.size > 1) {
                        orderTypeFrame.isEnabled = true
                        orderTypeTv.isEnabled = true
                        orderTypeTv.run {
                            setText(t)
                            visibility = View.VISIBLE
                        }
                        singleOrderTypeTv.visibility = View.GONE
                    } else {
                        orderTypeFrame.isEnabled = false
                        singleOrderTypeTv.isEnabled = false
                        singleOrderTypeTv.run {
                            setText(t)
                            visibility = View.VISIBLE
                        }
                        orderTypeTv.visibility = View.GONE
                    }
                }
            }

            10 -> {
                val binder = original as PlaceOrderTypeViewBinder.ViewHolder
                val value = newValue as OrderTypeState? ?: return
                // b is the selected order type, whose label is shown whether or not the choice is
                // enabled.
                val b = value.selectedOrderType
                val arrowIv = binder.arrowImage
                val layout = binder.orderTypeLayout
                val orderType = binder.orderTypeText
                value.let { order ->
                    Logs.e("on fetch order type info of place order")
                    //有两种订单类型才提供配置
                    if (order.orderTypes.size > 1) {
                        // More than one order type enables the layout and shows the arrow;
                        // otherwise both are disabled and the arrow is removed.
                        layout.isEnabled = true
                        orderType.isEnabled = true
                        arrowIv.visibility = View.VISIBLE
                    } else {
                        layout.isEnabled = false
                        orderType.isEnabled = false
                        arrowIv.visibility = View.GONE
                    }
                    orderType.setText(b.labelRes)
                }
            }

            11 -> {
                val binder = original as PortfolioWidgetViewModel
                 // The first element is compared with the current account number. The second maps
                 // each key to a PortfolioMarketBean. The value is cast without a null check.
                 val value = newValue as Pair<*, Map<*, PortfolioMarketBean>>
                // Results for any account other than the current one are discarded, leaving status
                // and list untouched.
                if (binder.switchAccountViewModel?.currentAccountNum == value.first) {
                    value.second.let { map ->
                        val data = ArrayList<PortfolioOperation>()
                        // Stocks from all markets are flattened into one list, following the map's
                        // iteration order.
                        map.entries.forEach { entry ->
                            entry.value.stockBeanList
                                .map { stock ->
                                    val delay = stock.isDelay
                                    val marketType = stock.baseBean.marketType
                                    //股票名称优先级 ： 英文>中文简体>中文繁体
                                    val stockName =
                                        when {
                                            // The name follows the app language. In any language
                                            // other than English, simplified or traditional
                                            // Chinese, the name is an empty string.
                                            AppLanguage.isEnglish() -> {
                                                stock.baseBean.englishName
                                            }
                                            AppLanguage.isSimplifiedChinese() -> {
                                                stock.baseBean.chineseName
                                            }
                                            AppLanguage.isTraditionalChinese() -> {
                                                stock.baseBean.traditionalName
                                            }
                                            else -> {
                                                ""
                                            }
                                        }
                                    val stockCode = stock.baseBean.stockCode
                                    val stockCount = stock.stockPortfolioNumber
                                    val price = stock.stockPrice
                                    val stockValue =
                                        stock.stockPortfolioValue

                                    val stockType = stock.baseBean.stockType
                                    // isOptional is true only for the stock whose code equals the
                                    // selected code; with no selection, every row gets false.
                                    val isOptional =
                                        if (binder.getSelectedStockCode() == null) {
                                            false
                                        } else stock.baseBean.stockCode == binder.getSelectedStockCode()
                                    val currencyStockValue = stock.currency
                                    PortfolioOperation(
                                        delay,
                                        marketType,
                                        stockName,
                                        stockCode,
                                        stockCount,
                                        price,
                                        stockValue,
                                        stockType,
                                        isOptional,
                                        currencyStockValue
                                    )
                                }.run {
                                    data.addAll(this)
                                }
                        }
                        // Status is set to Success before the list is published, so status
                        // observers run first.
                        binder.status.value = Status.Success
                        binder.portfolioList.value = data
                    }
                }
            }

            12 -> {
                val binder = original as PositionStockView
                newValue as TradeAccountBean? ?: return
                // The old rows are cleared and redrawn at once. The follow-up action runs one
                // second later.
                binder.items.clear()
                binder.adapter.notifyDataSetChanged()
                // The no-argument Handler binds to the calling thread's looper, which for LiveData
                // observers is the main thread.
                Handler().postDelayed(DelayedAction(binder, 4), 1000L)
            }

            13 -> {
                val binder = original as TodayOrderView
                newValue as TradeAccountBean? ?: return
                Logs.e("TodayOrderView switch account")
                binder.orderItems.clear()
                binder.adapter.notifyDataSetChanged()
                // Unlike kind 12, orders are requested right away, with no delay.
                binder.requestOrders()
            }

            14 -> {
                val binder = original as WatchlistBaseFragment
                 // The first element toggles the delay tip and the second is the full item list;
                 // the pair is cast without a null check.
                 val p14 = newValue as Pair<Boolean, List<Any>>
                val delayTipBinder = binder.delayBottomTipViewBinder
                val delayTipShow = p14.first
                val items = p14.second
                // diff is taken before items are replaced. Growing from 5 to 8 items gives 3, and
                // shrinking from 5 to 4 gives -1.
                val diff = items.size - binder.adapter.items.size
                binder.adapter.items = items
                // Each LinkConfig row is marked changed at its own index, whatever diff turns out
                // to be.
                items.forEachIndexed { index, any ->
                    if (any is LinkConfig) {
                        binder.adapter.notifyItemRangeChanged(index, 1)
                    }
                }
                // The first two rows are headers
                if (diff > 0) {
                    // Rows are inserted or removed starting at position 2. For example, diff -2
                    // removes two rows starting at index 2.
                    binder.adapter.notifyItemRangeInserted(2, diff)
                } else if (diff < 0) {
                    binder.adapter.notifyItemRangeRemoved(2, abs(diff))
                }
                // When the last row is a Loading or Failed status, the background uses the first
                // skin colour key; any other last row uses the second key.
                val bgColor = if (items.last() is Status.Loading || items.last() is Status.Failed) {
                    // With an unchanged count, every row from index 2 to the end is marked
                    // changed. For example, 10 items refresh 8 rows.
                    if (diff == 0) binder.adapter.notifyItemRangeChanged(2, items.size - 2)
                    SkinManager.getResourceHelper().applyPrefix("resource_skin_color_base1_ff")
                } else SkinManager.getResourceHelper().applyPrefix("resource_skin_color_base0_f8f9fb")

                // The colour is applied only if the skin helper resolves it; a null result leaves
                // the list background as it was.
                SkinManager.getResourceHelper().getColor(bgColor)?.let {
                    binder.requireView().findViewById<View>(WatchlistR.id.rv_watchlist).let { it as RecyclerView }.setBackgroundColor(it)
                }

                // The delay tip's visibility follows the pair's first element on every emission.
                if (delayTipShow) {
                    delayTipBinder.setTipVisibility(View.VISIBLE)
                } else {
                    delayTipBinder.setTipVisibility(View.GONE)
                }

            }

            15 -> {

                val binder = original as WatchlistShFragment
                // A null config leaves the tip layout unchanged.
                val data = newValue as TipsConfig? ?: return
                val t = data.timestamp
                // Only vipOnly decides visibility here, unlike kind 16, which also checks
                // normalOnly.
                if (data.vipOnly)
                    binder.delayTipLayout.visibility = View.VISIBLE
                else
                    binder.delayTipLayout.visibility = View.GONE

                // The tip uses the larger of refreshInterval and timestamp; for example, 30 and 45
                // give 45. timestamp is also passed as a string, and the last flag is fixed to
                // false.
                binder.delayTipLayout.setDelayModel(MarketUtils.createQuoteTip(
                    maxOf(data.refreshInterval, t),
                    t.toString(),
                    data.count,
                    data.vipTips,
                    data.normalTips,
                    false))
            }

            16 -> {
                val binder = original as WatchlistTotalFragment
                val tips = newValue as TipsConfig? ?: return
                // The layout is hidden only when neither vipOnly nor normalOnly is set.
                if (!tips.vipOnly && !tips.normalOnly) {
                    binder.delayTipLayout.visibility = View.GONE
                } else {
                    binder.delayTipLayout.visibility = View.VISIBLE
                }
                // Unlike kind 15, the string argument comes from expireTime and the last argument
                // passes the config's hidden flag.
                binder.delayTipLayout.setDelayModel(
                    MarketUtils.createQuoteTip(
                    maxOf(tips.refreshInterval, tips.timestamp),
                    tips.expireTime.toString(),
                    tips.count, tips.vipTips, tips.normalTips, tips.hidden)
                )
            }

            17 -> {
                val binder = original as SoltaDorActivity
                val value = newValue as SoltaDorData2? ?: return
                value.let {
                    val items = it.soltaDorList
                    // A fresh list is built so a trailing delay tip can be appended without
                    // touching soltaDorList.
                    val dataList = ArrayList<Any?>()
                    dataList.addAll(items)
                    // The delay icon is hidden on every emission, whatever the data holds.
                    binder.findViewById<View>(MarketR.id.iv_h_delay_icon).let { it as ImageView }.visibility = View.GONE
                    // When hasMore is true, a DelayTipItem becomes the last row.
                    if (it.hasMore) {
                        dataList.add(DelayTipItem(MarketR.string.resource_delay_tips))
                    }

                    // updateTime fills both the string field and the numeric field of the tip
                    // model.
                    binder.findViewById<View>(MarketR.id.layout_delay_top_tip).let { it as QuoteTipView }.setDelayModel(QuoteDelayModel("hgt", it.market, it.updateTime.toString(), it.updateTime))
                    // An empty soltaDorList shows the empty state and leaves the adapter's
                    // previous items in place, even when a delay tip was appended.
                    if (items.isEmpty()) {
                        binder.findViewById<View>(MarketR.id.flel_status_container).let { it as FailedLoadingEmptyLayout }.showEmpty()
                    } else {
                        binder.adapter.items = dataList
                        binder.adapter.notifyDataSetChanged()
                    }
                }


            }

            18 -> {
                val binder = original as ExpertLineupFragment
                val p18 = newValue as Status? ?: return
                when (p18) {
                    is Status.Loading -> {
                        // Unlike kind 2, the swipe spinner is turned on for every Loading. The
                        // full loading view is added only while no items are shown.
                        binder.requireView().findViewById<View>(R.id.srl_refresh).let { it as SkinSwipeRefreshLayout }.isRefreshing = true
                        if (binder.adapter.items.isEmpty()) {
                            binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.showLoading()
                        }
                    }
                    is Status.Success -> {
                        // Success stops the spinner and hides both the loading and failed
                        // overlays.
                        binder.requireView().findViewById<View>(R.id.srl_refresh).let { it as SkinSwipeRefreshLayout }.isRefreshing = false
                        binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.hideLoading()
                        binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.hideFailed()
                    }

                    is Status.Failed -> {
                        binder.requireView().findViewById<View>(R.id.srl_refresh).let { it as SkinSwipeRefreshLayout }.isRefreshing = false
                        // The failed view and the error dialog appear only with an empty list.
                        // With items present, the failure only stops the spinner.
                        if (binder.adapter.items.isEmpty()) {
                            binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.showFailed()
                            showNetworkErrorDialog(binder.requireContext(), p18.error)
                        }
                    }
                    else -> {}
                }

            }

            19 -> {
                val binder = original as WatchlistFragment
                // The result carries a status, the account list and a success flag; it is cast
                // without a null check.
                val p19 = newValue as AccountQueryResult
                val b = p19.status
                val accounts = p19.list
                // Only Success and Failed change the screen; any other status is ignored.
                if (b is Status.Success) {
                    // The loading, failed and empty overlays are all hidden first, so none left
                    // from an earlier emission remains.
                    binder.requireView().findViewById<View>(R.id.srl_refresh_watchlist).let { it as SkinSwipeRefreshLayout }.isRefreshing = false
                    binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.hideLoading()
                    binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.hideFailed()
                    binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.hideEmpty()
                    // An empty list shows the empty view and leaves the adapter items untouched.
                    if (accounts.isEmpty()) {
                        binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.showEmpty()
                    } else {
                        binder.adapter.items = accounts
                        // finishLoad receives the result's own success flag, not the status.
                        binder.loadMoreWrapper.finishLoad(p19.success)
                        Logs.e("Watchlist news fragment notify data set changed, size = ${accounts.size}")
                    }
                } else if (b is Status.Failed) {
                    binder.requireView().findViewById<View>(R.id.srl_refresh_watchlist).let { it as SkinSwipeRefreshLayout }.isRefreshing = false
                    // On a failure with nothing shown, the empty view is made clickable and wired
                    // to ClickAction kind 8. The !! requires emptyView to exist already.
                    if (binder.adapter.items.isEmpty()) {
                        binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.showEmpty()
                        binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }.emptyView!!.isClickable = true
                        binder.requireView().findViewById<View>(R.id.failed_loading_empty_layout).let { it as FailedLoadingEmptyLayout }
                            .emptyView!!.setOnClickListener(ClickAction(binder, 8))
                        Logs.e("Watchlist news fragment show failed view")
                    } else {
                        ToastUtils.showToast(
                            binder.requireContext(),
                            binder.requireContext().run {
                                if (b.error is RequestNotConnectionException) getString(MiddlewareR.string.resource_text_request_not_connection)
                                else getString(MiddlewareR.string.resource_text_request_time_out)
                            }
                        )
                        // With items already shown, the toast explains the failure and the
                        // load-more footer switches to its error state.
                        binder.loadMoreWrapper.showErrorFooter()
                        Logs.e("Watchlist news fragment show failed toast")
                    }
                }

            }

            else -> {
                // This branch covers kind 5 and every kind above 19.
                val binder = original as MarginStockActivity
                val value = newValue as Status? ?:return
                when (value) {
                    is Status.Success -> {
                        // Success and Failed both stop the swipe spinner, hide the loading view
                        // and stop the refresh button's rotation.
                        binder.findViewById<View>(MarketR.id.srl_layout).let { it as SkinSwipeRefreshLayout }.isRefreshing =
                            false
                        binder.findViewById<View>(MarketR.id.flel_status_container).let { it as FailedLoadingEmptyLayout }
                            .hideLoading()
                        binder.imgBtnRefresh.stopRotation()
                    }

                    is Status.Failed -> {
                        binder.findViewById<View>(MarketR.id.srl_layout).let { it as SkinSwipeRefreshLayout }.isRefreshing =
                            false
                        binder.findViewById<View>(MarketR.id.flel_status_container).let { it as FailedLoadingEmptyLayout }
                            .hideLoading()
                        binder.imgBtnRefresh.stopRotation()
                        // isNullOrEmpty treats a null item list as empty, which shows the failed
                        // view and the network error dialog.
                        if (binder.adapter.items.isNullOrEmpty()) {
                            binder.findViewById<View>(MarketR.id.flel_status_container).let { it as FailedLoadingEmptyLayout }
                                .showFailed()
                            showNetworkErrorDialog(binder, value.error)
                        }
                    }

                    is Status.Loading -> {
                        // Loading shows only the full loading view; the swipe spinner is not
                        // touched here.
                        binder.findViewById<View>(MarketR.id.flel_status_container).let { it as FailedLoadingEmptyLayout }
                            .showLoading()
                    }
                    else -> {}
                }

            }
        }
    }
}
