package com.symetor.asia.information.portfolio

import app.barcode.DataMatrixWriter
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
import io.reactivex.internal.functions.Functions
import java.util.Collections
import kotlinx.android.synthetic.main.information_fragment_watchlist.*
import me.drakeet.multitype.MultiTypeAdapter
import account.result.NewsItem2
import app.event.StickyEventBus
import watchlist.WatchlistNewsListener

class WatchlistFragment:BaseFragment(){

    lateinit var adapter: MultiTypeAdapter

    lateinit var loadMoreWrapper: CommonLoadMoreAdapter

    lateinit var watchlistViewModel: PortfolioViewModel

    /**
     * Loads only while the list is empty, so returning to the page keeps rows already shown.
     * adapter is set in onViewCreated, which must run before this.
     */
    override fun onVisible() {
        super.onVisible()

        if (adapter.items.isEmpty()) {
            loadWatchlist()
        }
    }
    /**
     * The full-page loading state appears only for an empty list. Otherwise the current rows stay
     * while the request runs.
     */
    fun loadWatchlist(){
        if (adapter.items.isEmpty()) {
            failed_loading_empty_layout.showLoadingState()
        }
        savedDisposable.addAll(watchlistViewModel.queryPortfolioNewsList(40, null, false))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.information_fragment_watchlist, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refresh goes through onVisible, so it starts a load only while the list is empty.
        srl_refresh_watchlist.setOnRefreshListener {
            onVisible()
        }
        failed_loading_empty_layout.setFailedView(LayoutInflater.from(requireContext()).inflate(R.layout.resource_layout_failed,null))
        failed_loading_empty_layout.loadingView = StatusUiHelper.createLoadingView(requireContext())
        failed_loading_empty_layout.emptyView = StatusUiHelper.createEmptyView(requireContext())
        // The loading, failed and empty views each take the card background from the skin. They
        // are registered only when hosted in a BaseActivity.
        val loadingSkinView = DataMatrixWriter.createSkinView(failed_loading_empty_layout.loadingView,
            SkinAttrType.BACKGROUND,"resource_skin_color_card_fe")
        val failedSkinView = DataMatrixWriter.createSkinView(failed_loading_empty_layout.failedView,
            SkinAttrType.BACKGROUND,"resource_skin_color_card_fe")
        val emptySkinView = DataMatrixWriter.createSkinView(failed_loading_empty_layout.emptyView,
            SkinAttrType.BACKGROUND,"resource_skin_color_card_fe")
        (context as? BaseActivity)?.let { SkinManager.registerSkinView(it, loadingSkinView) }
        (context as? BaseActivity)?.let { SkinManager.registerSkinView(it, failedSkinView) }
        (context as? BaseActivity)?.let { SkinManager.registerSkinView(it, emptySkinView) }
        failed_loading_empty_layout.bindReloadClick(R.id.rtv_retry){onVisible()}

        adapter = MultiTypeAdapter().apply{
            register(NewsItem2::class.java, PortfolioViewBinder())
        }
        loadMoreWrapper = CommonLoadMoreAdapter(adapter)
        rlv_watchlist_list.layoutManager = LinearLayoutManager(requireActivity())
        rlv_watchlist_list.adapter = loadMoreWrapper
        loadMoreWrapper.setFooterVisible(false)
        loadMoreWrapper.setIsLoadNextListener(WatchlistNewsListener(this))
        // Retry on the footer shows the loading footer again before reloading.
        loadMoreWrapper.setFooterClickListener(R.id.tv_retry) {
            loadMoreWrapper.showLoadingFooter()
            loadWatchlist()
        }
        // Scoped to the activity, so other fragments of that activity share this view model and
        // its results.
        val viewModel =
            ViewModelProviders.of(requireActivity())
                .get(PortfolioViewModel::class.java)
        watchlistViewModel = viewModel
        watchlistViewModel.resultLiveData.observe(this,Observer{
            when (it) {
                is Status.Success -> {
                    failed_loading_empty_layout.showSuccessState()
                    srl_refresh_watchlist.isRefreshing = false
                }
                is Status.Empty -> {
                    // A non-null query marks a load-more request. When it comes back empty, the
                    // no-more footer shows and its retry click is removed. Either way the list is
                    // then cleared and the empty state shown.
                    if (it.query != null) {
                        loadMoreWrapper.showNoMoreFooter()
                        loadMoreWrapper.setFooterClickListener(R.id.tv_retry, null)
                    }
                    srl_refresh_watchlist.isRefreshing = false
                    failed_loading_empty_layout.showEmptyState()
                    adapter.items = Collections.emptyList()
                    adapter.notifyDataSetChanged()
                }
                is Status.Failed -> {
                    // A failed load-more keeps the loading footer and leaves the page as it is. A
                    // failed first load shows the full failed state and stops the refresh spinner.
                    if (it.query != null) {
                        loadMoreWrapper.showLoadingFooter()
                    } else {
                        failed_loading_empty_layout.showFailedState()
                        srl_refresh_watchlist.isRefreshing = false
                    }
                }
            }
        })
        // Watchlist status events go to WatchlistNewsListener. The subscription is held in
        // savedDisposable alongside the page loads.
        savedDisposable.addAll(
                StickyEventBus.getInstance().subject.e(WatchlistStatus::class.java)
                    .subscribe(WatchlistNewsListener(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
            )
    }

}
