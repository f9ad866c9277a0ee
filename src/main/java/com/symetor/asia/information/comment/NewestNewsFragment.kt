/*
 * Shows a paged news list inside a layout that switches between loading, failed and empty views,
 * and requests pages from ApiProviders.cmsProvider through a reactive chain. onViewCreated must
 * run before anything else: it fetches the activity-scoped view model, builds the adapter and its
 * load-more wrapper, wires retry, swipe refresh and load-more, and starts observing the view
 * model's status and news LiveData. Every load path goes through loadNews, which skips the call
 * while the status is Loading and otherwise subscribes handlers that are given the view model. The
 * list and the state views are then driven by the observers, not by loadNews itself.
 */
package com.symetor.asia.information.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.information.R
import com.symetor.asia.information.comment.viewbinder.NewestNewsItemViewBinder
import com.symetor.asia.information.comment.viewmodel.NewestNewsViewModel
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import app.handlers.ResponseMapper
import com.symetor.asia.network.model.information.CommentNewestNewsItem
import app.market.callback.ActionDispatcher
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.information.comment.viewmodel.NewsLoadFailureHandler
import com.symetor.asia.information.comment.viewmodel.NewsLoadSuccessHandler
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.ResultHandler
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import com.symetor.asia.information.model.NewsItem
import app.rx.schedulers.SchedulerProvider
import com.symetor.asia.base.skin.model.createSkinView
import theme.ThemeColors

class NewestNewsFragment : BaseFragment() {

    /**
     * Set in onViewCreated from the activity's ViewModelProviders, so fragments of the same
     * activity share this instance and it outlives this fragment's view; reading it before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: NewestNewsViewModel
    /**
     * Inner adapter holding the rows; its item count decides in onVisible whether a first load is
     * needed.
     */
    lateinit var adapter: MultiTypeAdapter
    /**
     * Wraps adapter and is what the RecyclerView is given; it owns the footer and the load-more
     * callback.
     */
    lateinit var loadMoreWrapper: CommonLoadMoreAdapter

    /**
     * Set true only by swipe refresh and false only by the retry button, each right before
     * loadNews; the first load from onVisible leaves it unchanged.
     */
    var hasPendingRequest = false


    /**
     * Loads only when no rows are shown, so coming back to a filled list does not reload it;
     * adapter must already be set by onViewCreated.
     */
    override fun onVisible() {
        super.onVisible()
        if (adapter.items.isEmpty()) {
            loadNews(null, false)
        }
    }

    /**
     * keyword receives the id of the last shown NewsItem on load-more and null on first load,
     * refresh and retry; it goes to getNewestNews with the language and page size.
     */
    fun loadNews(keyword: String?, loadMore: Boolean) {
        // A request that is already running is not started a second time.
        val disposable: Disposable = if (viewModel.statusLiveData.value == Status.Loading) {
            Disposables.empty()
        } else {
            ServerConfigLanguage.currentLanguage()
                .let { language ->
                    val pageSize: Int
                    // Example: a first load, refresh or retry asks for 40 items, while each
                    // load-more asks for 10 more after the given id.
                    if (loadMore) {
                        pageSize = 10
                    } else {
                        pageSize = 40
                    }
                    // The request runs on SchedulerProvider.dispatcher and its result is delivered
                    // on the Android main thread, so the error, success and map steps below and
                    // the subscribe callbacks run there.
                    val request = SingleFlatMap(ApiProviders.cmsProvider.getNewestNews(
                        language,
                        keyword,
                        pageSize
                    ), ResponseMapper(2))
                        .subscribeOn(SchedulerProvider.dispatcher)
                        .observeOn(AndroidSchedulers.mainThread())
                    // Each wrapper wraps the previous Single, so a success or error passes every
                    // side-effect handler before the map and the final subscribe see it.
                    val started = SingleDoOnSubscribe(request, ResultHandler(8))
                    val finished = SingleDoOnError(started, MarketRequestHandler(11))
                    val checked = SingleDoOnSuccess(finished, MarketRequestHandler(10))
                    val loading = SingleDoOnSubscribe(checked, NewsLoadSuccessHandler(viewModel, 0))
                    // The page size and mode are passed on so the new page is combined with the
                    // items already held.
                    SingleMap(loading as io.reactivex.Single<List<CommentNewestNewsItem?>>, NewsLoadFailureHandler(viewModel, pageSize, loadMore))
                        .subscribe(ActionDispatcher(viewModel, 7), NewsLoadSuccessHandler(viewModel, 1))
                }
        }
        // The empty placeholder from a skipped load is added as well, so each call leaves one
        // entry in destroyDisposables.
        destroyDisposables.addAll(disposable)
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.information_fragment_newest_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first: the retry, refresh and load-more handlers and both observers below use
        // viewModel.
        viewModel = ViewModelProviders.of(requireActivity()).get(NewestNewsViewModel::class.java)
        // The three state views created here are read back in the next block, so this block must
        // stay before the skin registration.
        with(requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)) {
            setFailedView(StatusUiHelper.createFailedView(ThemeColors.current(), requireContext()))
            setLoadingView(StatusUiHelper.createLoadingView(requireContext(), ThemeColors.current(), 12))
            setEmptyView(StatusUiHelper.createEmptyView(
                requireContext(),
                0,
                60,
                "resource_skin_color_base0_f8f9fb"
            ))
        }

        // All three state views get the same background colour key; they are registered with
        // SkinManager only when the host context is a BaseActivity, and otherwise do not follow
        // skin changes.
        with(requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)) {
            val loadingSkin = getLoadingView().createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_base0_f8f9fb")
            val failedSkin = getFailedView().createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_base0_f8f9fb")
            val emptySkin = getEmptyView().createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_base0_f8f9fb")
            (this@NewestNewsFragment.context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, loadingSkin)
            }
            (this@NewestNewsFragment.context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, failedSkin)
            }
            (this@NewestNewsFragment.context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, emptySkin)
            }
        }
        // Retry reloads a full page of 40 from the start.
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).bindReloadClick(R.id.btn_retry) {
            hasPendingRequest = false
            loadNews(null, false)
        }
        // Refresh also reloads 40 from the start; if a load is already running loadNews skips it,
        // but the flag stays set.
        requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            // Only the swipe spinner shows while this reload runs.
            hasPendingRequest = true
            loadNews(null, false)
        }

        // Only NewsItem is registered with a binder here.
        adapter = MultiTypeAdapter()
        adapter.register(NewsItem::class.java, NewestNewsItemViewBinder())
        loadMoreWrapper = CommonLoadMoreAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = loadMoreWrapper

        with(loadMoreWrapper) {
            setFooterVisible(false)
            // If the list is empty or its last row is not a NewsItem, the id is null and a 10-item
            // load is still sent.
            loadMoreCallback = ActionCallback(this, BaseLoadMoreWrapper.LoadMoreListener {
                // The next page starts after the last item shown.
                loadNews((adapter.items.lastOrNull() as? NewsItem)?.id, true)
            }, 2)
        }

        // Status: spinner, loading, failed and empty views (SwitchingObserver branch 14).
        viewModel.statusLiveData.observe(viewLifecycleOwner, SwitchingObserver(this, 14))

        // (has more, items): the rows and the load-more footer (ViewModelObserver case 22).
        viewModel.newsLiveData.observe(viewLifecycleOwner, ViewModelObserver(this, 22))
    }
}
