/*
 * Abstract fragment behind each watchlist tab. It inflates the shared layout and works out its tab
 * type from saved state or arguments. It then builds a multi-type list over the view model's rows,
 * wires pull-to-refresh, the header sort clicks and a scroll listener that toggles the pinned
 * filter bar, and finally observes the view model's LiveData for that tab type. The view model and
 * tab type must both be set before observeViewModel runs, which is why onViewCreated calls it
 * last. Subclasses supply loadData and their reaction to market status, which is delivered only
 * while the tab is visible.
 */
package com.symetor.asia.watchlist.roottab.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.LinkConfig
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttr
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.model.DelayBottomItem
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.tips.viewbinder.CommonTipsViewBinder
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.middleware.viewbinder.DelayBottomTipViewBinder
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistAddStockViewBinder
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistEmptyStockViewBinder
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistFailedViewBinder
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistFilterViewBinder
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistIndexViewBinder
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistLoadingViewBinder
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistStockItemViewBinder
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistViewModel
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.home.viewmodel.ViewModelObserver
import app.observer.ObserverDispatcher
import kotlinx.android.synthetic.main.watchlist_fragment.*
import me.drakeet.multitype.MultiTypeAdapter
import com.symetor.asia.base.skin.model.createSkinView
import stock.CountStats
import stock.IndexBoard
import stock.QuoteState
import stock.StockQuote

abstract class WatchlistBaseFragment : BaseFragment(), MarketStatusObserver {

    lateinit var adapter: MultiTypeAdapter

    lateinit var viewModel: WatchlistViewModel

    /**
     * Stays -1 until onViewCreated resolves it, and every view model call in this class passes it
     * as the tab key.
     */
    var watchlistType = -1

    /**
     * Created with the fragment rather than in onViewCreated, so the same binder instance serves
     * the DelayBottomItem rows.
     */
    val delayBottomTipViewBinder = DelayBottomTipViewBinder()

    lateinit var priceOrderDynamicView: SkinAttrBinding

    lateinit var valueOrderDynamicView: SkinAttrBinding

    lateinit var delayTipLayout: QuoteTipView

    /**
     * Visibility follows the parent fragment's hint and is false when there is no parent, so a tab
     * counts as visible only while its container is; subclasses cannot override this.
     */
    final override fun getUserVisibleHint(): Boolean {
        return parentFragment?.userVisibleHint ?: false
    }

    /**
     * Paired with removeObserver in onInvisible, so onMarketStatusChanged reaches a tab only
     * between these two calls.
     */
    override fun onVisible() {
        super.onVisible()
        MarketInfoManager.addObserver(this)
    }

    override fun onInvisible() {
        super.onInvisible()
        MarketInfoManager.removeObserver(this)
    }

    /**
     * The default does nothing, so a subclass that does not override it loads nothing on request.
     */
    open fun loadData() {
        // Override this when necessary
    }

    /**
     * Subclasses call super first and then add their own observers; every observer is bound to
     * viewLifecycleOwner, so it stops when the view is destroyed.
     */
    open fun observeViewModel() {
        // A sort change rebinds every row so that each row picks up the new order state.
        viewModel.getSortStateLiveData(watchlistType).observe(viewLifecycleOwner, Observer {
            adapter.notifyDataSetChanged()
        })
        // The pinned sort header (price and change columns) follows the same sort state.
        viewModel.getSortStateLiveData(watchlistType).observe(viewLifecycleOwner, SwitchingObserver(this, 9))
        // Status: the refresh spinner stops, and a failure over a shown list raises the error
        // dialog.
        viewModel.getStatusLiveData(watchlistType).observe(viewLifecycleOwner, ViewModelObserver(this, 16))
        // The rows of this tab (header, sort, quotes and footer rows).
        viewModel.getMessageLiveData(watchlistType).observe(viewLifecycleOwner, ObserverDispatcher(this, 14))
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.watchlist_fragment, container, false)

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This is read back before the arguments, so a recreated fragment keeps the tab it was
        // showing.
        outState.putInt(KEY_WATCHLIST_TYPE, watchlistType)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the activity, so all tabs share one instance and tell their
        // data apart by watchlistType; this throws if the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!)[WatchlistViewModel::class.java]
        // A saved value wins unless it is -1, then the argument is used, then -1. For example, a
        // saved 3 gives 3, while no bundle and an argument of 1 gives 1.
        watchlistType = savedInstanceState?.getInt(KEY_WATCHLIST_TYPE, -1)?.takeIf {
            it != -1
        } ?: arguments?.getInt(KEY_WATCHLIST_TYPE, -1) ?: -1

        delayTipLayout = view.findViewById<QuoteTipView>(R.id.qtv_watchlist)

        // The adapter is fully registered as a local before the field is assigned, so the scroll
        // listener and observers never see a half-built one.
        val adapter = MultiTypeAdapter(viewModel.getHeaderAndSortContent(watchlistType))
        adapter.register(IndexBoard::class.java, WatchlistIndexViewBinder(this, watchlistType, viewModel))
        adapter.register(CountStats::class.java, WatchlistFilterViewBinder(this, watchlistType, viewModel))
        adapter.register(StockQuote::class.java, WatchlistStockItemViewBinder(this, watchlistType, viewModel))


        adapter.register(DelayBottomItem::class.java, delayBottomTipViewBinder)

        adapter.register(QuoteState.LoadedState::class.java, WatchlistAddStockViewBinder())
        adapter.register(QuoteState.EmptyState::class.java, WatchlistEmptyStockViewBinder())
        adapter.register(Status.Loading::class.java, WatchlistLoadingViewBinder())
        adapter.register(Status.Failed::class.java, WatchlistFailedViewBinder(watchlistType, viewModel))
        adapter.register(LinkConfig::class.java, CommonTipsViewBinder())
        this.adapter = adapter


        rv_watchlist.layoutManager = LinearLayoutManager(context)

        rv_watchlist.adapter = this.adapter

        // With no item animator, refreshed rows redraw in place without change animations.
        rv_watchlist.itemAnimator = null

        // Both sort icons start at the default skin resource; updateSortIcon later swaps the
        // resource name held in these bindings.
        priceOrderDynamicView = iv_price_order.createSkinView(SkinAttrType.SRC, "resource_sort_default")

        valueOrderDynamicView = iv_value_order.createSkinView(SkinAttrType.SRC, "resource_sort_default")

        (activity as? BaseActivity)?.apply { SkinManager.registerSkinView(this, priceOrderDynamicView) }
        (activity as? BaseActivity)?.apply { SkinManager.registerSkinView(this, valueOrderDynamicView) }

        // Pull-to-refresh goes through the same manual refresh that the Hk and Sh tabs use in
        // loadData.
        srl_watchlist.setOnRefreshListener {
            viewModel.manualRefreshWatchlist(watchlistType)
        }

        // The pinned header columns cycle the price sort and the change sort.
        ll_current_price.setOnClickListener {
            viewModel.cycleSortByPrice(watchlistType)
        }

        ll_change_ratio.setOnClickListener {
            viewModel.cycleSortByVariation(watchlistType)
        }
        val fragment = this
        rv_watchlist.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                // Show the pinned filter bar once the list has scrolled past the in-list sort header
                if (firstVisibleItemPosition < fragment.adapter.items.indexOf(fragment.viewModel.getSortState(fragment.watchlistType))) {
                    fragment.cl_watchlist_filter.visibility = View.GONE
                } else {
                    fragment.cl_watchlist_filter.visibility = View.VISIBLE
                }
            }
        })
        // Called last because the observers touch the adapter, view model and tab type set above.
        observeViewModel()
    }

    companion object {

        private const val KEY_WATCHLIST_TYPE = "key_watchlist_type"

        /**
         * Sort code 1 maps to descending, 2 to ascending and anything else to default; for
         * example, 2 gives "resource_sort_ascending".
         */
        @JvmStatic
        fun updateSortIcon(sort: Int, imageView: ImageView, view: SkinAttrBinding) {
            val resId = when (sort) {
                1 -> "resource_sort_descending"
                2 -> "resource_sort_ascending"
                else -> "resource_sort_default"
            }

            // Storing the attribute lets a later skin switch reapply this icon, while the next
            // line shows it at once using the current skin prefix.
            view.attrs = listOf(
                    SkinAttr(SkinAttrType.SRC, resId)
            )

            imageView.setImageDrawable(SkinManager.getResourceHelper().getDrawable(null, SkinManager.getResourceHelper().applyPrefix(resId)))
        }

    }

}
