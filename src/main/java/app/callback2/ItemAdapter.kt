/*
 * Routes callbacks from many screens through one ActionCallback class. The constructor pairs a
 * target object with an integer kind. accept, onRetry and onRefresh switch on kind, cast target to
 * the matching screen and update it. The other listener methods ignore kind, and each assumes one
 * fixed target type. A kind paired with the wrong target fails with a ClassCastException at the
 * cast. Kinds that are not listed fall into each when's else branch, so they reach the load-more
 * adapter, the search popup or the margin stock activity.
 */
package app.callback2

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.brief.ui.CompanyConstituentFrame
import dailyinfo.DailyInfoCard
import com.symetor.asia.middleware.model.StockBaseBean
import app.finance.FinanceComparePage
import app.finance.FinanceFrame
import app.finance.StockFinancePage
import app.finance.model.IndicatorGroup
import app.helper.AppUtils
import app.listener.QuoteLoader
import cn.belnorex.graph.entity.KLineEntity
import cn.belnorex.graph.helper.GraphMoveListener
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.keyboard.CustomKeyboardView
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.information.comment.CommentActivity
import com.symetor.asia.information.comment.ExpertLineupFragment
import com.symetor.asia.information.comment.NewestNewsFragment
import com.symetor.asia.information.controller.InformationTabFragment
import com.symetor.asia.information.daily.viewmodel.DailyInformationViewModel
import com.symetor.asia.information.portfolio.WatchlistFragment
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.analysis.AnalystRatingChangeActivity
import com.symetor.asia.market.detail.brief.view.SharesOwnershipChangeActivity
import com.symetor.asia.market.detail.finance.FinanceDetailActivity
import com.symetor.asia.market.detail.margin.MarginStockActivity
import com.symetor.asia.market.detail.margin.MarginStockViewModel
import com.symetor.asia.market.graph.extra.GraphInfoAdapter
import com.symetor.asia.market.graph.layout.SuperGraphLayout
import app.market.ui.LandscapeGraphView
import com.symetor.asia.market.widget.chart.BarGraph
import com.symetor.asia.middleware.model.NewsTabSwitchNotify
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.resource.widget.ToastPresenter
import com.symetor.asia.resource.widget.horizontalscrollview.SyncHorizontalScrollView
import com.symetor.asia.trade.orderstatus.view.StockFilterPopupWindow
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.symetor.asia.market.detail.capital.MultiBigOrderFlowLayout
import com.symetor.asia.network.model.market.AgencyRatingItem
import market.derivatives.DerivativesFrame
import app.rx.functions.ResultConsumer
import indicator.OnIndicatorClickListener
import stock.search.StockSearchPopup
import theme.ThemeColors
import java.io.Serializable

/**
 * Shared callback for several screens; [kind] selects which screen [target] is and what each callback does.
 */
class ActionCallback(@JvmField val target: Any, @JvmField val kind: Int): ResultConsumer, OnIndicatorClickListener, FailedLoadingEmptyLayout.RetryListener, SwipeRefreshLayout.OnRefreshListener, TabLayoutMediator.TabConfigurationStrategy, BarGraph.OnBarClickListener, SyncHorizontalScrollView.OnScrollChangeListener, BaseLoadMoreWrapper.LoadMoreListener, GraphMoveListener<KLineEntity>, CustomKeyboardView.KeyInterceptor {
    /**
     * The target must be a FinanceDetailActivity for any kind. The tips icon is shown only in the
     * TOP state (0 is View.VISIBLE), and INVISIBLE hides it while keeping its space. A null icon
     * is left alone.
     */
    override fun onScrollStateChanged(newState: SyncHorizontalScrollView.ScrollState) {
        val activity = target as FinanceDetailActivity
        if (newState == SyncHorizontalScrollView.ScrollState.TOP) {
            activity.tipsIcon?.visibility = 0
        } else {
            activity.tipsIcon?.visibility = View.INVISIBLE
        }
    }

    /**
     * The value is either a result or a Throwable, depending on kind. Each branch casts both
     * target and value before touching any view.
     */
    override fun accept(value: Any?) {
        when (this.kind) {
            // Handles failure of the analysis request started by AnalysisRequestCallback: the
            // loading view is replaced by the empty view, and a network error is shown.
            0 -> {
                val frame = target as StockAnalysisFrame
                val error = value as Throwable
                frame.failedLayout.showEmpty()
                app.util.CommonUtils.showNetworkError(frame.context, error)
            }
            1 -> {
                val activity = target as AnalystRatingChangeActivity
                // A null or empty list shows the empty view. Otherwise the rows are copied into a
                // new ArrayList, so the adapter does not hold the caller's list, and the whole
                // list is redrawn.
                val list = value as List<*>?
                if (!list.isNullOrEmpty()){
                    Logs.facade.info("get analyst rating change data is not empty, size = ${list.size}")
                    activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showContent()
                    val adapter = activity.adapter
                    adapter.items = ArrayList(list as List<AgencyRatingItem>)
                    adapter.notifyDataSetChanged()
                } else {
                    activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showEmpty()
                    Logs.facade.info("get analyst rating change data is empty, show empty view")
                }
            }
            3 -> {
                val frame = target as CompanyConstituentFrame
                frame.emptyLayout.showEmpty()
            }
            // The value is not read. If rows are already shown, the list only leaves its loading
            // state; the empty view appears only for a list that never got items.
            8 -> {
                val activity = target as SharesOwnershipChangeActivity
                if (activity.adapter.items.size>0) {
                    activity.resetLoadingState()
                } else{
                    activity.stateLayout.showEmpty()
                }
            }
            // The target is a dispatcher whose own target must be the StockFilterPopupWindow. An
            // empty search result resizes the empty layout before showing it.
            10 -> {
                val dispatcher = target as CallbackDispatcher
                val list = value as List<StockBaseBean>
                val stockFilterPopupWindow = dispatcher.target as StockFilterPopupWindow
                if (list.isEmpty()) {
                    stockFilterPopupWindow.adjustEmptyLayoutHeight()
                    stockFilterPopupWindow.failedLoadingEmptyLayout.showEmpty()
                    Logs.facade.info("search stock data list is empty, show empty view")
                } else {
                    stockFilterPopupWindow.showSearchResults(list)
                    Logs.facade.info("search stock data list success, update list view, stock size = ${list.size}")
                }
            }
            // The notified tab code is used as a pager index only inside [0, tabList().size). For
            // example, with four tabs, code 2 jumps to page 2 without smooth scrolling, while code
            // 4 or -1 leaves the pager as it is. The fragment's view must already exist.
            11 -> {
                val fragment = target as InformationTabFragment
                val i = (value as NewsTabSwitchNotify).tab.code
                var id: Int? = null
                if (i < fragment.tabList().size && i >= 0) {
                    id = i
                }
                if (id != null) {
                    fragment.view!!.findViewById<ViewPager>(com.symetor.asia.information.R.id.vp_information).setCurrentItem(id, false)
                }
            }
            // If loading the option type list fails, the tab group is hidden (8 is View.GONE) and
            // the loading layout turns into the empty view.
            13 -> {
                val loader = target as QuoteLoader
                val error = value as Throwable
                Logs.facade.error("request option type list error: %s", error)
                val frame = loader.view as DerivativesFrame
                frame.tabGroup.setVisibility(8)
                with(frame.loadingLayout) {
                    hideLoading()
                    showEmpty()
                }
            }
            // Success is set on statusLiveData before the triple reaches resultLiveData. The
            // triple is passed on unchanged, nulls included.
            14 -> {
                val model = target as DailyInformationViewModel
                val triple = value as Triple<Boolean, ArrayList<String>?, List<DailyInfoCard>?>
                model.statusLiveData.setValue(Status.Success)
                model.resultLiveData.setValue(triple)
                Logs.facade.info("request daily information success, list size = ${triple.third?.size}")
            }
            // A RequestFailedException with code -1 is shown as empty data with no toast. Any
            // other error, including one with a null code, shows a generic error toast and the
            // failed view.
            16 -> {
                val page = target as StockFinancePage
                val error = value as Throwable
                val loadingLayout = page.layout
                if (error is RequestFailedException) {
                    val code = error.code
                    if (code != null && code == -1) {
                        loadingLayout.showEmpty()
                        return
                    }
                }
                ToastPresenter.showToast(page.context, AppUtils.errorCodeMessage(null))
                loadingLayout.showFailed()
            }
            // loaded is set to true whether or not data came back. An empty group shows the empty
            // view and keeps the old rows; otherwise the header takes the group title and the rows
            // are replaced in place.
            17 -> {
                val comparePage = target as FinanceComparePage
                val group = value as IndicatorGroup
                val loadingLayout2 = comparePage.layout
                comparePage.loaded = true
                val indicatorItems = group.items
                if (indicatorItems.isEmpty()) {
                    Logs.facade.info("Finance Compare data list is empty, show empty view")
                    loadingLayout2.showEmpty()
                } else {
                    loadingLayout2.showContent()
                    comparePage.headerView.setText(group.title)
                    val adapter = comparePage.adapter
                    val adapterItems = adapter.items
                    if (indicatorItems.isNotEmpty()) {
                        adapterItems.clear()
                        adapterItems.addAll(indicatorItems)
                        adapter.notifyDataSetChanged()
                    }
                    Logs.facade.info("Finance Compare data list is not empty, hide empty view, notify list data, size = $indicatorItems")
                }
            }
            // An industry compare failure is only logged and reported; the frame's layout state is
            // not changed here.
            18 -> {
                val frame = target as FinanceFrame
                val error = value as Throwable
                Logs.facade.error("when requesting industry compare data, error = $error")
                app.util.CommonUtils.showNetworkError(frame.context, error)
            }
            // The failure reaches observers as Status.Failed, carrying the error.
            22 -> {
                val model = target as MarginStockViewModel
                val error = value as Throwable
                model.statusLiveData.setValue(Status.Failed(error))
                Logs.facade.error("refresh hot rank data failed, error = $error")
            }
            else -> {
                val adapter = target as GraphInfoAdapter
                Logs.facade.warn("get trade detail more error : %s", value as Throwable)
                adapter.showNoMore()
            }
        }
    }

    /**
     * Handles a retry tap. Kinds 5, 7 and 19 reload their lists. Every other kind closes the
     * StockSearchPopup through its close listener, and does nothing if no listener is set.
     */
    override fun onRetry() {
        when (this.kind) {
            5 -> {
                val activity = target as CommentActivity
                activity.isLoading = false
                activity.refreshComments()
            }
            7 -> {
                val fragment = target as NewestNewsFragment
                Logs.facade.info("NewestNewsFragment load more click")
                fragment.hasPendingRequest = false
                fragment.loadNews(null, false)
            }
            19 -> {
                val fragment = target as WatchlistFragment
                Logs.facade.info("WatchlistFragment fail view click")
                fragment.loadWatchlist()
                Logs.facade.info("Watchlist news fragment reload")
            }
            else -> (target as StockSearchPopup).onCloseListener?.invoke()
        }
    }

    /**
     * The payload must be a KLineEntity, or null (no long press: the popup is dismissed), and the
     * target a SuperGraphLayout.
     */
    override fun accept(obj: java.io.Serializable?) {
        val kLineEntity = obj as KLineEntity?
        (target as SuperGraphLayout).showDetailPopup(kLineEntity)
    }

    /**
     * A bar of the multi-day capital flow (3, 5, 10, 20 days) was tapped: its rank info is shown.
     */
    override fun onBarClick(index: Int) {
        // Without multi-day data, the tap is ignored. Indices 0 to 2 pick 3, 5 and 10 days, and
        // any other index, even a negative one, picks 20 days.
        val layout = target as MultiBigOrderFlowLayout
        val money = layout.multiDayMoney ?: return
        when (index) {
            0 -> layout.updateRankInfo(money.threeDayMoney, 3)
            1 -> layout.updateRankInfo(money.fiveDayMoney, 5)
            2 -> layout.updateRankInfo(money.tenDayMoney, 10)
            else -> layout.updateRankInfo(money.twentyDayMoney, 20)
        }
    }

    /**
     * The footer is shown before the request. The id of the last loaded news item is passed on; it
     * is null when there is no result yet or its list is empty.
     */
    override fun onLoadMore() {
        val fragment = target as RealTimeFragment
        fragment.loadMoreWrapper.setFooterVisible(true)
        val viewModel = fragment.viewModel
        fragment.loadMoreNews(viewModel.loadResult.value?.second?.lastOrNull()?.id, true)
    }

    /**
     * Maps the tapped op to a graph type. Ops 0 and 1 give -1 and -2 for the one-minute and
     * five-minute graphs. Ops 2 to 4 switch to types 0 to 2. Op 5 reads an Int tag from the view.
     * Any other op gives Int.MIN_VALUE.
     */
    override fun onIndicatorClick(op: Int, view: View) {
        val graphView = target as LandscapeGraphView
        graphView.indicator.selectTab(op)
        val newType = when (op) {
            0 -> {
                ThemeColors.backgroundColor()
                graphView.oneMinuteGraph.setVisibility(View.VISIBLE)
                graphView.fiveMinuteGraph.setVisibility(View.GONE)
                graphView.controllerBar.setVisibility(View.INVISIBLE)
                graphView.techniqueGraph.setVisibility(View.GONE)
                // The loading view appears only when the graph has no valid data yet, so switching
                // back to a loaded graph shows it directly.
                if (!graphView.oneMinuteGraph.hasValidData()) {
                    graphView.oneMinuteGraph.showLoadingView()
                }
                -1    
            }
            1 -> {
                ThemeColors.backgroundColor()
                graphView.fiveMinuteGraph.setVisibility(View.VISIBLE)
                graphView.oneMinuteGraph.setVisibility(View.GONE)
                graphView.controllerBar.setVisibility(View.INVISIBLE)
                graphView.techniqueGraph.setVisibility(View.GONE)
                if (!graphView.fiveMinuteGraph.hasValidData()) {
                    graphView.fiveMinuteGraph.showLoadingView()
                }
                -2    
            }
            2 -> {
                ThemeColors.backgroundColor()
                graphView.rightSwitchText.setVisibility(if (graphView.hasPendingLoad) View.VISIBLE else View.GONE)
                graphView.switchGraph(0)
                0
            }
            3 -> {
                ThemeColors.backgroundColor()
                graphView.rightSwitchText.setVisibility(if (graphView.hasPendingLoad) View.VISIBLE else View.GONE)
                graphView.switchGraph(1)
                1
            }
            4 -> {
                ThemeColors.backgroundColor()
                graphView.rightSwitchText.setVisibility(if (graphView.hasPendingLoad) View.VISIBLE else View.GONE)
                graphView.switchGraph(2)
                2
            }
            5 -> {
                graphView.rightSwitchText.setVisibility(View.GONE)
                // A view without an Int tag yields Int.MIN_VALUE, so the listener below is not
                // called.
                val type = if (view!!.tag is Int) view.tag as Int else Int.MIN_VALUE
                graphView.switchGraph(type)
                type
            }
            else -> Int.MIN_VALUE
        }
        // Int.MIN_VALUE marks an unknown op, and graphType and the listener are left untouched.
        if (newType == Int.MIN_VALUE) {
            Logs.facade.warn("ignore invalid request type = %s", newType)
            return
        }
        // The outer listener is called only when the type changed or autoRefresh is set, and
        // autoRefresh is cleared so it forces just one call. For example, graphType 1 and op 3
        // give type 1, which is unchanged, so nothing is forwarded unless autoRefresh was true.
        val typeChanged = graphView.graphType != newType
        graphView.graphType = newType
        val listener = graphView.itemClickListener
        if (listener != null && (graphView.autoRefresh || typeChanged)) {
            graphView.autoRefresh = false
            listener.onIndicatorClick(op, view)
        }
    }

    /**
     * The target must be the list of tab titles in tab order. A position past its end throws, and
     * a null entry leaves the tab without text.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val titlesList = target as List<*>
        tab.setText(titlesList[position] as CharSequence?)
    }

    /**
     * Handles pull-to-refresh. Kind 6 reloads the expert lineup; any other kind reloads
     * MarginStockActivity's data, passing true.
     */
    override fun onRefresh() {
        when (this.kind) {
            6 -> (target as ExpertLineupFragment).loadExpertLineup()
            else -> {
                val activity = target as MarginStockActivity
                Logs.facade.info("on refresh margin stock list")
                activity.loadData(true)
            }
        }
    }
}
