/*
 * Routes a click to one of twenty-one behaviours chosen by the integer type given at construction.
 * Each behaviour reads the two untyped slots, payload and extra, as the objects it needs. Every
 * branch casts both slots to fixed types, so the creator must pair the type with matching objects
 * or the cast throws at click time. Most branches get a Context from a view holder, an adapter or
 * the extra slot, and then open a stock page, route a link, run an item action or show a dialog.
 * Every type outside 0 to 19 falls through to the indicator picker branch.
 */
package app.barcode

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox

import app.dialog.BottomListDialog
import app.dialog.BottomListItem

import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.DownloadUtils

import com.symetor.asia.app.MainActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.home.R as HomeR
import com.symetor.asia.home.viewbinder.HomeTopTipsItemBinder
import com.symetor.asia.information.R as InformationR
import com.symetor.asia.information.comment.viewbinder.ExpertLineupViewBinder
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.market.R as MarketR
import com.symetor.asia.market.detail.finance.FinanceDetailActivity
import com.symetor.asia.market.detail.margin.MarginStockViewBinder
import com.symetor.asia.market.graph.layout.SuperGraphLayout
import market.graph.widget.IntegerCallback
import com.symetor.asia.market.stock.viewbinder.ButtonOrderBinder
import com.symetor.asia.market.stock.viewmodel.IconTipItem
import com.symetor.asia.market.stock.viewmodel.IconTipModel
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.router.external.RouteDispatcher
import com.symetor.asia.middleware.tips.viewbinder.CommonTipsViewBinder
import com.symetor.asia.middleware.topsearches.TopSearchesAdapter
import com.symetor.asia.middleware.topsearches.TopSearchesItem
import com.symetor.asia.mine.model.ClickableItem
import com.symetor.asia.mine.viewbinder.FirstSettingViewBinder
import com.symetor.asia.network.model.market.DerivativeResp
import com.symetor.asia.network.model.market.IndexItemData
import com.symetor.asia.network.model.market.StockFinanceInformation
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.bottomselectdialog.BottomListViewBinder
import com.symetor.asia.trade.R as TradeR
import com.symetor.asia.trade.orderstatus.viewbinder.SearchStockItemViewBinder

import market.derivatives.DerivativeAdapter
import dialog.DialogAction
import financefilter.FinanceFilterAdapter
import app.brief.data.ClickableLink
import app.brief.data.PortfolioMarketState
import app.host.ActionHost
import market.graph.widget.IndicatorPickerDialog
import app.market.ui.LandscapeBottomListener
import app.market.ui.LandscapeGraphView
import results.LabelPair
import margin.stock.MarginStockItem2
import app.order.RouteHelper
import com.alibaba.android.arouter.launcher.ARouter
import app.finance.StockFinancePage
import app.config2.LinkConfig
import portfolio.PreviewData
import model.NewsCategory

import java.util.ArrayList

/**
 * payload and extra are only read inside onClick, so a wrong pairing is not detected until the
 * view is actually clicked.
 */
class DispatchingClickListener constructor(payload: Any?, extra: Any?, type: Int) :
        View.OnClickListener {

    val payload: Any?
    val extra: Any?
    val type: Int

    /**
     * Takes the context first and stores it as extra, which suits branches such as 0, 6, 9 and 14
     * that read their Context from extra.
     */
    constructor(context: Context, payload: Any?, type: Int) : this(payload, context, type)

    /**
     * Copies the primary constructor arguments into the read-only properties; the secondary
     * constructor also ends up here, with the context already moved into extra.
     */
    init {
        this.payload = payload
        this.type = type
        this.extra = extra
    }

    override fun onClick(v: View) {
        // An unknown type value does not fail here; it goes to the else branch and its casts.
        when (type) {
            0 -> {
                val item = payload as IndexItemData
                val ctx = extra as Context
                val data = item
                // Null exchange, type and code fields become empty strings before routing, so
                // openStockPage always receives non-null text.
                val marketCode = data.exchangeId ?: ""
                val stockType = data.stockType ?: ""
                // getBilingualName combines the short name and the English name, each defaulted to
                // empty when missing.
                val stockName = MarketHelper.getBilingualName(
                    data.secuAbbr ?: "", data.englishName ?: ""
                )
                val stockCode = data.sctyId ?: ""

                val msg =
                    "on click market index, marketCode = $marketCode , stockName = $stockName , stockCode = $stockCode ,stockType = $stockType"
                Logs.e(msg)

                RouteHelper.openStockPage(ctx, marketCode, stockName, stockCode, stockType)
            }
            1 -> {
                val holder = payload as TopSearchesAdapter.RecommendStockHolder
                val stockItem = extra as TopSearchesItem

                // The context comes from the holder's item view because in this branch the extra
                // slot carries the item.
                val ctx = holder.itemView.context
                RouteHelper.openStockPage(
                    ctx,
                    stockItem.exchange,
                    stockItem.name,
                    stockItem.code,
                    stockItem.productType
                )
            }
            2 -> {
                val adapter = payload as CommonLoadMoreAdapter
                val retryListener = extra as View.OnClickListener
                // Marks loading complete on the adapter before delegating to the wrapped retry
                // listener with the same view.
                adapter.showLoadComplete(true)
                retryListener.onClick(v)
            }
            3 -> {
                val button1 = payload as RotateImageButton
                val listener = extra as View.OnClickListener?
                if (!button1.rotating) {
                    listener?.onClick(v)
                }
            }
            4 -> {
                val binder = payload as SearchStockItemViewBinder
                val item = extra as StockBaseBean
                // Sets the stock code filter on the view model first, then runs filter with the
                // binder's account, and only afterwards notifies onStockPicked if one is set.
                val model = binder.viewModel
                model.updateStockCodeFilterLiveData(item.stockCode)
                model.filter(binder.account)
                binder.onStockPicked?.invoke(item.marketType, item.stockCode)
                Logs.e("search item on click, selected markType = ${item.marketType}, stockCode = ${item.stockCode}")
            }
            5 -> {
                val tip = payload as IconTipItem
                val vh = extra as ButtonOrderBinder.ViewHolder
                val context = vh.itemView.context
                // The tip's own action runs with the item view's context, so the behaviour lives
                // in the IconTipItem.
                tip.action(context)
            }
            6 -> {
                val item = payload as IconTipModel
                val context = extra as Context
                item.descriptionAction(context)
            }
            7 -> {
                val conf1 = payload as LinkConfig
                val holder = extra as CommonTipsViewBinder.ViewHolder
                // The link config computes the URL from the context; an empty result means no
                // route is attempted.
                val url = conf1.urlGetter(holder.itemView.context)
                Logs.e("common tips view binder click url is $url")
                if(url.isNotEmpty()) {
                    val context = holder.itemView.context
                    RouteDispatcher.routeTo(context, url, null, null)
                }

            }

            8 -> {

                val graph = payload as LandscapeGraphView
                val l = extra as LandscapeBottomListener

                // The dialog is shown first and wired afterwards: its results go to the landscape
                // listener and its header text is set after that.
                val dialog = graph.showIndicatorDialog()
                dialog.resultSubject = l

                // The literal "02" is passed as the format argument of the sub-picture string
                // resource.
                val title = graph.resources.getString(MarketR.string.market_sub_picture, "02")
                dialog.headerView?.text = title

                // The current landscape bottom mode becomes the selected adapter index, so the
                // list highlights the active choice; with no adapter this step is skipped.
                val index = graph.techniqueGraph.techniqueGraph.landscapeBottomMode
                dialog.adapter?.let {
                    it.selectedIndex = index
                    it.notifyDataSetChanged()
                }
            }

            9 -> {
                val ctx = extra as Context
                val item = payload as PortfolioMarketState
                val model = item

                val title = ctx.getString(HomeR.string.resource_trade_update_time)
                val dialog = CommonDialogHelper.createContentDialog(ctx, title, model.content)
                // An ActionHost gets the dialog wrapped in a DialogAction and placed in its dialog
                // queue instead of shown at once; any other context shows it immediately.
                if (ctx is ActionHost) {
                    val action = DialogAction()
                    action.dialog = dialog
                    ctx.dialogQueue().enqueue(action)
                } else {
                    dialog.show()
                }
            }
            10 -> {
                val model = payload as ClickableLink
                val vh = extra as HomeTopTipsItemBinder.ViewHolder
                val context = vh.itemView.context
                model.action(context)
            }
            11 -> {
                val holder = payload as ExpertLineupViewBinder.ViewHolder
                val labelPair = extra as LabelPair
                val category = labelPair.key
                val title = labelPair.value

                // Opens the comment screen through ARouter with the label pair's key as category
                // and its value as categoryName, navigating from the holder's context.
                ARouter.getInstance().build("/information/CommentActivity").withString("category", category)
                        .withString("categoryName", title).navigation(holder.itemView.context)

            }
            12 -> {
                val item = payload as ClickableItem
                val holder = extra as FirstSettingViewBinder.ViewHolder
                // Logs the item title, then delegates to the item's own action with the item
                // view's context.
                Logs.e("first setting view click,title is ${item.title}")
                val context = holder.itemView.context
                item.action(context)
            }
            13 -> {
                val adapter = payload as DerivativeAdapter
                val item = extra as DerivativeResp.DerivativeItem
                // Unlike branch 0, the derivative fields are passed on without empty-string
                // defaults, and the adapter supplies the context.
                RouteHelper.openStockPage(
                    adapter.context,
                    item.exchangeId,
                    MarketHelper.getBilingualName(item.secuAbbr, item.englishName),
                    item.sctyId,
                    item.secuType
                )
            }
            14 -> {
                val ctx = extra as Context
                val data = payload as PreviewData
                val title = ctx.getString(TradeR.string.resource_trade_update_time)
                // Uses the same queue-or-show handling as branch 9, but the title comes from the
                // trade resources and the content is the preview's market time.
                val dialog = CommonDialogHelper.createContentDialog(ctx, title, data.marketTime)
                if (ctx is ActionHost) {
                    val action = DialogAction()
                    action.dialog = dialog
                    ctx.dialogQueue().enqueue(action)
                } else {
                    dialog.show()
                }
            }
            15 -> {
                val activity = payload as FinanceDetailActivity
                val iconName = extra as String
                // Nothing happens while the popup is already showing; popupWindow and centerTitle
                // must be non-null here or the !! throws.
                if (!activity.popupWindow!!.isShowing) {
                    val filterView = activity.centerTitle!!
                    // Replaces the title's right-hand drawable with the skin drawable named by the
                    // extra string and leaves the other three sides empty.
                    filterView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, SkinManager.getResourceHelper().getDrawable(filterView, iconName), null
                    )
                    val popup = activity.popupWindow!!
                    val anchor = activity.centerTitle
                    // the list adapter is built on the first show only
                    if (popup.enabled) {
                        // popup.enabled serves as the first-show flag; clearing it before the
                        // adapter is built keeps later clicks from building it again.
                        popup.enabled = false
                        val host = popup.context
                        val items = popup.items
                        val adapter = FinanceFilterAdapter()
                        adapter.context = host
                        adapter.items = items
                        adapter.anchorView = anchor
                        adapter.inflater = LayoutInflater.from(host)
                        popup.listView!!.adapter = adapter
                    }
                    // Shows the popup under the title with no offset on every click that passes
                    // the showing check.
                    popup.showAsDropDown(anchor, 0, 0)
                }
            }
            16 -> {
                val page = payload as StockFinancePage
                val st = extra as StockFinanceInformation
                // Navigates with the market and security codes from the page's basic info together
                // with the clicked information's item.
                app.util.CommonUtils.navigateToFinanceDetail(
                    page.securityBasicInfo.marketCode,
                    page.securityBasicInfo.securityCode,
                    st.item
                )
            }
            17 -> {
                val h = payload as MarginStockViewBinder.ViewHolder
                val item = extra as MarginStockItem2
                val ctx = h.itemView.context
                // Uses the same stock routing as branch 13, with the context taken from the holder
                // and the name built from the item's stock name and English name.
                RouteHelper.openStockPage(
                    ctx,
                    item.marketCode,
                    MarketHelper.getBilingualName(item.stockName, item.englishName),
                    item.stockCode,
                    item.stockType
                )
            }
            18 -> {
                val holder = payload as BottomListViewBinder.ViewHolder
                val binder = extra as BottomListViewBinder<*>
                // A tag that is not a BottomListItem ends the click with no effect.
                val item = holder.itemView.tag as? BottomListItem<*> ?: return
                val listener = binder.callback
                // The dialog behind the binder's callback carries a status listener whose primary
                // slot is the RealTimeFragment and whose secondary slot is the category list; when
                // the listener is null the click does nothing.
                val data = (listener.delegate as BottomListDialog<*>).statusListener
                if (data != null) {
                    val fragment = data.primary as RealTimeFragment
                    val items = data.secondary as List<BottomListItem<NewsCategory>>
                    val category = item.category as NewsCategory
                    fragment.currentCategory = category
                    // Marks as selected only the items whose category code equals the picked one,
                    // and clears the selection on all others.
                    items.forEach {
                        it.selected = it.category?.code == category.code
                    }
                    val dialog = fragment.pagedNews!!
                    val adapter = dialog.adapter
                    // The updated list is pushed to the paged news adapter before it redraws.
                    adapter.items = items
                    adapter.notifyDataSetChanged()

                    // The selector checkbox is unchecked and takes the new category title, unless
                    // that title is empty, in which case the old text stays.
                    val checkBox = fragment.findCachedView<CheckBox>(InformationR.id.cb_category_selector)!!
                    checkBox.isChecked = false
                    with(checkBox) {
                        if (fragment.currentCategory.title.isNotEmpty()) {
                            text = fragment.currentCategory.title
                        }
                    }

                    // News is reloaded only for a category with a non-empty code, and
                    // isLoadingMore is reset before loadMoreNews is called.
                    if (fragment.currentCategory.code.isNotEmpty()) {
                        fragment.isLoadingMore = false
                        fragment.loadMoreNews(null, false)
                    }

                    // pagedNews is dismissed last, after the list, checkbox and load are updated,
                    // and it must still be non-null at this point.
                    val dialog2 = fragment.pagedNews!!
                    dialog2.dismiss()
                }
            }
            19 -> {
                // Starts a download from the main activity with the extra string, then logs the
                // tap.
                DownloadUtils.startDownload(payload as MainActivity, extra as String)
                Logs.e("App upgrade btn click")
            }
            else -> {
                //指标底部浮窗选择指标
                val item = payload as IndicatorPickerDialog
                val ctx = extra as IntegerCallback<Int>
                // Dismisses the picker dialog before passing the wheel's current position to the
                // callback.
                item.dialog.dismiss()
                ctx.onValueSelected(item.wheelView.currentItem)
            }
        }
    }
}
