/*
 * Builds the watchlist root tab: a toolbar with title, refresh and search buttons, a four-page
 * ViewPager tied to a TabLayout, and a top-searches panel. onViewCreated wires all of it, then
 * starts the first watchlist load and subscribes to watchlist-change events, login changes and tip
 * events. Every subscription goes into destroyDisposables. The activity-scoped WatchlistViewModel
 * holds the per-page load status that the refresh button watches. onVisible and onInvisible pass
 * the shown page's userVisibleHint on. On every appearance after the first, onVisible also reloads
 * the list.
 */
package com.symetor.asia.watchlist.roottab.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.market.detail.warrants.WarrantsNavigationClickListener
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.core.WatchlistStatus
import com.symetor.asia.middleware.guide.GuideFloatLayerHelper
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.topsearches.TopSearchesPlugin
import com.symetor.asia.middleware.topsearches.TopSearchesViewModel
import com.symetor.asia.resource.widget.ExtendedConstraintLayout
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.RotateButtonMenuItem
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.watchlist.R
import com.symetor.asia.home.controller.HomeGuideRunnable
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistViewModel
import com.google.android.material.tabs.TabLayout
import app.event.StickyEventBus
import com.symetor.asia.base.skin.model.createSkinView
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistFlowHandler
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistResultHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import app.model.StockItem
import app.watchlist.QuoteTransformer
import app.rx.schedulers.SchedulerProvider
import app.model.TipsHolder as WatchlistEvent

/**
 * Registered with ARouter under this path, so callers can create the tab by path instead of by
 * class.
 */
@Route(path = "/watchlist/WatchlistTabFragment")
class WatchlistTabFragment : MainTabFragment() {

    /**
     * Fetched from the host activity in onViewCreated, so any fragment of the same activity asking
     * for WatchlistViewModel gets this same instance.
     */
    lateinit var viewModel: WatchlistViewModel
    /**
     * Assigned in onViewCreated; onVisible, onInvisible and the refresh click all read it, so they
     * must run after the view is created.
     */
    private lateinit var adapter: WatchlistViewPager
    private lateinit var imgBtnRefresh: RotateImageButton
    /**
     * Lets the first onVisible skip the reload, because onViewCreated has just started the initial
     * load.
     */
    private var firstResume = true
    /**
     * Written only here, true from the end of onVisible until onInvisible.
     */
    private var resumed = false;

    /**
     * The tab is on screen (BaseFragment's visibility).
     */
    val isPageVisible: Boolean
        get() = visible

    // 刷新按钮随指定页的加载状态转动，加载结束后解除观察
    private val loadingObserver = object : Observer<Status> {
        // Index of the page whose status is watched; the refresh click sets it before observing.
        var type = 0

        // Any status other than Loading stops the spin and detaches the observer, so each click
        // attaches afresh. Example: a click on page 1 observes status 1; Loading spins the button,
        // and the next value stops it and removes the observer.
        override fun onChanged(value: Status) {
            if (value != Status.Loading) {
                imgBtnRefresh.stopRotation()
                // Must use the same index the click observed with, or the observer stays attached
                // to the other page's LiveData.
                viewModel.getStatusLiveData(type).removeObserver(this)
                return
            }
            imgBtnRefresh.startRotation()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        resumed = false
        // The page shown now is told it is hidden, so it can stop page-level work.
        val visibleIndex = requireView().findViewById<ViewPager>(R.id.vp_watchlist).currentItem

        // getItem returns the cached page instance, not a new fragment.
        val currentFragment = adapter.getItem(visibleIndex)
        (currentFragment as? BaseFragment)?.userVisibleHint = false
    }

    override fun onVisible() {
        super.onVisible()
        // The flag starts as true, so the default stock is added only on the first appearance;
        // afterwards false is stored through an asynchronous apply.
        if (BaseApp.getPlainPrefs().getBoolean("ADD_CCBA_STOCK", true)) {
            BaseApp.getPlainPrefs().edit().putBoolean("ADD_CCBA_STOCK", false).apply()
            // 仅首次进入时添加默认自选股
            val defaultStock =
                StockItem("hk00939", "hk", "00939", "010104", "示例控股", "示例控股", "EXH")
            val list = arrayOf(
                defaultStock
            )
            // The single-item array is spread into the vararg parameter.
            WatchlistServiceHolder.watchlistService.addStocks(false, *list)
        }
        // Later appearances reload the list and refresh the recent tab with true; the first only
        // clears the flag.
        if (!firstResume) {
            reloadWatchlist()

            viewModel.refreshRecentTab(true).let {
                destroyDisposables.addAll(it)
            }
        } else {
            firstResume = false
        }
        resumed = true

        GuideFloatLayerHelper.showWatchlistGuide(requireContext())

        // Looked up again after the reload starts, so the hint goes to the page on screen now.
        val visibleIndex = requireView().findViewById<ViewPager>(R.id.vp_watchlist).currentItem

        val currentFragment = adapter.getItem(visibleIndex)
        (currentFragment as? BaseFragment)?.userVisibleHint = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.watchlist_tab_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the fragment is not attached to an activity.
        viewModel = ViewModelProviders.of(activity!!).get(WatchlistViewModel::class.java)

        requireView().findViewById<CustomToolbar>(R.id.ctb_watchlist).apply {
            // 标题
            val tvTitle = addItem(SimpleTitleMenuItem(context).apply {
                text = getString(R.string.resource_text_tab_watchlist_title)
            })
            // Skin bindings are registered only when the host is a BaseActivity; otherwise the
            // title keeps its layout color.
            val titleSkin = tvTitle.createSkinView(
                SkinAttrType.COLOR,
                "resource_skin_color_text30_333544"
            )
            (activity as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, titleSkin)
            }

            // 刷新
            imgBtnRefresh = addItem(RotateButtonMenuItem(context)) as RotateImageButton
            val refreshSkin = imgBtnRefresh.createSkinView(
                SkinAttrType.SRC,
                "resource_skin_ic_refresh"
            )
            (activity as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, refreshSkin)
            }
            // The index is read at click time, so the spin follows the page shown when tapped.
            // LiveData hands a new observer the latest value, so an already finished page stops
            // the spin at once.
            imgBtnRefresh.setOnClickListener {
                val type = requireView().findViewById<ViewPager>(R.id.vp_watchlist).currentItem
                loadingObserver.type = type
                (adapter.getItem(type) as? WatchlistBaseFragment)?.loadData()
                viewModel.getStatusLiveData(type).observe(viewLifecycleOwner, loadingObserver)
            }

            // 搜索
            val imgBtnSearch = addItem(IconMenuItem(context, 1)) as ImageButton
            val searchSkin = imgBtnSearch.createSkinView(
                SkinAttrType.SRC,
                "resource_skin_search"
            )
            (activity as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, searchSkin)
            }
            imgBtnSearch.setOnClickListener(WarrantsNavigationClickListener(1))
        }

        // TabLayout 配置
        (activity as? BaseActivity)?.let {
            // Tab text colors are reapplied on each skin change, with no extra child views.
            SkinManager.registerSkinView(
                it,
                TabTextColorSkin(
                    requireView().findViewById(R.id.tl_watchlist_indicator),
                    emptyList()
                )
            )
        }

        // Fragments 与页面 Title
        val fragmentTitles = listOf(
            getString(R.string.watchlist_total),
            getString(R.string.watchlist_hk),
            getString(R.string.watchlist_sh),
            getString(R.string.watchlist_rencent)
        )

        // After the view is recreated, the child manager already holds the restored pages. Reusing
        // them keeps a second set of page fragments from being added.
        val cachedFragments = arrayListOf<Fragment>().apply {
            childFragmentManager.fragments.forEach {
                if (it is WatchlistBaseFragment) {
                    add(it)
                }
            }

            if (isEmpty()) {
                // Only when nothing was restored: one page per title, and each page's index
                // becomes its "key_watchlist_type", so title order and page type stay aligned.
                fragmentTitles.forEachIndexed { index, _ ->
                    val item =
                        if (index == 0) WatchlistTotalFragment()
                        else if (index == 1) WatchlistHkFragment()
                        else if (index == 2) WatchlistShFragment()
                        else WatchlistRecentFragment()
                    item.arguments = bundleOf("key_watchlist_type" to index)
                    add(item)
                }
            }
        }

        // ViewPager 配置
        adapter = WatchlistViewPager(
            childFragmentManager,
            fragmentTitles,
            cachedFragments
        )

        requireView().findViewById<ViewPager>(R.id.vp_watchlist).apply {
            // With a limit equal to the page count, every page is kept alive once it has been
            // created.
            this.offscreenPageLimit = fragmentTitles.size
        }.also {
            // The adapter is set before the TabLayout is bound, so the tabs take their labels from
            // getPageTitle.
            it.adapter = this@WatchlistTabFragment.adapter
        }.also {
            requireView().findViewById<TabLayout>(R.id.tl_watchlist_indicator)
                .setupWithViewPager(it, true)
        }

        // Top Searches
        ViewModelProviders.of(this).get(TopSearchesViewModel::class.java)
            .let {
                // The !! throws if the layout lacks this container.
                val container =
                    requireView().findViewById<FrameLayout>(R.id.top_searches_container)!!
                val placeholder = requireView().findViewById<Space>(R.id.top_searches_placeholder)
                TopSearchesPlugin(
                    1,
                    container.context,
                    this,
                    it,
                    placeholder
                )
            }.also { plugin ->
                requireView().findViewById<FrameLayout>(R.id.top_searches_container)
                    .addView(plugin.container)
                // Every touch on the root layout is passed to the plugin as an outside touch.
                requireView().findViewById<ExtendedConstraintLayout>(R.id.ecl_watchlist)
                    .touchEventListener = TouchListener(plugin)
            }

        // 自选变更通知
        StickyEventBus.getInstance().observe(WatchlistStatus::class.java)
            .subscribe {
                // Only add, delete and version-update events trigger a reload.
                when (it) {
                    WatchlistStatus.ADD_WATCHLIST,
                    WatchlistStatus.DELETE_WATCHLIST,
                    WatchlistStatus.UPDATE_VERSION -> reloadWatchlist()
                    else -> Unit
                }
            }.let {
                destroyDisposables.addAll(it)
            }

        // 登录状态变更
        AccountManager.instance.accountProvider.requestLogin(this) { accountStatus: Any? ->
            if (accountStatus == AccountStatus.LOGIN) {
                // Pending view-model work is dropped before the merge starts.
                viewModel.compositeDisposable.clear()
                // 合并自选
                Logs.e("start request watchlist for merge")
                val repository = viewModel.watchlistRepository
                // Set before the fetch starts, so the flag is already up while the merge runs.
                repository.suspended = true
                // The customer's stored list is fetched; QuoteTransformer 0 stores it, adds the phone's
                // stocks to it (sent to the server under the next version) and ends the merge.
                val merge = io.reactivex.internal.operators.single.SingleMap(
                    repository.fetchWatchlist(emptyList(), true, true), QuoteTransformer(repository, 0))
                // Results come back on the main thread: success goes to the POST_MODIFY handler,
                // errors to INITIAL_ERROR.
                merge.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        WatchlistResultHandler(WatchlistResultHandler.POST_MODIFY, viewModel),
                        WatchlistFlowHandler(WatchlistFlowHandler.INITIAL_ERROR, viewModel)
                    ).let {
                        destroyDisposables.addAll(it)
                    }
            } else if (accountStatus == AccountStatus.LOGOUT) {
                // After logout the stored list is loaded again.
                reloadWatchlist()
            }
            // The callback must return Unit.
            Unit
        }

        // 获取数据
        viewModel.run {
            // Only pages 0 to 2 are marked Loading before the first load; nothing notifies
            // observers yet.
            updateTabStatus(0, Status.Loading, false)
            updateTabStatus(1, Status.Loading, false)
            updateTabStatus(2, Status.Loading, false)
        }
        // Unlike reloadWatchlist, this first load is observed on SchedulerProvider.Dispatcher, not
        // the main thread. Success goes to the INITIAL_STARTED handler and errors to
        // INITIAL_ERROR.
        io.reactivex.internal.operators.single.SingleDoOnError(
            io.reactivex.internal.operators.single.SingleDoOnSuccess(
                io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                    viewModel.watchlistRepository.loadWatchlist()
                        .observeOn(SchedulerProvider.Dispatcher)
                ) { it }
            ) { it }
        ) { it }
            .subscribe(
                WatchlistFlowHandler(WatchlistFlowHandler.INITIAL_STARTED, viewModel),
                WatchlistFlowHandler(WatchlistFlowHandler.INITIAL_ERROR, viewModel)
            ).let {
                destroyDisposables.addAll(it)
            }

        // The first refresh of the recent tab passes false; later appearances pass true.
        viewModel.refreshRecentTab(false).let {
            destroyDisposables.addAll(it)
        }

        // The guide runnable is posted to the view's queue, so it runs on the main thread after
        // the current frame's work.
        StickyEventBus.getInstance()
            .observe(WatchlistEvent::class.java)
            .subscribe { requireView().post(HomeGuideRunnable(this, it, 2)) }
            .let {
                destroyDisposables.addAll(it)
            }
    }

    /**
     * The lint warning about the behavior constant is suppressed.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the shown page; the others stop at
     * STARTED.
     */
    @SuppressLint("WrongConstant")
    class WatchlistViewPager(
        fm: FragmentManager,
        titles: List<String>,
        fragments: ArrayList<Fragment>
    ) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Both lists are copied, so later changes to the caller's lists do not reach the pager.
         */
        val fragments = ArrayList(fragments)
        val titles = ArrayList(titles)

        override fun getCount(): Int {
            // The count comes from the fragments, so titles must be at least as long.
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            // The adapter calls this only when no fragment is stored for the position, but this
            // tab also calls it directly to reach a page.
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    /** The stored list loaded again, through the handlers of the first load. */
    private fun reloadWatchlist() {
        // The result is observed on the main thread, and the subscription is held until destroy.
        viewModel.watchlistRepository.loadWatchlist()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                WatchlistFlowHandler(0, viewModel),
                WatchlistFlowHandler(WatchlistFlowHandler.INITIAL_ERROR, viewModel)
            ).let {
                destroyDisposables.addAll(it)
            }
    }

    /**
     * The normal text color comes from the active skin, falling back to the bundled color when the
     * skin has none. The selected color is always the bundled brand color.
     */
    private inner class TabTextColorSkin(view: View, viewsId: List<View>) :
        SkinAttrBinding(view as TabLayout, viewsId) {
        override fun applySkin() {
            val normal = SkinManager.getResourceHelper().applyPrefix("resource_skin_color_text90_7a7f91")
            val normalColorValue = SkinManager.getResourceHelper().getColor(normal)
            // The !! throws if the skin is applied while the fragment is detached.
            val normalId = if (normalColorValue != null) normalColorValue else ContextCompat.getColor(
                this@WatchlistTabFragment.context!!,
                R.color.resource_skin_color_text90_7a7f91
            )
            val selectedId = ContextCompat.getColor(
                this@WatchlistTabFragment.context!!,
                R.color.resource_color_brand_blue_49b7ff
            )
            // The TabLayout is looked up from this fragment's view, so the skin cannot be applied
            // before the view exists.
            requireView().findViewById<TabLayout>(R.id.tl_watchlist_indicator)
                .setTabTextColors(normalId, selectedId)
        }
    }

    class TouchListener(val plugin: TopSearchesPlugin) :
        ExtendedConstraintLayout.TouchEventListener {
        override fun onTouch(e: MotionEvent) {
            // Every touch is passed on, with no filtering here.
            plugin.onOutsideTouch(e)
        }
    }
}
