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
import io.reactivex.internal.operators.single.a_2
import io.reactivex.internal.operators.single.b
import io.reactivex.internal.operators.single.c
import io.reactivex.internal.operators.single.f_2
import io.reactivex.android.schedulers.AndroidSchedulers as MainThreadScheduler
import me.drakeet.multitype.MultiTypeAdapter
import results.NewsItem2
import app.rx.schedulers.SchedulerProvider
import skinhelper.SkinViewHelper
import theme.ThemeColors

/**
 * Shows the newest news list, with pull-to-refresh, retry and load-more all going through
 * loadNews.
 */
class NewestNewsFragment : BaseFragment() {

    lateinit var viewModel: NewestNewsViewModel
    lateinit var adapter: MultiTypeAdapter
    lateinit var loadMoreWrapper: CommonLoadMoreAdapter

    var hasPendingRequest = false


    /**
     * Loads only while the list is empty, so returning to this page keeps the rows already shown.
     * Needs onViewCreated to have run first, since adapter is lateinit.
     */
    override fun onVisible() {
        super.onVisible()
        if (adapter.items.isEmpty()) {
            loadNews(null, false)
        }
    }

    /**
     * A full reload asks for 40 items and a load-more asks for 10; every call in this file passes
     * a null keyword.
     */
    fun loadNews(keyword: String?, loadMore: Boolean) {
        // A request that is already running is not started a second time.
        val disposable: Disposable = if (viewModel.statusLiveData.value == Status.Loading) {
            Disposables.empty()
        } else {
            ServerConfigLanguage.currentLanguage()
                .let { language ->
                    val pageSize: Int
                    if (loadMore) {
                        pageSize = 10
                    } else {
                        pageSize = 40
                    }
                    val request = ApiProviders.cmsProvider.getNewestNews(
                        language,
                        keyword,
                        pageSize
                    ).flatMap { response -> response.toSingle() }
                        .subscribeOn(SchedulerProvider.dispatcher)
                        .observeOn(MainThreadScheduler.mainThread())
                    val started = b(request) { }
                    val finished = a_2(started) { }
                    val checked = c(finished) { }
                    // Setting Loading here is what arms the guard at the top and turns on the
                    // refresh spinner through the status observer.
                    val loading = b(checked) { viewModel.statusLiveData.value = Status.Loading }
                    // The page size and mode are passed on so the ViewModel can combine the new
                    // page with the items it already holds.
                    f_2(loading) { list -> viewModel.mergeNews(list, pageSize, loadMore) }
                        .subscribe({ news -> viewModel.newsLiveData.value = news }, { error -> viewModel.onLoadFailed(error) })
                }
        }
        // The skipped branch adds an empty disposable, so both paths share the same bookkeeping.
        compositeDisposable.addAll(disposable)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.information_fragment_newest_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the list and status outlive this fragment's view and are
        // shared with other fragments of that activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(NewestNewsViewModel::class.java)
        with(requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)) {
            failedView = StatusUiHelper.createFailedView(ThemeColors.current(), requireContext())
            loadingView = StatusUiHelper.createLoadingView(requireContext(), ThemeColors.current(), 12)
            emptyView = StatusUiHelper.createEmptyView(
                requireContext(),
                0,
                60,
                "resource_skin_color_base0_f8f9fb"
            )
        }

        // Skin registration happens only when hosted by a BaseActivity; otherwise the state views
        // keep their initial background.
        with(requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)) {
            val loadingSkin = SkinViewHelper.createSkinView(loadingView, SkinAttrType.BACKGROUND, "resource_skin_color_base0_f8f9fb")
            val failedSkin = SkinViewHelper.createSkinView(failedView, SkinAttrType.BACKGROUND, "resource_skin_color_base0_f8f9fb")
            val emptySkin = SkinViewHelper.createSkinView(emptyView, SkinAttrType.BACKGROUND, "resource_skin_color_base0_f8f9fb")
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
        // Retry and pull-to-refresh both do a full 40-item reload rather than a load-more.
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).bindReloadClick(R.id.btn_retry) {
            loadNews(null, false)
        }
        requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            loadNews(null, false)
        }

        adapter = MultiTypeAdapter()
        adapter.register(NewsItem2::class.java, NewestNewsItemViewBinder())
        loadMoreWrapper = CommonLoadMoreAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = loadMoreWrapper

        with(loadMoreWrapper) {
            // The footer starts hidden; the load-more callback appends a 10-item page.
            setFooterVisible(false)
            setOnLoadMoreCallback { loadNews(null, true) }
        }

        viewModel.statusLiveData.observe(this, Observer { status ->
            requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = status == Status.Loading
        })

        // A null list clears the rows instead of leaving stale ones.
        viewModel.newsLiveData.observe(this, Observer { list ->
            adapter.items = list ?: emptyList<Any>()
            adapter.notifyDataSetChanged()
        })
    }
}
