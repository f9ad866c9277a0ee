/*
 * Routes one click to screen-specific behaviour based on the integer type fixed at construction.
 * On each click, onClick casts `other` to the class that type expects and then either calls into
 * that object or routes to another page. The actions include finishing screens, applying trade
 * filter popups, cycling watchlist sort states, and refreshing market pages. Only the two
 * constructor values are kept between clicks. A type outside 0–28 falls through to the
 * SubtitleLayout branch, and any mismatch between type and the class of `other` throws
 * ClassCastException when the click happens.
 */
package com.symetor.asia.app

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton

import cn.belnorex.graph.helper.IndicatorHelper
import cn.belnorex.logger.Logs

import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.comment.CommentActivity
import com.symetor.asia.information.comment.CommentFragment
import com.symetor.asia.market.controller.AbsMarketBaseActivity
import com.symetor.asia.market.controller.HotRankActivity
import com.symetor.asia.market.detail.ahstock.SoltaDorActivity
import com.symetor.asia.market.detail.brief.view.SubtitleLayout
import com.symetor.asia.market.detail.photorecognition.HKIDRActivity
import com.symetor.asia.market.detail.warrants.WarrantsSearchActivity
import com.symetor.asia.market.stock.LandscapeTechniqueActivity
import com.symetor.asia.market.stock.MarketIndexActivity
import com.symetor.asia.market.stock.TechniqueIndicatorSettingActivity
import com.symetor.asia.market.widget.StockInfoLayout
import com.symetor.asia.middleware.jockey.provider.NavigationIconProvider
import com.symetor.asia.middleware.router.external.RouteDispatcher
import com.symetor.asia.middleware.ui.account.AccountSwitchItem
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.resource.widget.viewpager.NonSlidingViewPager
import com.symetor.asia.trade.orderstatus.view.DateFilterPopupWindow
import com.symetor.asia.trade.orderstatus.view.OrderFilterPopupWindow
import com.symetor.asia.trade.orderstatus.view.SkinAwareFilterController
import com.symetor.asia.trade.orderstatus.view.StockFilterPopupWindow
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderLinkViewBinder
import com.symetor.asia.trade.widget.ListBottomMoreViewBinder
import com.symetor.asia.watchlist.roottab.view.WatchlistBaseFragment
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistFilterViewBinder
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistStockItemViewBinder
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistValueAscComparator
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistValueDescComparator

import app.brief.data.TextAction
import marketmodel.HotRankItem2
import app.market.adapter.StockListAdapter
import app.market.ui.LandscapeGraphView
import trade.model.UrlConfig
import com.symetor.asia.information.model.CommentItem
import trade.order.OrderScopeFilter
import trade.order.OrderSideFilter
import trade.order.OrderStatus
import app.order.RouteHelper
import app.dispatch.ArouterNavigator

/**
 * 按 [type] 将点击分发给 [other] 对应的处理逻辑
 */
class ClickDispatcher(
    // 其他数据
    @JvmField val other: Any?,
    // 类型
    @JvmField val type: Int,
) : View.OnClickListener {

    /**
     * The clicked view itself is read only by branch 12, which uses its context for routing; every
     * other branch works purely from `other`.
     */
    override fun onClick(view: View) {
        // Turns a watchlist tab type into a label for the logs in branches 16 and 17. Any value
        // besides 0, 1 and 2 becomes "recent tab", so for example 5 logs as "recent tab".
        fun getDescription(filterType: Int): String = when (filterType) {
            0 -> "total tab"
            1 -> "hk tab"
            2 -> "sh tab"
            else -> "recent tab"
        }

        // Every branch uses a hard `as` cast, so the type passed to the constructor must match the
        // class of `other` or the click crashes.
        when (type) {
            0 -> (other as AppProtocolActivity).finish()
            1 -> (other as HKIDRActivity).finish()
            2 -> {
                val photoUri = other as Uri
                val photoUris = arrayListOf(photoUri.toString())
                // The single URI is wrapped in a one-element list and index 0 is passed, so the
                // preview opens on exactly that photo.
                ArouterNavigator.getInstance().build("/middleware/PhotoPreviewActivity")
                    .withStringArrayList("PHOTO_URI_LIST", photoUris)
                    .withInt("PHOTO_ITEM_INDEX", 0)
                    .navigation()
            }
            3 -> (other as WarrantsSearchActivity).onBackPressed()
            4 -> {
                val activity = other as LandscapeTechniqueActivity
                Logs.i("landscape technique activity double click")
                activity.finishWithResult()
            }
            // The refresh runs in four steps: start the refresh icon spinning, show the
            // swipe-refresh spinner, reload the graph, then reload options for the selected
            // derivatives type.
            5 -> {
                val marketIndexActivity = other as MarketIndexActivity
                // 进行刷新
                Logs.i("market index activity refresh button click")
                marketIndexActivity.imgBtnRefresh.startRotation()
                marketIndexActivity.findViewById<SkinSwipeRefreshLayout>(com.symetor.asia.market.R.id.srl_layout).isRefreshing = true
                marketIndexActivity.loadGraph(true)
                marketIndexActivity.derivativesFrame.loadOptionsForSelectedType()
            }
            6 -> {
                val activity = other as TechniqueIndicatorSettingActivity
                val techniqueId = activity.adapter.techniqueId
                // The click does anything only when the current technique already has stored
                // parameters. In that case they are replaced by the IndicatorHelper defaults for
                // that technique.
                if (activity.paramsByTechnique.get(techniqueId) != null) {
                    // 参数重置
                    activity.paramsByTechnique.put(techniqueId, IndicatorHelper.getDefaultPeriods(techniqueId))
                    // 根据指标类型重新生成取值范围
                    val range = if (techniqueId == 1 || techniqueId == 2) {
                        intArrayOf(2, 365)
                    } else {
                        intArrayOf(2, 200)
                    }
                    // All adapter fields are assigned before notifyDataSetChanged, so the redraw
                    // reads the rebuilt items and the new bounds together.
                    val adapter = activity.adapter
                    val items = activity.buildItems(techniqueId)
                    adapter.techniqueId = techniqueId
                    adapter.defaultValue = range[0]
                    adapter.lastCheckedId = range[1]
                    adapter.items = items
                    adapter.notifyDataSetChanged()
                }
            }
            7 -> {
                (other as NavigationIconProvider).hostContract.goBack()
            }
            8 -> {
                val accountItem = other as AccountSwitchItem
                // The account number is the only value handed to the AccountDetail React Native
                // page, under the key selectedAccountNum.
                val params = Bundle().apply {
                    putString("selectedAccountNum", accountItem.accountNumber)
                }
                RouteHelper.openReactNativePage(
                    "AccountDetail",
                    params
                )
            }
            9 -> {
                val popupWindow = other as DateFilterPopupWindow
                val viewModel = popupWindow.viewModel
                // The checked radio button decides the period filter: "30" for the 30-day option
                // and "7" for the 7-day option. If neither is checked, no period is set and the
                // checkbox style is left alone, but filtering and dismissal still run.
                val checkedRadioButtonId = popupWindow.radioGroup.checkedRadioButtonId
                if (checkedRadioButtonId == popupWindow.nearly30Days.id) {
                    viewModel.updatePeriodFilterLiveDate("30")
                    popupWindow.filterListener?.let {
                        // For 30 days, the checkbox is restyled with a named text colour selector
                        // and the blue/gray triangle, and its label becomes the radio button's
                        // text. Nothing is restyled when filterListener is null.
                        SkinAwareFilterController.applyStyle(
                            it.owner as SkinAwareFilterController,
                            it.ownerContext as Context,
                            it.checkBox as CheckBox,
                            false,
                            "resource_skin_text_blue_and_text90_selector",
                            null,
                            popupWindow.nearly30Days.text.toString(),
                            "resource_skin_blue_and_gray_triangle_selector"
                        )
                    }
                    Logs.i("filter by date, on confirm btn click, selected nearly30Days, reset checkbox status")
                } else if (checkedRadioButtonId == popupWindow.nearly7Days.id) {
                    viewModel.updatePeriodFilterLiveDate("7")
                    val filterListener = popupWindow.filterListener
                    filterListener?.let {
                        val text = popupWindow.nearly7Days.text.toString()
                        // For 7 days, the style uses the brand blue colour resource in place of a
                        // selector name, together with the blue up-and-down triangle.
                        SkinAwareFilterController.applyStyle(
                            it.owner as SkinAwareFilterController,
                            it.ownerContext as Context,
                            it.checkBox as CheckBox,
                            false,
                            null,
                            com.symetor.asia.trade.R.color.resource_color_brand_blue_49b7ff,
                            text,
                            "resource_blue_triangle_up_and_down_selector"
                        )
                    }
                    Logs.i("filter by date, on confirm btn click, selected nearly7Days, checked checkbox status")
                }
                // These two steps run whichever option was checked.
                viewModel.filter(popupWindow.account)
                popupWindow.dismiss()
            }
            10 -> {
                val popupWindow = other as OrderFilterPopupWindow
                val filterViewModel = popupWindow.viewModel
                // This must run before getLastSelectedOrderTypes below, so that the loop reads the
                // selection just confirmed.
                filterViewModel.updateLastSelectedOrderTypes()
                val holder = popupWindow.filterListener
                holder?.let {
                    val skinController = it.owner as SkinAwareFilterController
                    val context = it.ownerContext as Context
                    var allOrder = false
                    var allProduct = false
                    var allState = false

                    // Each flag is overwritten by every filter of its own kind, so it ends up true
                    // only when the last filter of that kind in the list is its All variant. A
                    // kind absent from the list leaves its flag false. For example,
                    // [AllOrdersScope, AllSidesFilter] with no OrderStatus gives allState false.
                    filterViewModel.getLastSelectedOrderTypes().forEach { filter ->
                        when (filter) {
                            is OrderScopeFilter -> {
                                allOrder = filter is OrderScopeFilter.AllOrdersScope
                            }
                            is OrderSideFilter -> {
                                allProduct = filter is OrderSideFilter.AllSidesFilter
                            }
                            is OrderStatus -> {
                                allState = filter is OrderStatus.AllStatus
                            }
                            else -> {}
                        }
                    }
                    // The "total order type" label with the neutral style appears only when all
                    // three flags are true. Any narrower selection shows "filtered order" in brand
                    // blue.
                    if (allOrder && allProduct && allState) {
                        SkinAwareFilterController.applyStyle(
                            skinController,
                            context,
                            it.checkBox as CheckBox,
                            false,
                            "resource_skin_text_blue_and_text90_selector",
                            null,
                            context.getString(com.symetor.asia.trade.R.string.trade_total_order_type),
                            "resource_skin_blue_and_gray_triangle_selector"
                        )
                    } else {
                        SkinAwareFilterController.applyStyle(
                            skinController,
                            context,
                            it.checkBox as CheckBox,
                            false,
                            null,
                            com.symetor.asia.trade.R.color.resource_color_brand_blue_49b7ff,
                            context.getString(com.symetor.asia.trade.R.string.trade_filtered_order),
                            "resource_blue_triangle_up_and_down_selector"
                        )
                    }
                }
                // Filtering and dismissal happen even when filterListener is null and no restyling
                // was done.
                filterViewModel.filter(popupWindow.tradeAccount)
                popupWindow.dismiss()
                Logs.i("filter by order type, on confirm btn click, checked checkbox status")
            }
            11 -> {
                val stockFilterPopupWindow = other as StockFilterPopupWindow
                // reset runs first, so the filter call sees whatever state reset leaves behind.
                stockFilterPopupWindow.reset()
                stockFilterPopupWindow.viewModel.filter(stockFilterPopupWindow.tradeAccount)
            }
            12 -> {
                // The link target comes from the item view's tag. If the tag is missing or is not
                // a UrlConfig, the click does nothing. The URL is fetched through urlGetter at
                // click time.
                val viewHolder = other as PlaceOrderLinkViewBinder.ViewHolder
                (viewHolder.itemView.tag as? UrlConfig)?.let {
                    RouteDispatcher.routeTo(
                        view.context,
                        it.urlGetter(),
                        null,
                        null
                    )
                }
            }
            13 -> (other as ListBottomMoreViewBinder).action()
            // Here `other` must be a function taking no arguments. The cast checks only that it is
            // a function of that arity, and its result is ignored.
            14 -> (other as () -> Unit)()
            15 -> {
                val fragment = other as WatchlistBaseFragment
                // cycleSortByPrice advances the price sort and returns the new state. Here 1 is
                // logged as descending, 2 as ascending, and any other value as unsorted.
                val point = fragment.viewModel.cycleSortByPrice(fragment.watchlistType)
                val mode = when (point) {
                    1 -> "descending"
                    2 -> "ascending"
                    else -> "unsorted"
                }
                Logs.i("${fragment.javaClass.canonicalName} switch price sort to $mode")
            }
            16 -> {
                val viewBinder = other as WatchlistFilterViewBinder
                val model = viewBinder.viewModel
                val filterType = viewBinder.filterType
                // The returned sort state is used only in the log line, tagged with the tab label
                // from getDescription.
                val dynamicSort = model.cycleSortByVariation(filterType)
                Logs.i("${getDescription(filterType)} switch value variation sort to ${dynamicSort}")
            }
            17 -> {
                val viewBinder = other as WatchlistStockItemViewBinder
                val model = viewBinder.viewModel
                val tabType = viewBinder.tabType
                val dataReader = model.getSortStateLiveData(tabType)
                // The `!!` throws if the sort state LiveData has no value yet.
                val recordState = dataReader.value!!
                // falling cycles 0 → 1 → 2 → 0. For example, 2 becomes (2 + 1) % 3 = 0. The same
                // object is written back so observers receive it.
                recordState.falling = (recordState.falling + 1) % 3
                dataReader.value = recordState

                //更新ui
                val currentList = model.getItems(tabType)
                // The reorder is chosen by recordState.rising: 0 reapplies the current order, 1
                // sorts with the descending comparator, 2 with the ascending one, and any other
                // value leaves the tab untouched. The comparators receive recordState, including
                // the falling value just advanced.
                when (recordState.rising) {
                    0 -> {
                        model.updateTabItems(tabType, currentList, false)
                    }
                    1 -> {
                        model.updateTabItems(
                            tabType, currentList.asSequence().sortedWith(
                                WatchlistValueDescComparator(model, recordState)
                            ).toList(), false
                        )
                    }
                    2 -> {
                        model.updateTabItems(
                            tabType, currentList.asSequence().sortedWith(
                                WatchlistValueAscComparator(model, recordState, 0)
                            ).toList(), false
                        )
                    }
                    else -> {}
                }
                // Maps the falling value (0 to 2) to a log label: 1 is "change value", 2 is
                // "turnover", and 0 is "change rate".
                val sortTypeName = when (recordState.falling) {
                    1 -> "change value"
                    2 -> "turnover"
                    else -> "change rate"
                }
                Logs.i("${getDescription(tabType)} click variation area for switch to view ${sortTypeName}")
            }
            18 -> {
                (other as CommentItem).onclick()
            }
            19 -> {
                val activity = other as AbsMarketBaseActivity
                // The refresh icon starts spinning before refresh is called, so the animation is
                // already running while the reload takes place.
                activity.refreshButton.startRotation()
                activity.refresh()
            }
            20 -> {
                val activity = other as HotRankActivity
                val iconName: String
                // reverse toggles between 1 and -1, and any value other than 1 becomes 1. For
                // example, 1 becomes -1 with the ascending icon, and -1 becomes 1 with the
                // descending icon.
                if (activity.reverse == 1) {
                    activity.reverse = -1
                    // Icon names go through the skin resource helper's applyPrefix before the
                    // drawable is looked up against the icon view.
                    iconName = SkinManager.getResourceHelper().applyPrefix("resource_sort_ascending")
                } else {
                    activity.reverse = 1
                    // 需要显示降序箭头
                    iconName = SkinManager.getResourceHelper().applyPrefix("resource_sort_descending")
                }
                val iconView = activity.findViewById<ImageView>(com.symetor.asia.market.R.id.iv_change_ratio_icon)
                iconView.setImageDrawable(SkinManager.getResourceHelper().getDrawable(iconView, iconName))
                // The list is reloaded after the icon is changed, with the updated reverse value
                // already stored on the activity.
                activity.loadData(true)
            }
            21 -> {
                val data = other as HotRankItem2
                // Six fields of the clicked hot-rank item are passed straight through to open the
                // market stock list.
                app.util.CommonUtils.navigateToMarketStockList(
                    data.name, data.sector,
                    data.hotRankMarket, data.ct, data.hotRankType, data.pcf
                )
            }
            22 -> {
                val activity = other as SoltaDorActivity
                Logs.i("on click sorting of A stocks")
                // changeSortState(1) runs first, so sortDirection is read afterwards. The list
                // type "sh1" and sort field 7 are both stored on the activity and passed
                // explicitly to loadRankList.
                activity.changeSortState(1)
                activity.listType = "sh1"
                activity.sortField = 7
                activity.loadRankList(7, activity.sortDirection, "sh1", true)
            }
            23 -> {
                val stockInfoLayout = other as StockInfoLayout
                stockInfoLayout.iconCheckBox.toggle()
            }
            24 -> {
                val techniqueView = other as LandscapeGraphView
                // The current reversed flag of the inner technique graph decides the new layout:
                // the flag is flipped, and double screen is set to the flipped value.
                val wasVisible = techniqueView.techniqueGraph.techniqueGraph.reversed
                val visible = wasVisible.not()
                techniqueView.setDoubleScreen(visible)

                // A previously reversed graph gets a top range of 0.75, otherwise 0.5. For
                // example, reversed false leads to double screen on with 0.5.
                val rangePercent = if (wasVisible) 0.75f else 0.5f
                techniqueView.techniqueGraph.techniqueGraph.run {
                    topRangePercent = rangePercent
                    reversed = visible
                    // The rectangles are laid out with the new percent and then through the
                    // no-argument overload, and invalidate follows so the view redraws with the
                    // new layout.
                    layoutRects(rangePercent)
                    layoutRects()
                    invalidate()
                }
                hashMapOf(
                    "lines" to if (wasVisible) "2" else "1",
                    "Line" to if (wasVisible) "double" else "single",
                    "uin" to ""
                )
            }
            25 -> {
                val mergedInfo = other as StockListAdapter
                RouteHelper.openReactNativePage(
                    "TenLargeMarketVal",
                    Bundle().also {
                        // The adapter's industryName and indicator are sent to the
                        // TenLargeMarketVal page under the keys "industryName" and "sector", and
                        // they are logged.
                        val name = mergedInfo.industryName
                        it.putString("industryName", name)
                        val position = mergedInfo.indicator
                        it.putString("sector", position)
                        Logs.log("on click industry value button, industryName = $name,sector = $position")
                    },
                    false
                )
            }
            26 -> {
                (other as TextAction<*, *>).action.invoke()
            }
            27 -> {
                (other as CommentActivity).finish()
            }
            28 -> {
                val fragment = other as CommentFragment
                // Moves the comment pager to page 1 without animation, swaps which radio button is
                // checked, and resets the top bar's background. requireView throws if the
                // fragment's view does not exist.
                fragment.requireView().findViewById<NonSlidingViewPager>(com.symetor.asia.information.R.id.vp_comment).setCurrentItem(1, false)
                fragment.requireView().findViewById<RadioButton>(com.symetor.asia.information.R.id.rb_newest_news).isChecked = false
                fragment.requireView().findViewById<RadioButton>(com.symetor.asia.information.R.id.rb_expert_lineup).isChecked = true
                fragment.requireView().findViewById<LinearLayout>(com.symetor.asia.information.R.id.ll_top_comment_layout).setBackgroundResource(com.symetor.asia.information.R.drawable.resource_skin_frame_button_group_bg)
            }
            else -> {
                // Every unmatched type, including negative ones, ends here. The screen is finished
                // only when the layout's context is itself an Activity; a wrapped context leaves
                // the click without effect.
                val subtitleLayout = other as SubtitleLayout
                if (subtitleLayout.context is Activity) {
                    (subtitleLayout.context as Activity).finish()
                }
            }
        }
    }
}
