/*
 * Hosts the app's five main tabs: a non-swipeable pager whose pages are chosen through a
 * radio-button bar, kept in step by two bimaps that link pager position, tab index and radio
 * button id. On creation it sets up the pager, optional push setup, a startup request, sticky-bus
 * event subscriptions and a one-time notification prompt, then routes any "url" extra. Tab
 * switches go through switchTab, which detaches the radio listener while it changes the checked
 * button and posts the page change afterwards. As a session listener registered from onResume to
 * onStop, it maps server error codes to logout and a delayed dialog or task. resumeState is paused
 * in onPause and flushed in onResume.
 */
package com.symetor.asia.app

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import app.rx.schedulers.SchedulerProvider
import cn.belnorex.logger.Logs
import com.symetor.asia.resource.widget.viewpager.ScrollableViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.app.viewmodel.RefreshViewModel
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.event.EventStatus
import com.symetor.asia.base.language.AppLanguageChangedNotify
import com.symetor.asia.market.detail.warrants.WarrantsDispatchRunnable
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.middleware.core.IAccountProvider
import com.symetor.asia.middleware.helper.MainPageHelper
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.SessionListener
import com.symetor.asia.middleware.manager.SessionListenerManager
import com.symetor.asia.middleware.model.MainTabSwitchNotify
import com.symetor.asia.middleware.model.TradeTabSwitchNotify
import com.symetor.asia.middleware.model.UpsDownsColorNotifier
import com.symetor.asia.middleware.net.ApiClient
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.middleware.router.agent.LoginNavigator
import com.symetor.asia.middleware.router.external.RouteDispatcher
import com.symetor.asia.middleware.router.internal.RouteManager
import com.google.common.collect.ImmutableBiMap
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import app.event.BiometricResult
import app.event.StickyEventBus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import app.widget.JsonHelper
import app.host.PendingTaskQueue
import app.host.ActionHost as PendingTaskOwner
import interceptor.ForceInterruptInterceptor.ForceInterruptHelper
import dailyinfo.DailyInfoCallback
import app.handlers.ResponseMapper
import app.handlers.CallbackDispatcher
import app.tab.TradeOperation
import app.mapper.RenvoNex
import java.lang.ref.WeakReference

@Route(path = "/ccba/MainActivity")
class MainActivity : BaseTranslucentActivity(), PendingTaskOwner, SessionListener {

    /**
     * PAGE_TO_TAB is an identity bimap over 0..4; its size (5) is the upper bound onNewIntent uses
     * for a valid TAB_INDEX, and switchTab uses it to turn the current pager item into a tab
     * index.
     */
    companion object {
        // view pager position -> tab index
        @JvmField
        val PAGE_TO_TAB: ImmutableBiMap<Int, Int> = ImmutableBiMap.of(
            0, 0,
            1, 1,
            2, 2,
            3, 3,
            4, 4
        )
    }

    /**
     * Created in onCreate; stays null before that, so onSaveInstanceState only writes item ids
     * once the adapter exists.
     */
    private var pagerAdapter: MainPagerAdapter? = null
    /**
     * Kept as a field so switchTab and onRestoreInstanceState can reattach the same listener after
     * detaching it.
     */
    private var navigationListener: TabCheckedListener? = null
    /**
     * Assigned in onCreate; calling refreshData earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var refreshViewModel: RefreshViewModel

    /**
     * Memo of findViewById results keyed by view id; only non-null lookups are stored, so an id
     * that is missing is looked up again on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // radio button id -> tab index
    val radioButtonTabs: ImmutableBiMap<Int, Int> = ImmutableBiMap.builder<Int, Int>()
        .put(com.aastocks.ccba.R.id.radio_button_navi_home_page, 0)
        .put(com.aastocks.ccba.R.id.radio_button_navi_watchlist_page, 1)
        .put(com.aastocks.ccba.R.id.radio_button_navi_trade_page, 2)
        .put(com.aastocks.ccba.R.id.radio_button_navi_information_page, 3)
        .put(com.aastocks.ccba.R.id.radio_button_navi_market_page, 4)
        .build()

    /**
     * Captured once at construction and used only by onPause; every other method asks
     * AccountManager.getInstance() again.
     */
    private val accountProvider: IAccountProvider = AccountManager.getInstance().accountProvider
    /**
     * Exposed through pendingTaskQueue(); isPaused is set in onPause and cleared in onResume just
     * before flush().
     */
    val resumeState: PendingTaskQueue = PendingTaskQueue()

    /**
     * Looks in viewCache first and only falls back to findViewById on a miss, so views must not be
     * replaced after the first lookup or a stale view is returned.
     */
    fun findCachedView(id: Int): View? {
        val foundView = viewCache[id]
        return if (foundView == null) {
            val view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
            view
        } else {
            foundView
        }
    }

    override fun pendingTaskQueue(): PendingTaskQueue {
        return resumeState
    }

    override fun onLoginStateChanged(isCanceled: Boolean, isAlreadyInit: Boolean) {

    }

    /**
     * Branches are tried in order and the first match returns; a code that matches none, or whose
     * login check fails, does nothing. For example "20003" with isCcbaLogin true skips the first
     * branch (which only takes 20004/20000/20001 with isLoggedIn) and reaches the kick-out branch.
     * Except for "-100000", each branch logs out and then posts its task on ll_container 500 ms
     * later.
     */
    override fun sessionErrorAction(sessionErrorCode: String) {
        // BelnoRex is login
        if (AccountManager.getInstance().accountProvider.isLoggedIn() && (sessionErrorCode == "20004"
                    || sessionErrorCode == "20000"
                    || sessionErrorCode == "20001")
        ) {
            Logs.info("you yu login and you yu session invalid, logout and show dialog")
            AccountManager.getInstance().accountProvider.logout()
            val view: LinearLayout? = this.findCachedView(R.id.ll_container) as LinearLayout
            view?.postDelayed(SessionErrorDialogTask(this, sessionErrorCode), 500L)
            return
        }

        // CCBA is login
        if (AccountManager.getInstance().accountProvider.isCcbaLogin() && (sessionErrorCode == "40105" || sessionErrorCode == "-100002")) {
            Logs.info("ccba login and session invalid, ccba logout and show dialog")

            // Unlike the other branches, this one and the "-100000" branch call
            // ForceInterruptHelper.interruptAll() before logging out.
            val manager = AccountManager.getInstance()
            ForceInterruptHelper.interruptAll()
            manager.accountProvider.logout()
            val view: LinearLayout? = this.findCachedView(R.id.ll_container) as LinearLayout
            view?.postDelayed(SessionErrorOrRecreateTask(this, 0), 500L)
            return
        }

        if (AccountManager.getInstance().accountProvider.isCcbaLogin() && (sessionErrorCode == "-100001"
                    || sessionErrorCode == "40109"
                    || sessionErrorCode == "20003")
        ) {
            Logs.info("ccba login and session kicked out, logout and show dialog")
            AccountManager.getInstance().accountProvider.logout()
            val view: LinearLayout? = this.findCachedView(R.id.ll_container) as LinearLayout
            view?.postDelayed(KickOutOrLanguageChangeTask(this, 0), 500L)
            return
        }

        // CCBA is login
        if (AccountManager.getInstance().accountProvider.isCcbaLogin() && sessionErrorCode == "-100000") {
            // This branch logs out without posting any dialog or task.
            Logs.info("ccba login and maintain time, ccba logout")

            val manager = AccountManager.getInstance()
            ForceInterruptHelper.interruptAll()
            manager.accountProvider.logout()
            return
        }
        if (AccountManager.getInstance().accountProvider.isCcbaLogin() && sessionErrorCode == "-100003") {
            Logs.info("ccba login and network not connection, logout")
            AccountManager.getInstance().accountProvider.logout()
            val view: LinearLayout? = this.findCachedView(R.id.ll_container) as LinearLayout
            view?.postDelayed(SessionErrorDialogTask(this, sessionErrorCode), 500L)
            return
        }
    }

    /**
     * 刷新各个账户的数据
     */
    fun refreshData() {
        // Each account is refreshed at most once per 60000 ms. The timestamp is stored before the
        // observer is requested, so the window starts even if that work fails. Example: last CCBA
        // refresh at 100000, now 150000, 50000 is not greater than 60000, so Disposables.empty()
        // is used instead.
        val refreshViewModel = this.refreshViewModel
        val currentTime = System.currentTimeMillis()
        // Refresh CCBA Data
        val refreshCCBADataObservable = if (AccountManager.getInstance().accountProvider.isCcbaLogin()
            && currentTime - refreshViewModel.ccbaRequestTimeMillis > 60000L) {
            refreshViewModel.ccbaRequestTimeMillis = currentTime
            Logs.info("ccba is login, and currentTime - yyRequestTimeMillis > DEFAULT_REFRESH_INTERVAL, currentTime = $currentTime, yyRequestTimeMillis = ${refreshViewModel.yyRequestTimeMillis}, DEFAULT_REFRESH_INTERVAL = 60000")
            AccountManager.getInstance().accountProvider.getLoginObserver()
        } else {
            Disposables.empty()
        }
        // The disposable, real or empty, is always added, so destroyDisposables grows on every
        // call.
        this.destroyDisposables.addAll(refreshCCBADataObservable)

        // Refresh BelnoRex Data
        val belnoRexTime = System.currentTimeMillis()
        val refreshYYDataObservable = if (AccountManager.getInstance().accountProvider.isLoggedIn()
            && belnoRexTime - this.refreshViewModel.yyRequestTimeMillis > 60000L) {
            this.refreshViewModel.yyRequestTimeMillis = belnoRexTime
            Logs.info("BelnoRex is login, and currentTime - yyRequestTimeMillis > DEFAULT_REFRESH_INTERVAL, currentTime = $belnoRexTime, yyRequestTimeMillis = $belnoRexTime, DEFAULT_REFRESH_INTERVAL = 60000")
            AccountManager.getInstance().accountProvider.getLogoutObserver()
        } else {
            Disposables.empty()
        }
        this.destroyDisposables.addAll(refreshYYDataObservable)
    }

    /**
     * Tab 2 needs isCcbaLogin(). Without it, LoginNavigator gets a callback that re-enters
     * switchTab(2, action) so the check runs again, and the bar is reset to the button of the page
     * already shown. Example: on pager item 1 while logged out, tapping tab 2 re-checks the
     * watchlist button and posts no page switch.
     */
    fun switchTab(tabIndex: Int, switchAction: (() -> Unit)?) {
        var checkId = radioButtonTabs.inverse()[tabIndex] ?: 0
        val resumed: Boolean
        // 交易 tab 需要登录成功后才能切换
        if (tabIndex == 2 && !AccountManager.getInstance().accountProvider.isCcbaLogin()) {

            // Local class that holds the caller's action, so the retried switch still runs it.
            class SwitchTabAction(val action: (() -> Unit)?) : () -> Unit {
                override fun invoke() {
                    this@MainActivity.switchTab(2, action)
                }
            }

            LoginNavigator.checkLoginStatus(SwitchTabAction(switchAction))
            resumed = true
        } else {
            resumed = false
        }

        val curIndex = (findCachedView(R.id.view_pager) as ScrollableViewPager).currentItem
        val curId = PAGE_TO_TAB[curIndex]?.let { radioButtonTabs.inverse()[it] } ?: 0

        checkId = if (resumed) {
            curId
        } else {
            checkId
        }

        (findCachedView(R.id.radio_group_navigation) as RadioGroup).setOnCheckedChangeListener(null)
        (findCachedView(R.id.radio_group_navigation) as RadioGroup).findViewById<RadioButton>(checkId).isChecked = true
        (findCachedView(R.id.radio_group_navigation) as RadioGroup).setOnCheckedChangeListener(navigationListener)

        if (!resumed) {
            // Handler() binds to the calling thread's Looper, so switchTab must run on a thread
            // that has one; the page change runs on a later loop pass, after the radio state
            // settles.
            Handler().post(PageSwitchRunnable(this, tabIndex, switchAction))
        }
    }

    /**
     * Back never finishes the activity; it asks for confirmation, and the positive button kills
     * the whole process, while the other button has no listener.
     */
    override fun onBackPressed() {
        val title = getString(com.aastocks.ccba.R.string.resource_text_ask_quit_app)
        val okText = getString(com.aastocks.ccba.R.string.resource_text_quit_app)
        CommonDialogHelper.createTwoButtonDialog(this, title, okText, { _, _ -> android.os.Process.killProcess(android.os.Process.myPid()) }, null)
            .show()
    }

    /**
     * The behavior flag is passed as a raw int literal, which the lint check flags, hence the
     * suppression.
     */
    @SuppressLint("WrongConstant")
    class MainPagerAdapter(val activity: MainActivity, val fragmentManager: FragmentManager, bundle: Bundle?)
        : FragmentPagerAdapter(fragmentManager, 1) {
        /**
         * Keyed by item id rather than by position, so entries follow the ids stored in itemIds.
         */
        val fragmentCache: ArrayMap<Long, Fragment> = ArrayMap()
        /**
         * Defaults to ids 0..4. On restore the bundle must contain the saved array, or the !!
         * throws a NullPointerException.
         */
        var itemIds = LongArray(5) { i -> i.toLong() }

        init {
            if (bundle != null) {
                itemIds = bundle.getLongArray("MAIN_FRAGMENT_PAGE_ADAPTER_FRAGMENT_IDS")!!
            }
        }

        /**
         * Returns the cached fragment for the position's id, or builds one by routing to that
         * tab's path and caches it. itemIds[position] is read first, so a position past 4 fails
         * with ArrayIndexOutOfBoundsException before the when.
         */
        override fun getItem(position: Int): Fragment {
            val id = itemIds[position]
            val cached = fragmentCache[id]
            if (cached != null) {
                return cached
            }

            val fragment = when (position) {
                0 -> RouteManager.routeToDefault(activity, "/home/HomeTabFragment") as Fragment
                1 -> RouteManager.routeToDefault(activity, "/watchlist/WatchlistTabFragment") as Fragment
                2 -> RouteManager.routeToDefault(activity, "/trade/TradeTabFragment") as Fragment
                3 -> RouteManager.routeToDefault(activity, "/information/InformationTabFragment") as Fragment
                4 -> RouteManager.routeToDefault(activity, "/market/MarketTabFragment") as Fragment
                else -> throw IllegalStateException("Impossible position: $position")
            }
            fragmentCache[id] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return 5
        }

        /**
         * Calls getItem for every position, so any uncached page is created during this check. A
         * fragment that matches no page is removed from fragmentCache and reported as
         * POSITION_NONE, which lets the pager drop it.
         */
        override fun getItemPosition(`object`: Any): Int {
            // 如果是同一个Fragment, 原样返回
            for (i in 0 until count) {
                if (getItem(i) == `object`) {
                    return i
                }
            }
            val entry = fragmentCache.entries.find { it.value == `object` }
            if (entry != null) {
                fragmentCache.remove(entry.key)
            }

            val printer = Logs.printer()
            printer.localTag.set("MAIN_FRAG")
            printer.localMethodCount.set(0)
            printer.debug("getItemPosition NONE id=%s, obj=%s", entry?.key, `object`)
            return POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            val transaction: FragmentTransaction? = null
            fragmentManager.beginTransaction()
            // no transaction is kept here, so nothing is committed
            transaction
            val fragment = `object` as Fragment
        }

        override fun finishUpdate(container: ViewGroup) {
            super.finishUpdate(container)
        }

        /**
         * super may hand back a fragment the FragmentManager already holds, found by a tag built
         * from getItemId, rather than calling getItem; storing it keeps fragmentCache pointing at
         * the live instance.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            val id = itemIds[position]
            fragmentCache[id] = fragment
            return fragment
        }

        /**
         * Ids come from itemIds, which onSaveInstanceState saves, so restored fragments are
         * matched to the same positions.
         */
        override fun getItemId(position: Int): Long {
            return itemIds[position]
        }

    }

    /**
     * setContentView must come first, because every findCachedView call below needs the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.aastocks.ccba.R.layout.activity_main)

        // Swiping is turned off so pages change only through switchTab; an offscreen limit of 4
        // with 5 pages keeps every page alive once created.
        pagerAdapter = MainPagerAdapter(this, supportFragmentManager, savedInstanceState)
        (findCachedView(R.id.view_pager) as ScrollableViewPager).setScrollable(false)
        (findCachedView(R.id.view_pager) as ScrollableViewPager).adapter = pagerAdapter
        (findCachedView(R.id.view_pager) as ScrollableViewPager).offscreenPageLimit = 4

        // Obtain the RefreshViewModel
        this.refreshViewModel = ViewModelProviders.of(this).get(RefreshViewModel::class.java)

        // If is first setting, init push
        val isFirstSetting = BaseApp.getPlainPrefs().getBoolean("APP_FIRST_SETTING_PUSH", true)
        // Push setup repeats on every creation until APP_FIRST_SETTING has been set to false; only
        // then is APP_FIRST_SETTING_PUSH cleared. Both flags default to true when absent.
        if (isFirstSetting) {
            if (!BaseApp.getPlainPrefs().getBoolean("APP_FIRST_SETTING", true)) {
                BaseApp.getPlainPrefs().edit().putBoolean("APP_FIRST_SETTING_PUSH", false).apply()
            }
            // The three metadata values are read from the manifest and may be null.
            val appKey: String? = app.util.CommonUtils.readMetaData(this, "UMENG_APPKEY")
            val appSecret: String? = app.util.CommonUtils.readMetaData(this, "UMENG_MESSAGE_SECRET")
            UMConfigure.init(this, appKey, app.util.CommonUtils.readMetaData(this, "UMENG_CHANNEL"), 1, appSecret)
            //友盟消息推送
            val pushAgent = PushAgent.getInstance(this)
            // The push agent is handed to WarrantsDispatchRunnable on the background scheduler
            // rather than used on the main thread.
            SchedulerProvider.instance.background().schedule(WarrantsDispatchRunnable(pushAgent, 1))
        }

        (findCachedView(R.id.view_pager) as ScrollableViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Marks only the selected page's fragment as visible and all others as hidden; ids
            // without a cached fragment, or fragments that are not MainTabFragment, are skipped.
            override fun onPageSelected(position: Int) {
                pagerAdapter?.let {
                    for (index in 0 until 5) {
                        val fragment = it.fragmentCache[it.itemIds[index]]
                        (fragment as? MainTabFragment)?.userVisibleHint = index == position
                    }
                }
            }

        })
        navigationListener = TabCheckedListener(this)
        (findCachedView(R.id.radio_group_navigation) as RadioGroup).setOnCheckedChangeListener(navigationListener)

        // The request runs on SchedulerProvider.io and its callbacks on the main thread. Its
        // subscription is not added to destroyDisposables.
        val startupRequest = ApiClient.commonApi().fetchStartupData()
            .flatMap(ResponseMapper(2))
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
        val firstStep = startupRequest.doOnSubscribe(MarketRequestHandler(21))
        val secondStep = firstStep.doOnError(ResponseDispatcher(13))
        val thirdStep = secondStep.doOnSuccess(MarketRequestHandler(22))
        val fourthStep = thirdStep.doOnSubscribe(CheckFunction(3))
        val fifthStep = fourthStep.doOnError(ResponseMapper(6))
        val sixthStep = fifthStep.doOnSuccess(CallbackDispatcher(15))
        val startupResult: Single<*> = sixthStep.map(CheckFunction(4))
        startupResult.subscribe(DailyInfoCallback(this, 5))

        // 监听主頁切換 onEvent
        val subscribeMainTabSwitch = StickyEventBus.getInstance().bus
            .ofType(MainTabSwitchNotify::class.java)
            .subscribe(MainEventHandler(this, 0))

        this.destroyDisposables.addAll(subscribeMainTabSwitch)

        // 上升下跌 onEvent
        val subscribeUpDownColor = StickyEventBus.getInstance().bus
            .ofType(UpsDownsColorNotifier::class.java)
            .subscribe(MainEventConsumer(this, 1))
        this.destroyDisposables.addAll(subscribeUpDownColor)

        // 切换 app 语言 onEvent
        val subscribeAppLanguageChanged = StickyEventBus.getInstance().bus
            .ofType(AppLanguageChangedNotify::class.java)
            .subscribe(LanguageChangeHandler(this))

        this.destroyDisposables.addAll(subscribeAppLanguageChanged)

        val subscribeBroadcast = StickyEventBus.getInstance().bus
            .ofType(BiometricResult::class.java)
            .subscribe(MainEventHandler(this, 1))

        this.destroyDisposables.addAll(subscribeBroadcast)

        val subscribeSystenEvent = StickyEventBus.getInstance().bus
            .ofType(EventStatus::class.java)
            .subscribe(MainEventConsumer(this, 0))
        this.destroyDisposables.addAll(subscribeSystenEvent)

        // The prompt appears only while notifications are off and hadSetNotifycation is false.
        // Either button sets the flag, so after one choice it is not shown again.
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        val isEnabled = notificationManagerCompat.areNotificationsEnabled()

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val hadNotification: Boolean = sharedPreferences.getBoolean("hadSetNotifycation", false)

        if (!isEnabled && !hadNotification) {

            val title = getString(com.aastocks.ccba.R.string.resource_notification_notice)
            val okText = getString(com.aastocks.ccba.R.string.resource_confirm_right_now)
            // The positive button opens the platform's app notification settings screen for this
            // package.
            CommonDialogHelper.createTwoButtonDialog(this, title, okText, { _, _ ->
                startActivity(
                    Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", packageName)
                )
                sharedPreferences.edit().putBoolean("hadSetNotifycation", true).apply()
            }, { _, _ ->
                sharedPreferences.edit().putBoolean("hadSetNotifycation", true).apply()

            }).show()


        }

        destroyDisposables.addAll(MainPageHelper.observe())

        // A non-empty "url" extra is routed once at creation; later intents go through
        // onNewIntent, which reads TAB_INDEX and PARAMS instead.
        val url = intent.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            Logs.info("MainActivity handle route url, url = $url")
            RouteDispatcher.routeTo(this, url, null, null)
        }

        // Called last, after the pager, listeners and subscriptions are in place.
        MainPageHelper.onMainCreated()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // setIntent is needed so the getIntent() calls below read this intent rather than the one
        // that started the activity.
        setIntent(intent)
        val tabIndex = getIntent().getIntExtra("TAB_INDEX", -1)
        val subParamsJson = getIntent().getStringExtra("PARAMS")
        val subParams = JsonHelper.parse(subParamsJson)
        // Valid indexes are 0..4. The default of -1 or anything past 4 only logs a warning.
        if (tabIndex >= 0 && tabIndex < PAGE_TO_TAB.size) {
            this.switchTab(tabIndex) {
                // Only the trade tab uses PARAMS. Its "tab" value picks the operation and its
                // "subParams" JSON is parsed again into that operation's arguments; if the factory
                // returns null, nothing is posted.
                if (tabIndex == 2) {
                    // 指定具体tab option
                    val tab = subParams["tab"] ?: ""
                    // 获取tab相关option参数
                    val params = subParams["subParams"]
                    val realParams = if (params != null) JsonHelper.parse(params) else null
                    val tabSwitchNotify = TradeOperation.Operation.OperationFactory.create(tab, realParams ?: emptyMap())
                    if (tabSwitchNotify != null) {
                        // The activity is posted inside a WeakReference, so the sticky event does
                        // not keep it reachable.
                        StickyEventBus.getInstance().post(TradeTabSwitchNotify(WeakReference(this), tabSwitchNotify))
                    }
                }
            }
        } else {
            Logs.warn("illegal tabIndex, tabIndex = $tabIndex")
        }
    }

    /**
     * Saves the adapter's item ids so MainPagerAdapter's init block can restore the same
     * id-to-position mapping.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        pagerAdapter?.let {
            outState.putLongArray("MAIN_FRAGMENT_PAGE_ADAPTER_FRAGMENT_IDS", it.itemIds)
        }
    }

    /**
     * Super restores view state, including the checked radio button, so the listener is removed
     * around it to keep that restore from triggering a tab switch.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

        (findCachedView(R.id.radio_group_navigation) as RadioGroup).setOnCheckedChangeListener(null)
        super.onRestoreInstanceState(savedInstanceState)
        (findCachedView(R.id.radio_group_navigation) as RadioGroup).setOnCheckedChangeListener(navigationListener)
    }

    /**
     * The queue is marked paused before the account provider schedules its background task.
     */
    override fun onPause() {
        super.onPause()

        this.resumeState.isPaused = true
        accountProvider.scheduleBackgroundTask()
    }

    /**
     * isPaused is cleared before flush(), so the work that runs during the flush sees the activity
     * as resumed.
     */
    override fun onResume() {

        super.onResume()
        resumeState.isPaused = false
        resumeState.flush()

        // Registered on every resume but unregistered only in onStop, so session errors reach
        // sessionErrorAction from onResume to onStop.
        SessionListenerManager.register(this)
    }

    /**
     * Runs on every start. All five spread-type requests are zipped through RenvoNex(29); the
     * success result is ignored, and a failure of any one of them fails the zip and is only logged
     * as a warning.
     */
    override fun onStart() {
        super.onStart()

        // Loads the price spread tables of types 1, 3, 4, 5 and 6
        val disposable = Single.zip(
            ApiClient.marketApi().getPriceSpreadType("1")
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMapper(2)),
            ApiClient.marketApi().getPriceSpreadType("3")
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMapper(2)),
            ApiClient.marketApi().getPriceSpreadType("4")
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMapper(2)),
            ApiClient.marketApi().getPriceSpreadType("5")
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMapper(2)),
            ApiClient.marketApi().getPriceSpreadType("6")
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMapper(2)),
            RenvoNex(29)
        ).subscribe({ }, { Logs.warn("price spread request failed, error = $it") })
        // Added to destroyDisposables, like the other subscriptions.
        this.destroyDisposables.addAll(disposable)

    }

    /**
     * Stops session error delivery; onResume registers again.
     */
    override fun onStop() {
        super.onStop()

        SessionListenerManager.unregister(this)
    }

}
