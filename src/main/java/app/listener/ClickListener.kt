/*
 * Handles view clicks through one listener class: the integer key chosen at construction picks a
 * branch. Each branch casts the untyped target and data to the types it expects, so a mismatched
 * pair throws ClassCastException on click. The branches confirm dialogs, select warrant issuers,
 * call hybrid callbacks, finish load-more, run order operators, open stock pages, set up the
 * indicator dialog, route home banners and nav items, select search results and report
 * bottom-dialog options. Keys 1 to 13 have their own branches; any other key goes to the
 * dialog-option branch.
 */
package app.listener

import app.brief.data.MenuItem2
import android.content.Context
import android.view.View
import app.brief.data.BannerEntry
import app.brief.data.NavEntry
import app.market.ui.LandscapeGraphView
import app.market.ui.LandscapeMiddleListener
import app.order.RouteHelper
import app.dialog.DialogOption
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.warrants.WarrantIssuerItem
import com.symetor.asia.market.detail.warrants.WarrantIssuerAdapter
import com.symetor.asia.market.detail.warrants.WarrantIssuerHolder
import com.symetor.asia.market.stock.viewbinder.StockAhBinder
import com.symetor.asia.market.stock.viewmodel.AhPremiumInfo
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.router.external.RouteDispatcher
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.resource.widget.bottomselectdialog.DialogOptionViewBinder
import com.symetor.asia.trade.orderamend.viewbinder.AmendOrderSingleOperatorViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderOperatorViewBinder
import com.symetor.asia.trade.widget.stocksearch.StockSearchItemViewBinder
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistStockItemViewBinder
import dialog.CallRunnable
import dialog.CommonDialog
import stock.StockQuote

/**
 * desc   : click listener
 */
class ClickListener(target: Any, data: Any?, key: Int) : View.OnClickListener {
    private val target: Any = target
    private val data: Any? = data
    private val key: Int = key
    override fun onClick(view: View?) {
        when (key) {
            1 -> {
                val _target = target as CommonDialog
                // The runnable is optional; when it is present it runs before the dismiss, and the
                // dialog is dismissed either way.
                val _data = data as CallRunnable?
                _data?.call()
                _target.dialog.dismiss()
            }
            2 -> {
                val _target = target as WarrantIssuerHolder
                val _data = data as WarrantIssuerAdapter
                val items: List<WarrantIssuerItem> = _data.issuers
                val checked = _target.button.isChecked
                when {
                    // A holder whose isChecked flag is set, and whose button is now checked,
                    // clears every item from index 1 onward; unchecking such a holder returns
                    // without notifying anything.
                    _target.isChecked -> {
                        if (!checked) {
                            return
                        }
                        var modified = false
                        // Starting at 1 leaves item 0 untouched; with one item or none the loop
                        // does nothing, modified stays false and nothing is notified.
                        for (i in 1 until items.size) {
                            if (items[i].checked) {
                                items[i].checked = false
                                modified = true
                            }
                        }
                        if (modified) {
                            _data.notifyDataSetChanged()
                            _data.issuerChangeListener.invoke()
                        }
                        // Returning here skips the trailing issuerChangeListener call, so this
                        // path notifies only when at least one item was actually cleared.
                        return
                    }
                    // Example: items [A checked, B, C] and a plain row B becomes checked, so A is
                    // unchecked, row 0 is redrawn and the listener fires.
                    checked -> {
                        // The itemCount check guards items[0] on an empty adapter.
                        if (_data.itemCount > 0) {
                            val first = items[0]
                            if (first.checked) {
                                first.checked = false
                                _data.notifyItemChanged(0)
                            }
                        }
                    }
                    else -> {
                        // 第一项仅在其余项均未选中时选中
                        var otherSelected = false
                        for (i in 1 until items.size) {
                            if (items[i].checked) {
                                otherSelected = true
                                break
                            }
                        }
                        if (!otherSelected && _data.itemCount > 0) {
                            val first = items[0]
                            if (!first.checked) {
                                first.checked = true
                                _data.notifyItemChanged(0)
                            }
                        }
                    }
                }
                // Both plain-row paths reach this call even when item 0 did not change, so
                // listeners see every plain-row click.
                _data.issuerChangeListener.invoke()
            }
            3 -> {
                val _target = target as String
                val _data = data as (String) -> Unit
                Logs.facade.info("Hybrid send for $_target")
                _data(_target)
            }
            4 -> {
                val _target = target as Map.Entry<*, *>
                val _data = data as CommonLoadMoreAdapter
                // The entry's value must itself be a click listener, and it receives the same
                // clicked view.
                val _view = _target.value as View.OnClickListener
                // The adapter is marked load-complete before the forwarded listener runs.
                _data.showLoadComplete(true)
                _view.onClick(view)
            }
            5 -> {
                val _target = target as AmendOrderSingleOperatorViewBinder.ViewHolder
                val _data = data as AmendOrderSingleOperatorViewBinder
                // Focus moves to the row before the operator callback fires.
                _target.itemView.requestFocus()
                _data.onOperatorClick.invoke()
            }
            6 -> {
                val _target = target as PlaceOrderOperatorViewBinder.ViewHolder
                val _data = data as PlaceOrderOperatorViewBinder
                _target.itemView.requestFocus()
                val operatorCallback = _data.callback as (String) -> Unit
                // This branch always passes the fixed operator string "B".
                operatorCallback.invoke("B")
            }
            7 -> {
                val _target = target as WatchlistStockItemViewBinder.ViewHolder
                val _data = data as WatchlistStockItemViewBinder
                val type = _data.tabType
                val quote = _target.changeText.tag
                // Only tabType 0, 1 and 2 have their own labels; every other value is logged as
                // "recent tab".
                val tab = when (type) {
                    0 -> "total tab"
                    1 -> "hk tab"
                    2 -> "sh tab"
                    else -> "recent tab"
                }
                // The quote comes from the change text's tag; any other tag type only logs and
                // does not navigate.
                if (quote !is StockQuote) {
                    Logs.facade.info("$tab click stock item for navigate to detail, but the data is not watchlist stock item")
                } else {
                    Logs.facade.info("$tab click stock item: ${quote.stockMark} for navigate to detail")
                    // The context comes from the clicked view, so a null view throws here.
                    val context: Context = view!!.context
                    RouteHelper.openStockPage(context, quote.stockName, quote.shortName,
                            quote.exchange, quote.tradingStatus)
                }
            }
            8 -> {
                val _target = target as StockAhBinder.ViewHolder
                val _data = data as AhPremiumInfo
                val context = _target.itemView.context
                // The fields are passed in this order with an empty string as the second argument.
                RouteHelper.openStockPage(context, _data.aSharePrice, "", _data.hSharePrice, _data.remark)
            }
            9 -> {
                val _target = target as LandscapeGraphView
                val _data = data as LandscapeMiddleListener
                // The dialog is shown first and then configured; if headerView or adapter is null,
                // those steps are silently skipped.
                val dialog = _target.showIndicatorDialog()
                dialog.resultSubject = _data
                val title = _target.resources.getString(R.string.market_sub_picture, "01")
                dialog.headerView?.text = title
                // The adapter's selection is preset from the graph's current landscape middle
                // mode, then redrawn.
                val mode = _target.techniqueGraph.getTechniqueGraph().getLandscapeMiddleMode()
                dialog.adapter?.selectedIndex = mode
                dialog.adapter?.notifyDataSetChanged()
            }
            10 -> {
                val _target = target as BannerEntry
                val _data = data as Context
                val url = _target.url
                // An empty banner url neither logs nor routes.
                if (url.isNotEmpty()) {
                    Logs.facade.info("home banner click url is $url")
                    RouteDispatcher.routeTo(_data, url, null, null)
                }
            }
            11 -> {
                val _target = target as NavEntry
                val _data = data as Context
                val url = _target.url
                // Unlike banners, nav clicks are logged before the url check, so empty urls are
                // still logged.
                Logs.facade.info("home nav item click url is $url")
                if (url.isNotEmpty()) {
                    RouteDispatcher.routeTo(_data, url, null, null)
                }
            }
            12 -> {
                val _target = target as StockSearchItemViewBinder.ViewHolder
                val _data = data as StockSearchItemViewBinder
                val handler = _data.handler
                // Rows whose tag is not a StockBaseBean are ignored.
                val bean = _target.itemView.tag as? StockBaseBean
                if (bean != null) {
                    // The popup reference is read before the selection callback runs, and the
                    // anchor loses focus before the popup closes.
                    val popup = handler.popupWindow
                    handler.stockSearch.onSelectStock(bean, false)
                    handler.anchorView?.clearFocus()
                    popup.dismiss()
                    popup.dismiss()
                }
            }
            13 -> {
                val _target = target as Context
                val item = data as MenuItem2
                val stockCode = item.subtitle
                // The item's subtitle is used as the stock code, both for routing and for the log.
                RouteHelper.openStockPage(_target, item.content, item.title, stockCode, item.label)
                Logs.facade.info("Watchlist news item click, stock code  = $stockCode")
            }
            else -> {
                val _target = target as DialogOptionViewBinder.ViewHolder
                val _data = data as DialogOptionViewBinder<*>
                // A row whose tag is not a DialogOption, or a binder with no controller, gives no
                // result.
                val option = _target.itemView.tag as? DialogOption<*>
                if (option != null) {
                    _data.controller?.onResult(option.value)
                }
            }
        }
    }
}
