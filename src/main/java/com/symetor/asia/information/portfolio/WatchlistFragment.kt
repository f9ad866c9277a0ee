/*
 * Shows watchlist news rows in a list with a load-more footer and a loading, empty or failed state
 * layout. onViewCreated wires the views, the adapters and the activity-scoped PortfolioViewModel.
 * Loads start from onVisible, the refresh listener, the retry buttons and load-more, all through
 * loadWatchlist. Results come back through the view model's LiveData, while watchlist status
 * events come from StickyEventBus, and objects holding this fragment handle both.
 */
package com.symetor.asia.information.portfolio

import app.observer.ObserverDispatcher
import com.symetor.asia.base.skin.model.createSkinView
import com.symetor.asia.middleware.helper.ActionCallback
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.information.R
import com.symetor.asia.information.portfolio.viewbinder.PortfolioViewBinder
import com.symetor.asia.information.portfolio.viewmodel.PortfolioViewModel
import com.symetor.asia.middleware.core.WatchlistStatus
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import java.util.Collections
import kotlinx.android.synthetic.main.information_fragment_watchlist.*
import me.drakeet.multitype.MultiTypeAdapter
import app.brief.data.MenuItem2
import app.event.StickyEventBus
import watchlist.WatchlistNewsListener

class WatchlistFragment:BaseFragment(){

    /**
     * Holds the MenuItem2 rows; it is set in onViewCreated, so onVisible and loadWatchlist need
     * the view to exist before they run.
     */
    lateinit var adapter: MultiTypeAdapter

    /**
     * Wraps adapter with the load-more footer, whose retry view reloads.
     */
    lateinit var loadMoreWrapper: CommonLoadMoreAdapter

    lateinit var watchlistViewModel: PortfolioViewModel

    /**
     * Holds subscriptions tied to the view. It is cleared, not disposed, in onDestroyView, so the
     * same set still works when the view is created again. Requests started by loadWatchlist go to
     * destroyDisposables instead.
     */
    private val viewDisposables = CompositeDisposable()

    override fun onVisible() {
        super.onVisible()

        // Loads only when nothing is shown yet, so coming back keeps the rows already loaded.
        if (adapter.items.isEmpty()) {
            loadWatchlist()
        }
    }
    fun loadWatchlist(){
        // The full-screen loading state is used only for an empty list.
        if (adapter.items.isEmpty()) {
            failed_loading_empty_layout.showLoadingState()
        }
        // The returned subscription is kept in destroyDisposables; the data itself arrives through
        // resultLiveData.
        destroyDisposables.addAll(watchlistViewModel.queryPortfolioNewsList(40, null, false))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.information_fragment_watchlist, container, false)
    }

    override fun onDestroyView() {
        // Clearing first stops status events from reaching views that are about to go away.
        viewDisposables.clear()
        super.onDestroyView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refresh always starts a load, keeping the rows already shown while it runs.
        srl_refresh_watchlist.setOnRefreshListener {
            loadWatchlist()
        }
        failed_loading_empty_layout.setFailedView(LayoutInflater.from(requireContext()).inflate(R.layout.resource_layout_failed,null))
        failed_loading_empty_layout.setLoadingView(StatusUiHelper.createLoadingView(requireContext()))
        failed_loading_empty_layout.setEmptyView(StatusUiHelper.createEmptyView(requireContext()))
        val loadingSkinView = failed_loading_empty_layout.getLoadingView().createSkinView(
            SkinAttrType.BACKGROUND,"resource_skin_color_card_fe")
        val failedSkinView = failed_loading_empty_layout.getFailedView().createSkinView(
            SkinAttrType.BACKGROUND,"resource_skin_color_card_fe")
        val emptySkinView = failed_loading_empty_layout.getEmptyView().createSkinView(
            SkinAttrType.BACKGROUND,"resource_skin_color_card_fe")
        (context as? BaseActivity)?.let { SkinManager.registerSkinView(it, loadingSkinView) }
        (context as? BaseActivity)?.let { SkinManager.registerSkinView(it, failedSkinView) }
        (context as? BaseActivity)?.let { SkinManager.registerSkinView(it, emptySkinView) }
        // Retry goes through onVisible, so it reloads only while the list is empty.
        failed_loading_empty_layout.bindReloadClick(R.id.rtv_retry){onVisible()}

        adapter = MultiTypeAdapter().apply{
            register(MenuItem2::class.java, PortfolioViewBinder())
        }
        loadMoreWrapper = CommonLoadMoreAdapter(adapter)
        rlv_watchlist_list.layoutManager = LinearLayoutManager(requireActivity())
        rlv_watchlist_list.adapter = loadMoreWrapper
        loadMoreWrapper.setFooterVisible(false)
        loadMoreWrapper.loadMoreCallback = ActionCallback(loadMoreWrapper, WatchlistNewsListener(this), 2)
        // The footer retry puts the footer back into its loading state before reloading.
        loadMoreWrapper.setFooterClickListener(R.id.tv_retry) {
            loadMoreWrapper.setLoadingMore(true)
            loadWatchlist()
        }
        // Scoped to the activity, so the view model and its last result outlive this fragment's
        // view.
        val viewModel =
            ViewModelProviders.of(requireActivity())
                .get(PortfolioViewModel::class.java)
        watchlistViewModel = viewModel
        // Each result (AccountQueryResult) goes to ObserverDispatcher kind 19: it stops the
        // spinner and shows the rows, the empty view or the failure.
        watchlistViewModel.resultLiveData.observe(viewLifecycleOwner, ObserverDispatcher(this, 19))
        // Watchlist status events go to WatchlistNewsListener. The subscription is held in
        // viewDisposables and released with the view.
        viewDisposables.addAll(
                StickyEventBus.getInstance().observe(WatchlistStatus::class.java)
                    .subscribe(WatchlistNewsListener(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
            )
    }

}
