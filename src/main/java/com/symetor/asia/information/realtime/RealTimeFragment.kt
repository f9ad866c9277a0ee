/*
 * Shows a paged list of real-time news items for one category, with a category bar, an
 * English-only switch and shared loading, failed and empty states. Its view model comes from the
 * hosting activity, so other screens in that activity share the same state. onViewCreated builds
 * the views and observes four view-model streams. The first time the fragment becomes visible,
 * loadNews requests the category list. loadMoreNews fetches pages of news for the current category
 * code. Both requests are skipped while their own status is Loading, and both add their
 * subscription to destroyDisposables.
 */
package com.symetor.asia.information.realtime

import app.callback2.ActionCallback as LoadMoreAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import theme.ThemeColors as StatusAppearance
import app.market.callback.ActionDispatcher as CategorySuccessConsumer
import app.market.callback.RealtimeNewsRequestHandler as NewsLoadCallback
import app.market.callback.RealtimeNewsPageMerger as NewsPageHandler
import app.market.callback.ResultDispatcher as NewsSuccessConsumer
import app.market.action.ClickDispatcher
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.information.R
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.information.realtime.viewbinder.RealtimeItemViewBinder
import com.symetor.asia.information.realtime.viewmodel.RealtimeViewModel
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.net.ApiManager
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher as ResponseWrapperHandler
import com.symetor.asia.network.model.information.RealtimeNewsReq
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import app.barcode.ActionDispatcher as CategoryResultConsumer
import com.symetor.asia.base.skin.model.createSkinView
import app.dialog.BottomListDialog
import app.dispatch2.CallbackDispatcher as CategoryErrorConsumer
import app.market.capital.ViewClickListener
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.operators.single.SingleFlatMap
import app.widget.AppLanguage
import realtime.RealtimeChangeObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import model.NewsCategory
import realtime.RealtimeItem
import app.rx.schedulers.SchedulerProvider
import app.handlers.ResponseMapper

class RealTimeFragment : BaseFragment()  {
    /**
     * Maps view ids to views that were already found, so repeated findCachedView calls skip
     * findViewById; onDestroyView empties it.
     */
    val viewCache = mutableMapOf<Int, View>()
    lateinit var viewModel: RealtimeViewModel
    lateinit var multiTypeAdapter: MultiTypeAdapter

    lateinit var loadMoreWrapper: CommonLoadMoreAdapter
    var  pagedNews : BottomListDialog<NewsCategory>? = null


    var isLoadingMore = false

    /**
     * Sent to the server as "1" or "0" in loadNews and through setEnglish in loadMoreNews, so both
     * requests use the same language filter.
     */
    var isEnglish = false

    val newsItems = ArrayList<Any>()
    /**
     * An empty code here makes loadMoreNews fall back to the view model's category.
     */
    var currentCategory = NewsCategory("","")
    var isSelected = false

    /**
     * Set to false after the first loadNews, so later onVisible calls do not reload; it is only
     * reset when a new fragment instance is created.
     */
    var needsInitialLoad = true

    var isShowCategory = true

    override fun onVisible() {
        super.onVisible()
        if (needsInitialLoad) {
            loadNews()
            needsInitialLoad = false
        }
    }

    /**
     * Returns null when there is no view yet or the id is not in it; a miss is not cached, so a
     * later call can still find the view. The cast is unchecked, so asking for the wrong view type
     * fails at the caller rather than here.
     */
    fun <T : View> findCachedView(viewId: Int): T? {
        var cachedView = viewCache[viewId]
        if (cachedView == null) {
            // Only views that were found are cached
            cachedView = view?.findViewById<View>(viewId) ?: return null
            viewCache[viewId] = cachedView
        }
        @Suppress("UNCHECKED_CAST")
        return cachedView as T
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.information_fragment_realtime, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so keeping them would hand out stale
        // views after the view is recreated.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to requireActivity(), so sibling fragments in the same activity get this same
        // RealtimeViewModel instance and its LiveData.
        viewModel = ViewModelProviders.of(requireActivity()).get(RealtimeViewModel::class.java)

        // Missing arguments fall back to an empty title and code and to showing the category bar.
        val newTitle = arguments?.getString("title")?:""
        val category = arguments?.getString("category")?:""
        isShowCategory = arguments?.getBoolean("isShowCategory", true)?:true
        currentCategory = NewsCategory(newTitle, category)

        // The status views are created first and then read back through the getters, so the skin
        // attributes attach to the views the layout actually holds.
        val mFailedLoadingEmptyLayout = findCachedView<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.apply {
            setFailedView(StatusUiHelper.createFailedView(StatusAppearance.current(), requireContext()))
            setLoadingView(StatusUiHelper.createLoadingView(requireContext(), StatusAppearance.current(), 12))
            setEmptyView(StatusUiHelper.createEmptyView(requireContext(), 0, 60, "resource_skin_color_base0_f8f9fb"))
        }
        val loadingSkinAttr = mFailedLoadingEmptyLayout.getLoadingView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        )
        val failedSkinAttr = mFailedLoadingEmptyLayout.getFailedView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        )
        val emptySkinAttr = mFailedLoadingEmptyLayout.getEmptyView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        )
        (context as? BaseActivity)?.let { activity ->
            SkinManager.registerSkinView(
                activity,
                loadingSkinAttr
            )
        }
        (context as? BaseActivity)?.let { activity ->
            SkinManager.registerSkinView(
                activity,
                failedSkinAttr
            )
        }
        (context as? BaseActivity)?.let { activity ->
            SkinManager.registerSkinView(
                activity,
                emptySkinAttr
            )
        }
        // The retry button and pull-to-refresh both use RetryRefresh with this fragment, so a
        // failed load and a manual refresh go through the same handler.
        mFailedLoadingEmptyLayout.setChildClickListener(R.id.btn_retry, RetryRefresh(this))

        findCachedView<SkinSwipeRefreshLayout>(R.id.srl_refresh_realtime)!!.apply {
            setOnRefreshListener(RetryRefresh(this@RealTimeFragment))
        }

        if (isShowCategory) {
            findCachedView<RelativeLayout>(R.id.ll_category)!!.visibility = View.VISIBLE
        } else {
            findCachedView<RelativeLayout>(R.id.ll_category)!!.visibility = View.GONE
        }

        // Only RealtimeItem has a binder, so any other item type put into this adapter has no
        // binder registered for it.
        multiTypeAdapter = MultiTypeAdapter().apply {
            register(RealtimeItem::class.java, RealtimeItemViewBinder())
        }
        // The RecyclerView holds the load-more wrapper, not multiTypeAdapter, so the footer row is
        // added around the news rows; the footer starts hidden.
        loadMoreWrapper = CommonLoadMoreAdapter(multiTypeAdapter)

        findCachedView<RecyclerView>(R.id.rv_list)!!.layoutManager = LinearLayoutManager(requireContext())
        findCachedView<RecyclerView>(R.id.rv_list)!!.adapter = loadMoreWrapper
        loadMoreWrapper.setFooterVisible(false)
        loadMoreWrapper.loadMoreCallback = ActionCallback(loadMoreWrapper, LoadMoreAction(this, 24), 2)

        findCachedView<CheckBox>(R.id.cb_category_selector)!!.apply {
            setOnClickListener(ClickDispatcher(this@RealTimeFragment, 14))
        }

        findCachedView<CheckBox>(R.id.cb_switch_eng)!!.apply {
            // The English switch is shown only when AppLanguage.isEnglishSupported() returns true.
            visibility = if (AppLanguage.isEnglishSupported()) { View.VISIBLE }  else { View.GONE }
            setOnClickListener(ViewClickListener(this@RealTimeFragment, 12))
        }

        // With an empty title the selector keeps the text it already has.
        if (currentCategory.title.isNotEmpty()) {
            findCachedView<CheckBox>(R.id.cb_category_selector)!!.text = currentCategory.title
        }

        // All four observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed, even though the view model lives as long as the activity.
        viewModel.status.observe(viewLifecycleOwner, RealtimeChangeObserver(this, 0))

        viewModel.items.observe(viewLifecycleOwner, SwitchingObserver(this, 18))

        viewModel.loadStatus.observe(viewLifecycleOwner, ViewModelObserver(this, 26))

        viewModel.loadResult.observe(viewLifecycleOwner, RealtimeChangeObserver(this, 1))
    }



    /**
     * Fetches the category list for the current language and English flag. Work runs on
     * SchedulerProvider.background and results arrive on the main thread. The chain adds
     * subscribe, error and success hooks, and the view model's own subscribe hook is applied last.
     * Results and errors go to consumers that hold the view model.
     */
    fun loadNews() {
        // A request that is still loading is not started again
        val disposable: Disposable = if (viewModel.status.value == Status.Loading) {
            // An empty disposable is still added to destroyDisposables, so both branches end the
            // same way.
            Disposables.empty()
        } else {
            val language = ServerConfigLanguage.currentLanguage()
            val english = if (isEnglish) "1" else "0"
            val response = ApiManager.getService().getRealtimeCategories(language, english)
            val scheduled = SingleFlatMap(response, ResponseMapper(2))
                .subscribeOn(SchedulerProvider.background)
                .observeOn(AndroidSchedulers.mainThread())
            val wrapped = io.reactivex.internal.operators.single.SingleDoOnSubscribe(scheduled, ResponseWrapperHandler(8))
            val handled = io.reactivex.internal.operators.single.SingleDoOnError(wrapped, ResultHandler(14))
            val mapped = io.reactivex.internal.operators.single.SingleDoOnSuccess(handled, MarketRequestHandler(17))
            io.reactivex.internal.operators.single.SingleDoOnSubscribe(mapped, CategoryResultConsumer(viewModel, 1))
                .subscribe(CategorySuccessConsumer(viewModel, 0), CategoryErrorConsumer(viewModel, 2))
        }
        destroyDisposables.addAll(disposable)
    }

    /**
     * startId is passed to the request as is. isLoadMore picks the page size and is also given to
     * NewsPageHandler, which maps each response against the view model. The request is skipped
     * when no category code is known.
     */
    fun loadMoreNews(startId: String?, isLoadMore: Boolean) {
        // The fragment's own category, taken from its arguments, takes priority. The view model's
        // current category is used only when that code is empty.
        val cmsCode = if (currentCategory.code.isNotEmpty()) {
            currentCategory.code
        }
        else {
            viewModel.currentCategory?.code
        }
        // Both null and empty stop here, so no request is sent without a category code.
        if (cmsCode.isNullOrEmpty()) {
            return
        }
        // A request that is still loading is not started again
        val disposable: Disposable = if (viewModel.loadStatus.value == Status.Loading) {
            Disposables.empty()
        } else {
            // Loading more asks for 10 items and a fresh load asks for 40; for example, a refresh
            // sends num "40" and a scroll to the end sends num "10".
            val pageSize = if (isLoadMore) 10 else 40
            val query = RealtimeNewsReq().setLang(ServerConfigLanguage.currentLanguage()).setEnglish(isEnglish)
                .setStartId(startId).setNum(pageSize.toString()).query
            val response = ApiManager.getService().getRealtimeNews(cmsCode, query)
            val scheduled = SingleFlatMap(response, ResponseMapper(2))
                .subscribeOn(SchedulerProvider.background)
                .observeOn(AndroidSchedulers.mainThread())
            val handled = io.reactivex.internal.operators.single.SingleDoOnSubscribe(scheduled, MarketRequestHandler(13))
            val wrapped = io.reactivex.internal.operators.single.SingleDoOnError(handled, ResponseWrapperHandler(5))
            val checked = io.reactivex.internal.operators.single.SingleDoOnSuccess(wrapped, ResultHandler(11))
            val started = io.reactivex.internal.operators.single.SingleDoOnSubscribe(checked, NewsLoadCallback(cmsCode, viewModel))
            // The map step runs after the hooks, so the success consumer gets NewsPageHandler's
            // output rather than the raw response. Errors go to NewsLoadCallback built with the
            // view model and code.
            io.reactivex.internal.operators.single.SingleMap(started, NewsPageHandler(viewModel, pageSize, isLoadMore))
                .subscribe(NewsSuccessConsumer(cmsCode, viewModel, 0), NewsLoadCallback(viewModel, cmsCode))
        }
        // Kept in destroyDisposables, inherited from BaseFragment, along with the category
        // request.
        destroyDisposables.addAll(disposable)
    }

}
