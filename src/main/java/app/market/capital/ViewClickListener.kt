/*
 * Serves many screens with one OnClickListener. type selects a branch and target is cast to the
 * class that branch expects, so a mismatched pair throws ClassCastException on click. The branches
 * open explain dialogs and run a logout item's callback. They also launch warrant, stock and
 * technique-setting screens and close activities. Others toggle check boxes and tab pages, reload
 * watchlist news, margin data and real-time news, and swap graph panels. Types 2 and 11, and any
 * other unlisted value, do nothing.
 */
package app.market.capital

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import app.order.RouteHelper
import checktab.CheckTabItemView
import checktab.ShowPageTask
import checktab.SwitchPageTask
import cn.belnorex.logger.Logs
import com.symetor.asia.information.R
import com.symetor.asia.information.portfolio.WatchlistFragment
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.market.detail.capital.MultiBigOrderFlowLayout
import com.symetor.asia.market.detail.finance.FinanceCompareActivity
import com.symetor.asia.market.detail.margin.MarginStockActivity
import com.symetor.asia.market.detail.warrants.WarrantsActivity
import com.symetor.asia.market.graph.layout.GraphInfoListLayout
import com.symetor.asia.market.stock.TechniqueMarkSettingActivity
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.mine.model.CallbackItem
import com.symetor.asia.mine.viewbinder.MineLogoutViewBinder
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.trade.widget.checktab.CheckTabLayout
import com.symetor.asia.watchlist.edit.WatchlistEditActivity
import market.derivatives.DerivativesFrame
import market.graph.widget.TechniqueGraphView
import app.barcode.MarketUiHelper
import portfolio.PortfolioOperation

class ViewClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            // Types 0 and 1 show explain dialogs 1 and 0. Type 0 takes its context from the
            // layout, and type 1 uses a target that is itself a Context.
            0 -> {
                val layout = target as MultiBigOrderFlowLayout
                MarketUiHelper.showExplainDialog(1, layout.context)
            }
            1 -> {
                val context = target as Context
                MarketUiHelper.showExplainDialog(0, context)
            }
            3 -> {
                // A missing tag, or one that is not a CallbackItem, makes the click do nothing. A
                // null action is skipped, and otherwise the action receives the clicked view's
                // context.
                val item = (target as MineLogoutViewBinder.ViewHolder).itemView.tag as? CallbackItem
                if (item != null) {
                    Logs.info("mine logout view click")
                    item.action?.invoke(view.context)
                }
            }
            4 -> {
                val frame = target as DerivativesFrame
                val option = frame.option
                // With an option set, the info is rebuilt from it, with null names turned into
                // empty strings before the bilingual name is made. Otherwise the frame's own
                // securityInfo is used.
                val info: SecurityBasicInfo = if (option != null) {
                    SecurityBasicInfo.newBuilder().marketCode(option.marketCode)
                        .securityCode(option.stockCode)
                        .securityName(MarketHelper.getBilingualName(option.stockName ?: "", option.englishName ?: ""))
                        .securityType(option.stockType).build()
                } else {
                    frame.securityInfo
                }
                // A null selectedType is passed as an empty string.
                WarrantsActivity.Launcher.start(view.context, info, frame.selectedType ?: "")
                Logs.info(
                    "DerivativesFrame more detail click, open warrant activity, marketCode = %s, stockCode = %s",
                    info.marketCode,
                    info.securityCode
                )
            }
            5 -> {
                val item = target as PortfolioOperation
                val marketCode = item.marketCode
                val stockCode = item.stockCode
                Logs.info("stock item click,marketCode is $marketCode,stockCode is $stockCode")
                // The route uses the clicked view's context together with the item's codes, name
                // and type.
                RouteHelper.openStockPage(view.context, marketCode, item.stockName, stockCode, item.stockType)
            }
            6 -> (target as FinanceCompareActivity).finish()
            7 -> {
                val itemView = target as CheckTabItemView
                val button = itemView.checkButton
                // The state flips before anything else, so everything below reads the new state.
                button.isChecked = !button.isChecked
                val callback = itemView.listener
                // Without a listener only the button changes. The pair holds the layout first and
                // the tab item second.
                if (callback != null) {
                    val checked = button.isChecked
                    val item = callback.second as CheckTabItemView
                    val layout = callback.first as CheckTabLayout
                    val tabs = layout.tabs
                    if (checked) {
                        val viewPager = layout.viewPager
                        // A null viewPager means a checked tab changes only its button.
                        if (viewPager != null) {
                            // A hidden pager is shown, and the tab is reported checked and then
                            // selected. The page change is posted so that it runs on a later pass,
                            // after the visibility change.
                            if (viewPager.visibility == View.GONE) {
                                viewPager.visibility = View.VISIBLE
                                // indexOf gives -1 when the item is not in tabs, and that -1 is
                                // passed on.
                                val index = tabs.indexOf(item)
                                layout.onTabCheckedListener?.onCheckedChanged(index, true)
                                viewPager.post(ShowPageTask(viewPager, index))
                                layout.onTabCheckedListener?.onSelectedChanged(index, true)
                            } else {
                                // If the pager shows page 0 and tab 2 is clicked, listeners get
                                // (0, false) and then (2, true). Clicking the current tab sends
                                // the same index false and then true.
                                val currentItem = viewPager.currentItem
                                val index = tabs.indexOf(item)
                                viewPager.post(SwitchPageTask(viewPager, index))
                                layout.onTabCheckedListener?.onSelectedChanged(currentItem, false)
                                layout.onTabCheckedListener?.onSelectedChanged(index, true)
                            }
                        }
                    } else {
                        // Unchecking hides the pager and reports the tab as both unchecked and
                        // deselected.
                        layout.viewPager?.visibility = View.GONE
                        layout.onTabCheckedListener?.onCheckedChanged(tabs.indexOf(item), false)
                        layout.onTabCheckedListener?.onSelectedChanged(tabs.indexOf(item), false)
                    }
                }
            }
            8 -> {
                val fragment = target as WatchlistFragment
                Logs.info("WatchlistFragment load more click")
                val viewModel = fragment.watchlistViewModel
                // The disposables returned by the query are collected in the fragment's
                // destroyDisposables.
                fragment.destroyDisposables.addAll(viewModel.queryPortfolioNewsList(10, viewModel.pendingQuery, true))
            }
            9 -> {
                val button = target as CheckBox
                // Setting isChecked also fires any OnCheckedChangeListener on the box.
                button.isChecked = !button.isChecked
            }
            10 -> {
                val activity = target as MarginStockActivity
                Logs.info("on click margin stock refresh button")
                // The refresh icon starts rotating before the reload begins.
                activity.imgBtnRefresh.startRotation()
                activity.loadData(false)
            }
            12 -> {
                val fragment = target as RealTimeFragment
                // The language flag is read from the switch, and the !! throws if no cached view
                // has that id.
                fragment.isEnglish = fragment.findCachedView<CheckBox>(R.id.cb_switch_eng)!!.isChecked
                // The old items and the adapter are emptied and redrawn first, so the previous
                // list disappears before the reload with the new isEnglish value.
                fragment.newsItems.clear()
                fragment.multiTypeAdapter.items = emptyList<Any>()
                fragment.multiTypeAdapter.notifyDataSetChanged()
                fragment.loadMoreNews(null, false)
            }
            13 -> (target as WatchlistEditActivity).finish()
            14 -> {
                val layout = target as GraphInfoListLayout
                // The deal detail panel replaces the level list in the same space.
                layout.dealDetailPanel.visibility = View.VISIBLE
                layout.levelList.visibility = View.GONE
            }
            15 -> {
                val graphView = target as TechniqueGraphView
                // Only an Activity can start an activity for a result, so any other context makes
                // the click do nothing.
                if (graphView.context is Activity) {
                    val checkedId = graphView.radioGroup.checkedRadioButtonId
                    val context = graphView.context as Activity
                    // The checked radio button id is the lookup key, and its value is sent as
                    // key_mode. The result returns with request code 200.
                    val mode = graphView.titleResIds.get(checkedId)
                    val intent = Intent(context, TechniqueMarkSettingActivity::class.java)
                    intent.putExtra("key_mode", mode)
                    context.startActivityForResult(intent, 200)
                }
            }
        }
    }
}
