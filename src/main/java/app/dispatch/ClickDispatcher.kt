/*
 * Routes a View click to one of many actions, picked by the integer type given at construction and
 * applied to the target object passed alongside it. Each ClickDispatcher holds one target/type
 * pair and is registered as a View.OnClickListener; onClick casts target to the class that type
 * expects, then finishes a screen, toggles list rows, opens a page or dialog, or forwards the
 * click. The pair must match, because a target of another class makes the cast throw
 * ClassCastException. Some branches keep state on the target between clicks, such as the last
 * handled click time for type 0 or the expanded rows of a quote list.
 */
package app.dispatch

import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.SystemBrowser
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.information.daily.DailyChildTabFragment
import com.symetor.asia.information.daily.viewmodel.DailyInformationViewModel
import com.symetor.asia.market.R
import com.symetor.asia.market.controller.AbsMarketBaseActivity
import com.symetor.asia.market.detail.broker.BrokerHoldingDetailActivity
import com.symetor.asia.market.detail.broker.BrokerHoldingRatioActivity
import com.symetor.asia.market.detail.news.InfoListDetailActivity
import com.symetor.asia.market.detail.news.StockInfoPanel
import com.symetor.asia.market.detail.warrants.WarrantsItemHolder
import com.symetor.asia.market.detail.warrants.WarrantsSearchActivity
import com.symetor.asia.market.detail.warrants.WarrantsSearchAdapter
import com.symetor.asia.market.stock.viewbinder.StockIconTipsViewBinder
import com.symetor.asia.market.stock.viewmodel.IconTipModel
import com.symetor.asia.market.stock.viewmodel.StockHeaderModel
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.middleware.pdf.PdfiumActivity
import com.symetor.asia.middleware.ui.account.AccountSwitchItem
import com.symetor.asia.network.model.market.WarrantsModel
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.resource.widget.recycler.LineDividerItemDecoration
import com.symetor.asia.trade.base.NoTradeAccountFragment
import com.symetor.asia.trade.base.TradeHasAccountFragment
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog
import com.symetor.asia.trade.orderamend.OrderAmendActivity
import com.symetor.asia.trade.orderamend.viewbinder.AmendOrderImmutableStockViewBinder
import com.symetor.asia.trade.orderstatus.OrderDetailActivity
import com.symetor.asia.trade.orderstatus.OrderTabFragment
import com.symetor.asia.trade.orderstatus.view.DateFilterPopupWindow
import com.symetor.asia.trade.orderstatus.view.OrderFilterPopupWindow
import com.symetor.asia.trade.placeorder.viewbinder.DialogDismissListener
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderStockViewBinder
import com.symetor.asia.trade.shortcut.TradeShortcutContainer
import com.symetor.asia.trade.shortcut.TradeShortcutContainerViewModel
import com.symetor.asia.trade.shortcut.portfolio.PortfolioView
import com.symetor.asia.watchlist.edit.viewbinder.WatchlistEditBinder
import com.symetor.asia.watchlist.roottab.view.WatchlistTabFragment
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistFilterViewBinder
import app.helper.ServerConfigListener
import tracker.EventTracker
import app.hex.StringUtils
import app.widget.KeyValueCache
import app.widget.JsonHelper
import app.order.OrderAmendBean
import app.order.RouteHelper
import app.dispatch.ArouterNavigator
import app.event.StickyEventBus
import app.dialog.OptionChooseDialog
import app.dialog.DialogOption
import trade.model.TitledItems
import trade.model.QuoteDelay
import news.NewsItem2
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Click listener that runs the action chosen by [type] on [target].
 */
class ClickDispatcher(@JvmField val target: Any, @JvmField val type: Int) : View.OnClickListener {

    /**
     * Binds a watchlist edit view holder to type 1, its select-toggle action.
     */
    constructor(target: WatchlistEditBinder.ViewHolder, binderContext: WatchlistEditBinder?) : this(target, 1)

    override fun onClick(v: View) {
        // Each branch casts target without a check, so it only works when the constructor paired
        // this type with the matching class. Types 3, 15 and 24, and any value not listed, fall to
        // the else branch.
        when (type) {
            0 -> {
                val adapter = target as BaseMenu<*>
                // elapsedRealtime is monotonic, so changes to the wall clock do not affect the
                // debounce. Example: last handled at 1000 ms, tap at 1300 ms gives 300 < 500 and
                // is dropped without moving lastClickTime; a tap at 1500 ms passes and becomes the
                // new reference.
                val currentClickTime = SystemClock.elapsedRealtime()
                // ignore clicks less than 500 ms after the last handled one
                if (currentClickTime - adapter.lastClickTime >= 500L) {
                    adapter.lastClickTime = currentClickTime
                    // The !! throws NullPointerException if the menu has no click listener, but
                    // only after lastClickTime was already updated.
                    adapter.clickListener!!.onClick(adapter.view)
                }
            }
            1 -> {
                val holder = target as WatchlistEditBinder.ViewHolder
                // Flips each item on its own, so a mixed selection stays mixed with every state
                // inverted, rather than all items becoming selected.
                holder.items.forEach {
                    it.selected = !it.selected
                }
                holder.adapter.notifyDataSetChanged()
                // Runs after the adapter refresh so the footer reflects the new selection.
                WatchlistEditBinder.updateFooter(holder)
            }
            2 -> {
                val pdfiumActivity = target as PdfiumActivity
                pdfiumActivity.finish()
            }
            4 -> {
                val activity = target as BrokerHoldingDetailActivity
                // Only hides the selector container; the activity stays open.
                val selectorContainer = activity.findViewById<View>(R.id.selector_container) as LinearLayout
                selectorContainer.visibility = View.GONE
            }
            5 -> {
                val activity = target as BrokerHoldingRatioActivity
                activity.finish()
            }
            6 -> {
                val stockInfoPanel = target as StockInfoPanel
                val stocks = stockInfoPanel.stocks
                val disclosureView = stockInfoPanel.disclosureView
                val v_adapter = stockInfoPanel.adapter
                val adapter = v_adapter
                // Two rows is the collapsed size. A list of two or fewer is expanded to the full
                // stock list, anything longer is cut back to its first two. If stocks itself has
                // two or fewer entries, only the label and icon change.
                if (adapter.items.size <= 2) {
                    adapter.items = stocks
                    adapter.notifyDataSetChanged()
                    disclosureView.setText(R.string.resource_stock_close)
                    disclosureView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.resource_ic_chervon_down_blue, 0)
                } else {
                    // subList(0, 2) needs stocks to hold at least two entries. It is reached only
                    // when the adapter already shows more than two, which assumes those came from
                    // stocks.
                    adapter.items = stocks.subList(0, 2)
                    adapter.notifyDataSetChanged()
                    disclosureView.setText(R.string.resource_stock_spread)
                    disclosureView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.resource_ic_chervon_up_blue, 0)
                }

            }
            7 -> {
                val activity = target as InfoListDetailActivity
                activity.finish()
            }
            8 -> {
                val item = target as WarrantsItemHolder
                // A holder whose data is not a WarrantsModel, or is null, is ignored.
                val warrantsModel = item.data as? WarrantsModel
                if (warrantsModel != null) {
                    val dataModel = warrantsModel

                    // The symbol must be longer than two characters so that both the two-character
                    // prefix and the remainder are non-empty.
                    if (dataModel.symbol.length <= 2) {
                        Logs.facade.warn("warrants item onClick, wrong symbol: ${dataModel.symbol}")
                    } else {
                        val context = v.context
                        EventTracker.onPageStart()
                        val targetStockName = dataModel.stockName
                        Logs.facade.error("on click warrants item " +
                                ", with stockName = $targetStockName")

                        // The symbol is split at index 2: for "AB1234" the first part is "AB" and
                        // the second is "1234". Warrant types 1 and 2 share one route code, and
                        // every other type uses the second.
                        RouteHelper.openStockPage(context,
                                StringUtils.subStringSafe(0, 2, dataModel.symbol, ""),
                                targetStockName,
                                StringUtils.subStringSafe(2, dataModel.symbol, ""),
                                when (dataModel.warrantsType) {
                                    1, 2 -> "060102"
                                    else -> "060103"
                                })
                    }
                }
            }
            9 -> {
                val adapter = target as WarrantsSearchAdapter
                val presenter = adapter.presenter
                (presenter.context as KeyValueCache).put("KEY_WARRANTS_SEARCH_V2", JsonHelper.gson.toJson(emptyList<Any>()))
                (presenter.view as WarrantsSearchActivity?)?.let {
                    it.search(it.keyword)
                }
            }
            10 -> {
                val v_item = target as AccountSwitchItem
                // The item passes itself to its own selection callback, so the callback knows
                // which account row was tapped.
                v_item.onSelected.invoke(v_item)
            }
            11 -> {
                // The target is a plain function taking the clicked view; this branch only
                // forwards the click to it.
                val listener = target as (View) -> Unit
                listener.invoke(v)
            }
            12 -> {
                val activity = (target as NoTradeAccountFragment).requireContext()
                val config = ServerConfig.getInstance()
                val appInfo = config.ccbaAppInfo
                // The URL is taken from the config only when both the app info and its
                // open-account URL are non-null; otherwise an empty string is passed to the
                // browser.
                val hxUrl = if (appInfo != null && appInfo.getOpenAccountUrl() != null) {
                    config.openAccountUrl
                } else {
                    ""
                }
                SystemBrowser.open(activity, hxUrl)
            }
            13 -> {
                val target = target as TradeHasAccountFragment
                val activity = target.activity
                // Finishes only a BaseActivity host. A detached fragment (null activity) or
                // another activity type makes the click do nothing.
                if (activity is BaseActivity) {
                    activity.finish()
                }
            }
            14 -> {
                val dialog = target as OrderConfirmDialog
                // The close listener is notified before dismissal, while the dialog is still
                // showing.
                dialog.closeListener?.onClose()
                // Cancelable and outside-touch cancel are turned back on before dismissing.
                dialog.dialog?.setCancelable(true)
                dialog.dialog?.setCanceledOnTouchOutside(true)
                dialog.dismiss()
            }
            16 -> {
                val adapter = target as AmendOrderImmutableStockViewBinder.ViewHolder
                val quoteAdapter = adapter.quoteAdapter
                val view = adapter.stockQuotesText
                // The quote-delay details travel on the text view's tag, not on the holder.
                val tag = view.tag
                // Nothing happens unless the view's tag holds a QuoteDelay. The tap toggles
                // a TitledItems header row built from that popup.
                if (tag is QuoteDelay) {
                    view.requestFocusFromTouch()
                    val items = ArrayList<Any>()
                    // The rows are copied into a new list so the adapter receives a different list
                    // instance. The unchecked cast assumes the adapter's items form a Collection.
                    items.addAll(quoteAdapter.items as Collection<Any>)
                    val hasTitledItems = items.find { it is TitledItems }
                    if (hasTitledItems != null) {
                        // Collapsing removes the first TitledItems row found. The full refresh is
                        // used here because the removed row's position is not tracked.
                        items.remove(hasTitledItems)
                        quoteAdapter.items = items
                        quoteAdapter.notifyDataSetChanged()
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.symetor.asia.trade.R.drawable.resource_skin_chevron_down_gray_sm, 0)
                    } else {
                        // Expanding always puts the header at position 0, so notifyItemInserted(0)
                        // is enough to animate just that row. The times are copied into a new
                        // ArrayList for the row.
                        items.add(0, TitledItems(tag.marketType, tag.stockCode, ArrayList<Any>(tag.times)))
                        quoteAdapter.items = items
                        quoteAdapter.notifyItemInserted(0)
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.symetor.asia.trade.R.drawable.resource_skin_chevron_up_gray_sm, 0)
                    }

                }
            }
            17 -> {
                val activity = target as OrderDetailActivity
                // A null order detail makes the click do nothing.
                activity.orderDetail?.let { orderDetailBean ->
                    if (orderDetailBean.status == "208") {
                        CommonDialogHelper.createAlertDialog(
                                activity,
                                activity.getString(com.symetor.asia.middleware.R.string.resource_text_order_cannot_change_and_cancel)
                        ).show()
                        return@let
                    }

                    val tradeAccountBean = activity.tradeAccount

                    // The route carries only the trade account; the order fields reach the amend
                    // screen through the sticky event posted next.
                    ArouterNavigator.getInstance().build("/trade/OrderAmendActivity").withSerializable("tradeAccountBean", tradeAccountBean).navigation(activity)

                    // Null order fields are sent as empty strings, so the receiver never sees
                    // nulls. The argument order has to match the OrderAmendBean constructor.
                    StickyEventBus.getInstance().postSticky(
                            OrderAmendBean(
                                    orderDetailBean.refNumber ?: "",
                                    orderDetailBean.orderIndex ?: "",
                                    orderDetailBean.side ?: "",
                                    orderDetailBean.marketCode ?: "",
                                    orderDetailBean.stockCode ?: "",
                                    orderDetailBean.stockName ?: "",
                                    orderDetailBean.orderType ?: "",
                                    orderDetailBean.orderPrice ?: "",
                                    orderDetailBean.stopLossPrice ?: "",
                                    orderDetailBean.currency ?: "",
                                    orderDetailBean.orderAmount ?: "",
                                    orderDetailBean.expireDate ?: "",
                                    orderDetailBean.filledAmount ?: ""
                            )
                    )
                    val itemClick = "order item go order amend activity, order number = " +
                            "${orderDetailBean.orderNo}" +
                            ", stock code = ${orderDetailBean.stockCode}"
                    Logs.facade.error(itemClick)
                }
            }
            18 -> {
                val fragment = target as OrderTabFragment
                val v_tradeAccount = fragment.accountViewModel.currentTradeAccount
                // navigation() is called without a context here, unlike the amend route above.
                ArouterNavigator.getInstance().build("/trade/HistoryOrderActivity").withSerializable("tradeAccountBean", v_tradeAccount).navigation()
            }
            19 -> {
                val window = target as DateFilterPopupWindow
                // Clears the popup's date filter; the popup itself supplies the reset behavior.
                window.reset()
            }
            20 -> {
                val window = target as OrderFilterPopupWindow
                window.reset()
            }
            // Same toggle as type 16, applied to the place-order holder's quote detail adapter.
            21 -> {
                val adapter = target as PlaceOrderStockViewBinder.ViewHolder
                val detailAdapter = adapter.quoteDetailAdapter
                val view = adapter.stockQuotesText
                val tag = view.tag
                if (tag is QuoteDelay) {
                    view.requestFocusFromTouch()
                    val items = ArrayList<Any>()
                    items.addAll(detailAdapter.items as Collection<Any>)
                    val hasTitledItems = items.find { it is TitledItems }
                    if (hasTitledItems != null) {
                        items.remove(hasTitledItems)
                        detailAdapter.items = items
                        detailAdapter.notifyDataSetChanged()
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.symetor.asia.trade.R.drawable.resource_skin_chevron_down_gray_sm, 0)
                    } else {
                        items.add(0, TitledItems(tag.marketType, tag.stockCode, ArrayList<Any>(tag.times)))
                        detailAdapter.items = items
                        detailAdapter.notifyItemInserted(0)
                        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.symetor.asia.trade.R.drawable.resource_skin_chevron_up_gray_sm, 0)
                    }
                }
            }
            22 -> {
                val container = target as TradeShortcutContainer
                // The label checkbox is unchecked as soon as the account chooser opens.
                container.currentLabelCheckBox.isChecked = false
                val activity = container.activity
                val builder = OptionChooseDialog.OptionDialogBuilder<Any>(activity)
                val tradeAccountList = container.viewModel.tradeAccountList
                // Each option label is the account type's string, a space and the account number,
                // and each option keeps the account object as its value. The when has no else, so
                // it must cover every TradeAccountType.
                builder.setOptions(tradeAccountList.map {
                    DialogOption(
                            when (it.accountType) {
                                TradeAccountType.Margin -> activity.getString(com.symetor.asia.middleware.R.string.resource_margin_account)
                                TradeAccountType.Normal -> activity.getString(com.symetor.asia.middleware.R.string.resource_cash_account)
                            } + " " + it.accountNum, it)
                })
                // Dismissal and selection both report back to the same container, through a
                // DialogDismissListener with mode 1 and a ServerConfigListener.
                builder.onDismissListener = DialogDismissListener(container, 1)
                builder.listener = ServerConfigListener(container)
                OptionChooseDialog(builder).show()
            }
            23 -> {
                val portfolioView = target as PortfolioView
                val activity = portfolioView.activity
                // Opens the trade screen on its position tab and asks it to require a login first.
                ArouterNavigator.getInstance().build("/trade/TradeActivity")
                        .withString("TAB_NAME", "position")
                        .withBoolean("need_to_ccba_login", true)
                        .navigation(activity)
            }
            25 -> {
                val v_target = target as WatchlistFilterViewBinder
                val adapter = v_target.viewModel
                val position = v_target.filterType
                // cycleSortByPrice advances the price sort for this filter and returns the new
                // order, which is used only for the log line below.
                val order = adapter.cycleSortByPrice(position)
                Logs.facade.error(
                        when (position) {
                            0 -> "total tab"
                            1 -> "hk tab"
                            2 -> "sh tab"
                            else -> "recent tab"
                        } + " switch price sort to $order"
                )
            }
            26 -> {
                val v_target = target as NewsItem2
                // The news item supplies its own action, which is invoked without the view.
                v_target.clickAction.invoke()
            }
            // Type 27 is accepted but does nothing.
            27 -> {
            }
            28 -> {
                val v_target = target as StockHeaderModel
                v_target.let { stockHeaderModel ->
                    val context = v.context
                    // The dialog is built from the tips layout and can be dismissed by touching
                    // outside it.
                    val dialog = SkinDialog(context, R.layout.market_dialog_tips, 0)
                    val window = dialog.dialog
                    window.setCanceledOnTouchOutside(true)
                    //加载行情提示的适配器
                    val adapter = MultiTypeAdapter(stockHeaderModel.iconsDialogList).apply {
                        register(IconTipModel::class.java, StockIconTipsViewBinder())
                    }

                    window.findViewById<RecyclerView>(R.id.rv_icon_tips).apply {
                        layoutManager = LinearLayoutManager(context)
                        // Puts a 15 dp divider between tip rows, using the dp-to-pixel helper.
                        addItemDecoration(LineDividerItemDecoration(
                                app.util.CommonUtils.dpToPx(15.0f), 0, 1, false, false
                        ))
                        setAdapter(adapter)
                    }

                    dialog.show()
                }
            }
            else -> {
                // The catch-all branch assumes a market activity and closes it. Any other target
                // class here throws ClassCastException.
                val activity = target as AbsMarketBaseActivity
                activity.finish()
            }
        }
    }
}
