/*
 * Shows a paged list of rumor news with pull-to-refresh, load-more and loading, empty and failed
 * views. State lives in an activity-scoped RumorNewsViewModel: loadNews builds an Rx request whose
 * subscribe sets status to Loading, NewsResultMapper merges the page into the list, and the result
 * is posted to news and status. Observers of news push the list into the adapter and footer, while
 * status drives the status views through SwitchingObserver. Every entry point (first visibility,
 * retry, refresh, load more) calls loadNews, which does nothing new while status is Loading.
 */
package com.symetor.asia.information.rumor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.information.R
import com.symetor.asia.information.daily.SwitchingObserver
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import com.symetor.asia.information.viewbinder.CommonListItemViewBinder
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import io.reactivex.disposables.Disposables
import com.symetor.asia.information.model.CommentItem
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import app.handlers.ResponseMapper
import app.rx.schedulers.SchedulerProvider
import com.symetor.asia.base.skin.model.createSkinView
import theme.ThemeColors

internal class RumorNewsFragment : BaseFragment() {


    lateinit var viewModel: RumorNewsViewModel
    var loading = false
    lateinit var adapter: MultiTypeAdapter
    lateinit var loadMoreWrapper: CommonLoadMoreAdapter

    override fun onVisible() {
        super.onVisible()
        // Loads only when no rows are shown, so returning to the page keeps the existing list.
        if (adapter.items.isEmpty()) {
            loadNews(null, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.information_fragment_newest_news, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the data survives this view being recreated and is shared
        // with anything else using the same activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(RumorNewsViewModel::class.java)

        val emptyStatusLayout = requireView().findViewById<FailedLoadingEmptyLayout>(
            R.id.failed_loading_empty_layout
        )


        emptyStatusLayout.setFailedView(StatusUiHelper.createFailedView(ThemeColors.current(), requireContext()))
        emptyStatusLayout.setLoadingView(
            StatusUiHelper.createLoadingView(requireContext(), ThemeColors.current(), 12))
        // Status.Empty
        emptyStatusLayout.setEmptyView(StatusUiHelper.createEmptyView(
            requireContext(), 0, 60, "resource_skin_color_base0_f8f9fb"))
        // register skin
        val loadingSkin = emptyStatusLayout.getLoadingView().createSkinView(
            SkinAttrType.BACKGROUND, "resource_skin_color_base0_f8f9fb")
        // All three status views get the same skinnable background color key.
        val failedSkin = emptyStatusLayout.getFailedView().createSkinView(
            SkinAttrType.BACKGROUND, "resource_skin_color_base0_f8f9fb")
        val emptySkin = emptyStatusLayout.getEmptyView().createSkinView(
            SkinAttrType.BACKGROUND, "resource_skin_color_base0_f8f9fb")
        (context as? BaseActivity)?.let {
            SkinManager.registerSkinView(it, loadingSkin)
        }
        (context as? BaseActivity)?.let {
            SkinManager.registerSkinView(it, failedSkin)
        }
        (context as? BaseActivity)?.let {
            SkinManager.registerSkinView(it, emptySkin)
        }
        emptyStatusLayout.setChildClickListener(R.id.btn_retry) { loadNews(null, false) }


        requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            // Refresh is ignored during a request; otherwise the list is reset to an empty page
            // with hasMore true before reloading from the start.
            if (viewModel.status.value != Status.Loading) {
                viewModel.news.value = Pair(true, mutableListOf())
                loadNews(null, false)
            }
        }

        adapter = MultiTypeAdapter().apply {
            register(CommentItem::class.java, CommonListItemViewBinder())
        }

        loadMoreWrapper =
            CommonLoadMoreAdapter(adapter)

        requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = loadMoreWrapper
        }

        // The footer stays hidden until the first result says whether more pages exist.
        loadMoreWrapper.setFooterVisible(false)
        loadMoreWrapper.loadMoreCallback = ActionCallback(loadMoreWrapper, BaseLoadMoreWrapper.LoadMoreListener {
            // The id of the last shown row is the cursor for the next page; isLoadMore defaults to
            // true, so the mapper appends.
            loadNews((viewModel.news.value?.second?.lastOrNull()?.id))
        }, 2)

        // Status: spinner, loading, empty and failed views (SwitchingObserver branch 1); the
        // loading guard reads status directly.
        viewModel.status.observe(viewLifecycleOwner, SwitchingObserver(this, 1))

        // Every new pair replaces the adapter items and sets the footer and load-more state from
        // the hasMore flag.
        viewModel.news.observe(viewLifecycleOwner, Observer {
            Logs.facade.info("start to load news, list size = %s, hasLoadMore = %s", it.second.size, it.first)
            loading = false
            loadMoreWrapper.setFooterVisible(it.first)
            adapter.items = it.second
            loadMoreWrapper.finishLoad(it.first)
        })
    }

    /**
     * A null lastId with isLoadMore false requests the first page; a non-null id with isLoadMore
     * true requests the page after it.
     */
    fun loadNews(lastId: String?, isLoadMore: Boolean = true) {
        // a request already in flight only yields an empty disposable
        val disposable = if (viewModel.status.value == Status.Loading) {
            // The empty disposable is still added below, which has no effect on the request in
            // flight.
            Disposables.empty()
        } else {
            // The first page or a refresh asks for 40 rows, a load-more page for 10; the same size
            // decides hasMore in the mapper.
            val pageSize = if (isLoadMore) {
                10
            } else {
                40
            }

            val language = ServerConfigLanguage.currentLanguage()
            ApiProviders.getCmsProvider().getRumorNewsList(
                language, lastId, pageSize
            ).flatMap(ResponseMapper(2)).subscribeOn(SchedulerProvider.Dispatcher)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ResponseDispatcher(7))
                .doOnError(MarketRequestHandler(18))
                .doOnSuccess(ResultHandler(18))
                .doOnSubscribe(NewsLoadConsumer(viewModel, 0))
                .map(NewsResultMapper(viewModel, pageSize, isLoadMore))
                .subscribe({
                    @Suppress("UNCHECKED_CAST")
                    val result = it as Pair<Boolean, MutableList<CommentItem>>
                    // The list is published before status becomes Success, so observers see the
                    // new rows before the status views switch.
                    viewModel.news.value = result
                    Logs.facade.info("rumor news list data returned")
                    viewModel.status.value = Status.Success
                }, NewsLoadConsumer(viewModel, 1))
        }

        // Tying the request to destroyDisposables lets it be disposed together with the fragment's
        // other subscriptions.
        destroyDisposables.addAll(disposable)
    }

}
