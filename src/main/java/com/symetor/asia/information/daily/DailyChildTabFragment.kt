/*
 * Shows one daily information tab as a paged list and loads its cards lazily. The first time the
 * tab becomes visible, loadData runs. Later pages come from the load-more footer, while swipe
 * refresh and the retry button both go to one refresh listener. Each load concatenates a request
 * for new daily info with one for old daily info, filters and maps the results, turns them into
 * view model updates and delivers them on the main thread. Status and result live data drive the
 * on-screen state through observers tied to the view lifecycle.
 */
package com.symetor.asia.information.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dailyinfo.DailyInfoCard
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.information.R
import com.symetor.asia.information.daily.viewbinder.DailyInfoItemViewBinder
import com.symetor.asia.information.daily.viewmodel.DailyInformationViewModel
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.resource.widget.recycler.TitleItemDecoration
import app.callback2.ActionCallback as DataConsumer
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import dailyinfo.DailyInfoCallback
import dailyinfo.DailyInfoMapper
import com.symetor.asia.network.model.home.DailyInfoResp
import com.symetor.asia.base.skin.model.createSkinView
import app.handlers.ResponseMapper
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn
import io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle
import io.reactivex.internal.operators.flowable.FlowableFilter
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import app.observer.ObserverDispatcher
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import theme.ThemeColors

class DailyChildTabFragment : BaseFragment() {

    /**
     * Set from the fragment arguments in onViewCreated. loadData reads it, so a call before that
     * throws because the property is lateinit.
     */
    lateinit var type: String
    /**
     * Created on first use and scoped to this fragment, so it outlives each re-created view.
     */
    private val _viewModel: DailyInformationViewModel by lazy {
        ViewModelProviders.of(this).get(DailyInformationViewModel::class.java)
    }
    private var loaded = false
    lateinit var multiTypeAdapter: MultiTypeAdapter
    lateinit var loadMoreWrapper: CommonLoadMoreAdapter
    /**
     * Views found by id. The cache is cleared in onDestroyView so that lookups after a new view is
     * created find views in that new view.
     */
    private val viewCache = mutableMapOf<Int, View>()
    lateinit var dateItemDecoration: TitleItemDecoration
    /**
     * Makes onVisible start only one automatic load; later loads come from refresh, retry or load
     * more.
     */
    private var firstLoad = true

    /**
     * The running load was started by a pull: only the swipe spinner shows while it runs.
     */
    var isPullRefresh = false

    override fun onVisible() {
        super.onVisible()
        if (firstLoad) {
            loadData(false)
            firstLoad = false
        }
    }

    /**
     * A lookup with no view or no match returns null without caching it, because the return leaves
     * getOrPut before it stores anything, so a later call tries again.
     */
    fun <T : View> findCachedView(viewId: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(viewId) { view?.findViewById<T>(viewId) ?: return null } as T?
    }

    fun loadData(loadMore: Boolean, lastId: Long? = null) {
        // Only a fresh load shows the full-screen loading state; a load more keeps the list on
        // screen.
        if (!loadMore) {
            findCachedView<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.showLoadingState()
        }
        val viewModel = _viewModel
        val infoType = type
        // While the status is Loading, no second request starts. The empty disposable keeps the
        // bookkeeping below uniform.
        val disposable: Disposable = if (viewModel.statusLiveData.value == Status.Loading) {
            EmptyDisposable.INSTANCE
        } else {
            // without a last id a larger first page is requested
            val pageSize = if (lastId == null) 40 else 10

            // Both requests use the same page size: 40 for a first page (lastId null) and 10 for
            // each later page after lastId. Results are fetched on the background scheduler and
            // handed to the main thread.
            val newDailySource = SingleFlatMap(
                ApiProviders.cmsCacheProvider.queryNewDailyInfo(infoType, pageSize, lastId),
                ResponseMapper(2)
            ).subscribeOn(SchedulerProvider.background).observeOn(AndroidSchedulers.mainThread())
            // onErrorReturn turns a failure of the new-info request into a value from its
            // function, so the concatenation still goes on to the old-info request.
            val newDaily = SingleOnErrorReturn(
                SingleMap(
                    SingleDoOnSuccess(
                        SingleDoOnError(SingleDoOnSubscribe(newDailySource, ResponseDispatcher(9)), ResultHandler(15)),
                        ResponseDispatcher(10)
                    ),
                    ResultHandler(16)
                ),
                MarketRequestHandler(19), null
            )

            val oldDailySource = SingleFlatMap(
                ApiProviders.cmsCacheProvider.queryOldDailyInfo(infoType, pageSize, lastId),
                ResponseMapper(2)
            ).subscribeOn(SchedulerProvider.background).observeOn(AndroidSchedulers.mainThread())
            // This request has no error fallback, so a failure here ends the whole flow and
            // reaches the DailyInfoCallback error consumer.
            val oldDaily = SingleMap(
                SingleDoOnSuccess(
                    SingleDoOnError(SingleDoOnSubscribe(oldDailySource, ResponseDispatcher(11)), ResultHandler(17)),
                    MarketRequestHandler(20)
                ),
                ResponseDispatcher(12)
            )

            // concat subscribes to the old-info request only after the new-info one has finished,
            // so their results arrive in that order before being filtered and mapped.
            val dailyFlow = FlowableMap(
                FlowableFilter(Single.concat(newDaily, oldDaily), MarketRequestHandler(8)),
                ResultHandler(9)
            )
            val scheduler = SchedulerProvider.background
            // Fails fast with a NullPointerException if the provider has no scheduler.
            ObjectHelper.requireNonNull(scheduler, "scheduler is null")

            // Subscription and emissions move to the background scheduler, and ActionCallback runs
            // when the flow is subscribed. DailyInfoMapper builds the update with the same page
            // size and load-more flag, and the result is consumed on the main thread with an
            // unbounded request.
            FlowableMap(
                FlowableDoOnLifecycle(
                    FlowableSubscribeOn(dailyFlow, scheduler, true).observeOn(scheduler),
                    ActionCallback(infoType, viewModel), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION
                ) as io.reactivex.Flowable<DailyInfoResp>,
                DailyInfoMapper(viewModel, pageSize, loadMore)
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    DataConsumer(viewModel, 14),
                    DailyInfoCallback(viewModel, 0),
                    Functions.EMPTY_ACTION,
                    FlowableInternalHelper.RequestMax.INSTANCE
                )
        }

        // Whichever disposable was chosen, the live subscription or the empty one, is added to
        // destroyDisposables once per call.
        arrayOf<Disposable>(disposable).apply {
            destroyDisposables.addAll(*this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.information_fragment_daily_child, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the old view so findCachedView looks up the next view afresh.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key gives "all"; with no arguments at all, the type is empty.
        type = arguments?.getString("DAILY_INFO_TYPE", "all") ?: ""

        // The state layout gets its empty, failed and loading views, a retry button wired to the
        // refresh listener, and a skin background on each view. Skins are registered only when the
        // host is a BaseActivity.
        findCachedView<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.also {
            it.setEmptyView(StatusUiHelper.createEmptyView(requireContext()))
            it.setFailedView(
                StatusUiHelper.createFailedView(requireContext())
            )
            it.setLoadingView(StatusUiHelper.createLoadingView(requireContext()))
            it.bindReloadClick(R.id.btn_retry, DailyRefreshListener(this))
            val loadingSkin = it.getLoadingView().createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_base1_ff")
            val failedSkin = it.getFailedView().createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_base1_ff")
            val emptySkin = it.getEmptyView().createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_base1_ff")
            (activity as? BaseActivity)?.let { baseActivity ->
                SkinManager.registerSkinView(baseActivity, loadingSkin)
            }
            (activity as? BaseActivity)?.let { baseActivity ->
                SkinManager.registerSkinView(baseActivity, failedSkin)
            }
            (activity as? BaseActivity)?.let { baseActivity ->
                SkinManager.registerSkinView(baseActivity, emptySkin)
            }
        }
        dateItemDecoration = TitleItemDecoration(
            requireContext(),
            ContextCompat.getColor(requireContext(), ThemeColors.primaryColor()),
            ContextCompat.getColor(requireContext(), ThemeColors.secondaryColor())
        )
        app.util.CommonUtils.dpToPx(15.0f)
        // DailyInfoItemViewBinder binds the daily info cards, and the list shows the load-more
        // wrapper around this adapter.
        MultiTypeAdapter().apply {
            register(DailyInfoCard::class.java, DailyInfoItemViewBinder())
            multiTypeAdapter = this
            loadMoreWrapper = CommonLoadMoreAdapter(this)
        }
        findCachedView<RecyclerView>(R.id.rv_daily_list)!!.also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = loadMoreWrapper
            it.addItemDecoration(dateItemDecoration)
            loadMoreWrapper.setFooterVisible(false)
            // Reaching the end of the list and tapping the footer retry both load the page after the last card.
            loadMoreWrapper.loadMoreCallback = ActionCallback(loadMoreWrapper, BaseLoadMoreWrapper.LoadMoreListener { loadData(true, _viewModel.getLastId()) }, 2)
            loadMoreWrapper.setFooterClickListener(R.id.tv_retry) {
                loadData(true, _viewModel.getLastId())
            }
        }
        // Pull to refresh uses a DailyRefreshListener, as the retry button does, so both reload
        // the same way.
        findCachedView<SkinSwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.setOnRefreshListener(DailyRefreshListener(this))

        (requireActivity() as? BaseActivity)?.also {
            // A skin change reaches the list through SkinRefreshTask, which is registered only
            // when the host is a BaseActivity.
            SkinManager.registerSkinView(
                it, SkinRefreshTask(this, findCachedView<View>(R.id.rv_daily_list)!!, emptyList())
            )
        }

        // Both observers follow viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again for each new view.
        _viewModel.statusLiveData.observe(
            viewLifecycleOwner, ObserverDispatcher(this, 2)
        )

        _viewModel.resultLiveData.observe(
            viewLifecycleOwner, SwitchingObserver(this, 0)
        )
    }
}
