/*
 * Shows a trading account's portfolio as a RecyclerView list and keeps it refreshed while the page
 * is visible. onViewCreated builds PortfolioViewModel, then wires up the status layout, the
 * MultiTypeAdapter and the LiveData observers. After that, requestPortfolioData asks the view
 * model for data and turns failures into an alert dialog, while content arrives through the
 * observers and replaces the adapter items. The visibility callbacks register the market-status
 * observer and, with the refreshPending flag, run a reload that was requested while the page was
 * hidden. Views are looked up through a per-view cache that is emptied when the view is destroyed.
 */
package com.symetor.asia.trade.portfolio

import app.host.ActionItem
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.StickyEventBus
import app.dispatch2.CallbackDispatcher
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import com.symetor.asia.middleware.model.DelayBottomItem
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.TradeTabSwitchNotify
import com.symetor.asia.middleware.tips.viewbinder.CommonTipsViewBinder
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.middleware.ui.account.MixedItemViewBinder
import com.symetor.asia.middleware.viewbinder.DelayBottomTipViewBinder
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.AutonomyRecyclerView
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.trade.R as TradeR
import com.symetor.asia.trade.base.BaseTradeFragment
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModel
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModelFactory
import com.symetor.asia.trade.portfolio.viewbinder.PortfolioEmptyViewBinder
import com.symetor.asia.trade.portfolio.viewmodel.PortfolioViewModel
import dialog.DialogAction
import app.model.TipsHolder
import app.host.ActionHost
import io.reactivex.internal.functions.Functions
import java.lang.ref.WeakReference
import me.drakeet.multitype.MultiTypeAdapter
import portfolio.viewbinder.PortfolioCardBinder
import portfolio.viewbinder.PortfolioMarketBinder
import portfolio.FunctionGroup
import portfolio.MarketSection
import model.EmptyItem as PortfolioEmptyItem
import portfolio.PortfolioStockGainItem
import portfolio.PreviewData
import app.config2.LinkConfig
import app.tab.TradeOperation.OperationKind.ORDER.PlaceOrderOperation

class PortfolioFragment : BaseTradeFragment(), MarketStatusObserver {

    /**
     * Maps view ids to views already found by findViewCached; it belongs to one view hierarchy, so
     * clearViews must empty it when that hierarchy goes away.
     */
    val viewCache6: MutableMap<Int, View> = mutableMapOf()

    /**
     * Assigned in onViewCreated; any call that reaches it earlier, such as requestPortfolioData,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var portfolioViewModel: PortfolioViewModel
    lateinit var adapter: MultiTypeAdapter
    /**
     * A single shared instance, so the delay-tip visibility set from the quote observer reaches
     * the same binder the adapter uses for DelayBottomItem rows.
     */
    val delayBottomTipViewBinder: DelayBottomTipViewBinder = DelayBottomTipViewBinder()

    var resumed = false
    /**
     * Set when the selected account changes; onVisible consumes it by running one silent reload
     * and clearing it.
     */
    var refreshPending = false

    override fun onInvisible() {
        super.onInvisible()
        resumed = false
        // Stops market-status callbacks while hidden, so no real-time refresh runs for a page that
        // is not shown.
        MarketInfoManager.removeObserver(this)
    }

    override fun onVisible() {
        super.onVisible()
        resumed = true
        MarketInfoManager.addObserver(this)
        // A request left over from an account switch runs here without the loading state, and only
        // then is the flag cleared.
        if (refreshPending) {
            requestPortfolioData(isRealTime = false, isLoading = false)
            refreshPending = false
        }
    }

    override fun onMarketStatusChanged(isHKActive: Boolean, isUSActive: Boolean) {
        // Refreshes in real-time mode while at least one of the two markets is active; when both
        // are inactive nothing is requested.
        if (isHKActive || isUSActive) {
            requestPortfolioData(isRealTime = true, isLoading = false)
        }
    }

    override fun clearViews() {
        viewCache6.clear()
    }

    override fun getPageViewModel(): BaseTradeViewModel {
        return portfolioViewModel
    }

    /**
     * The initial load is the only request in this class that asks for the loading state;
     * visibility, account and market reloads pass false.
     */
    override fun loadData() {
        requestPortfolioData(isRealTime = false, isLoading = true)
    }
    
    fun findViewCached(id: Int): View? {
        // Returns the cached view, else finds it in the current view and caches it; when the
        // fragment has no view or the id is absent it returns null and caches nothing, which makes
        // the casts in onViewCreated throw.
        return viewCache6[id] ?: (view?.findViewById<View>(id)?.also { viewCache6[id] = it })
    }

    fun requestPortfolioData(isRealTime: Boolean, isLoading: Boolean) {
        // The returned disposables join destroyDisposables so the request is disposed with the
        // fragment; the lambda is handed only the failure.
        destroyDisposables.addAll(portfolioViewModel.getPortfolioData(isRealTime, isLoading) {
            // Errors that arrive while the page is hidden are dropped without a dialog.
            if (visible) {
                val context = requireContext()
                // A true result from MarketUtils.handleSessionError means this method shows no
                // dialog for the error.
                if (!MarketUtils.handleSessionError(context, it)) {
                    if (it is RequestNotConnectionException) { // 连接失败
                         showRequestError(context, context.getString(R.string.resource_text_request_not_connection))
                     } else if (it is RequestFailedException) { // 返回错误码
                         val errorCode = it.code
                         val errorMessage = it.data
                         if(errorCode != null) {
                             // The elvis operator binds looser than +, so the code suffix goes
                             // only on the fallback text: with code 500 and no data the message is
                             // the time-out text followed by (500), while a server message is
                             // shown unchanged.
                             showRequestError(
                                 context,
                                 errorMessage
                                     ?: context.getString(R.string.resource_text_request_time_out) + "("+ errorCode + ")"
                             )
                         } else {
                             // A failed request that carries no error code gets the plain time-out
                             // text.
                             showRequestError(context,
                                 context.getString(R.string.resource_text_request_time_out))
                         }
                     } else { // 超时
                         // Any other throwable is reported with the time-out text.
                         showRequestError(context,
                             context.getString(R.string.resource_text_request_time_out))
                     }
                }
            }
        })
    }

    // 页面支持弹窗队列时交给队列展示，否则直接显示
    fun showRequestError(context: Context, message: String) {
        // The dialog is built once before the branch, so the queued path and the direct path show
        // the same dialog.
        val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, message)
        // The early return keeps a dialog that went into the host's action queue from also being
        // shown directly.
        if (context is ActionHost) {
            val action: ActionItem = DialogAction(dialog)
            context.actionQueue().enqueue(action)
            return
        }
        dialog.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(TradeR.layout.trade_portfolio_layout_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here keeps findViewCached from returning views of a destroyed
        // hierarchy after the view is recreated.
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory passes accountViewModel into the view model, and ViewModelProviders keeps
        // one PortfolioViewModel per fragment across view recreation.
        portfolioViewModel = ViewModelProviders.of(
            this,
            BaseTradeViewModelFactory(requireActivity().application, accountViewModel)
        ).get(PortfolioViewModel::class.java)

        (findViewCached(TradeR.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).let {
            // The same status layout gets its loading, empty and failed views in turn, each built
            // by StatusUiHelper from the fragment context.
            it.setLoadingView(
                StatusUiHelper.createLoadingView(
                    context!!
                )
            )
        }

        (findViewCached(TradeR.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).let {
            it.setEmptyView(
                StatusUiHelper.createEmptyView(
                    context!!
                )
            )
        }

        (findViewCached(TradeR.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).let {
            it.setFailedView(
                StatusUiHelper.createFailedView(
                    context!!
                )
            )
        }

        (findViewCached(TradeR.id.rv_portfolio_main) as AutonomyRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@PortfolioFragment.context!!)
        }
        // Each item class maps to one binder, and an item whose class is not registered here
        // cannot be bound by the adapter.
        adapter = MultiTypeAdapter().apply {
            register(PreviewData::class.java, MixedItemViewBinder(2))
            register(FunctionGroup::class.java, MixedItemViewBinder(1))
            register(PortfolioStockGainItem::class.java, PortfolioCardBinder(1))
            register(PortfolioEmptyItem::class.java, PortfolioEmptyViewBinder())
            // A tap on a market section posts a sticky TradeTabSwitchNotify carrying a weak
            // reference to the activity and a place-order operation built from the click
            // parameters.
            register(MarketSection::class.java, PortfolioMarketBinder(portfolioViewModel) { params ->
                StickyEventBus.getInstance().post(TradeTabSwitchNotify(WeakReference(requireActivity()), PlaceOrderOperation(params)))
            })
            // Registers the shared field instance rather than a new binder, so the visibility
            // changes made below apply to the rows on screen.
            register(DelayBottomItem::class.java, delayBottomTipViewBinder)
            register(LinkConfig::class.java, CommonTipsViewBinder())
        }
        (findViewCached(TradeR.id.rv_portfolio_main) as AutonomyRecyclerView).apply {
            // Qualified with the fragment, because inside apply the bare name would mean the
            // RecyclerView's own adapter property.
            adapter = this@PortfolioFragment.adapter
        }

        PortfolioListServiceHolder.portfolioListService.bindFragmentObserver(this, PortfolioFragmentObserver(this, 1))

        portfolioViewModel.apply {
            observerPortfolioCenterMap(this@PortfolioFragment)
            observerPortfolioCenterSettleAcc(this@PortfolioFragment)
            // Each content update rebuilds the whole list: first the placeholder check, then the
            // notes link appended last, then a full refresh. For example, [PreviewData,
            // FunctionGroup] becomes [PreviewData, FunctionGroup, empty item, notes link].
            observePortfolioContentData(this@PortfolioFragment, Observer { list ->
                adapter.items = ensureEmptyPlaceholder(list).toMutableList().apply {
                    add(
                        LinkConfig(
                            TradeR.string.resource_text_notes_for_portfolio,
                            PortfolioUrlProvider1
                        )
                    )
                }
                adapter.notifyDataSetChanged()
            })
            // Only the row equal to the emitted preview data is redrawn; indexOf finds it among
            // the current items.
            observePortfolioPreviewData(this@PortfolioFragment, Observer { previewData ->
                adapter.notifyItemChanged(adapter.items.indexOf(previewData))
            })
            observePortfolioMarketHKData(this@PortfolioFragment, PortfolioFragmentObserver(this@PortfolioFragment, 0))
            // Success and failure end the same way, stopping the refresh spinner and showing the
            // content; loading only starts the spinner, and other statuses change nothing.
            observePageStatus(this@PortfolioFragment, Observer { status ->
                when (status) {
                    is Status.Success -> {
                        (findViewCached(TradeR.id.srl_layout) as SkinSwipeRefreshLayout).isRefreshing = false
                        (findViewCached(TradeR.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showContent()
                    }
                    is Status.Failed -> {
                        (findViewCached(TradeR.id.srl_layout) as SkinSwipeRefreshLayout).isRefreshing = false
                        (findViewCached(TradeR.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showContent()
                    }
                    is Status.Loading -> {
                        (findViewCached(TradeR.id.srl_layout) as SkinSwipeRefreshLayout).isRefreshing = true
                    }
                    else -> Unit
                }
            })
            // The pair's first value drives the quote tip view and its second the delay tip inside
            // the list; a null pair is ignored, and a non-Boolean value throws on the cast.
            observeShowQuoteAndIsDelayLiveData(this@PortfolioFragment, Observer { pair ->
                (pair as Pair<*, *>?)?.let { (tipVisible, delayVisible) ->
                    (findViewCached(TradeR.id.portfolio_quote_tip) as QuoteTipView).visibility = if (tipVisible as Boolean) View.VISIBLE else View.GONE
                    if (delayVisible as Boolean)
                        delayBottomTipViewBinder.setTipVisibility(View.VISIBLE)
                    else
                        delayBottomTipViewBinder.setTipVisibility(View.GONE)
                }
            })
        }

        // Sticky TipsHolder events go to PortfolioFragmentActionHandler until destroyDisposables
        // is cleared.
        destroyDisposables.addAll(
            StickyEventBus.getInstance().subject
                .ofType(TipsHolder::class.java)
                .subscribe(PortfolioFragmentActionHandler(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        )

        // A null account is ignored; a real one is selected in the list service and its data
        // reloaded without the loading state.
        portfolioViewModel.observerCurrentTradeAccount(this, Observer { bean: TradeAccountBean? ->
            if (bean != null) {
                // The flag is set before the visibility check, so a hidden page reloads on its
                // next onVisible; on a visible page the flag also stays set, so the next onVisible
                // reloads once more.
                refreshPending = true
                PortfolioListServiceHolder.portfolioListService.selectAccount(bean.accountNum)
                if (visible)
                    requestPortfolioData(isRealTime = false, isLoading = false)
            }
        })

        (findViewCached(TradeR.id.srl_layout) as SkinSwipeRefreshLayout).setOnRefreshListener(CallbackDispatcher(this, 28))

        (findViewCached(TradeR.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).bindReloadClick(TradeR.id.btn_retry, PortfolioFragmentActionHandler(this))
    }

    companion object {
        /**
         * 如果列表中没有市场分组，则加入一个“空”占位数据。
         */
        fun ensureEmptyPlaceholder(list: List<Any?>): MutableList<Any?> {
            // The input is copied, so the caller's list is not modified.
            val mutableList = mutableListOf<Any?>()
            mutableList.addAll(list)
            // A MarketSection at any position means no placeholder is added; otherwise one empty
            // item goes last, so an empty input returns a list that holds just that item.
            if (mutableList.find { it is MarketSection } == null)
                mutableList.add(PortfolioEmptyItem())
            return mutableList
        }
    }
}
