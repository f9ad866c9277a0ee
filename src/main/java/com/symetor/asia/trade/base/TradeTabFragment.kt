/*
 * Hosts the trade tab, swapping child pages inside fl_trade_fragment and passing visibility
 * changes on to the active one. onViewCreated gets the activity-scoped SwitchAccountViewModel,
 * recovers child pages the child fragment manager already holds, prepares the loading and failure
 * views and shows the not-logged-in page. It then follows account changes, logout status and
 * TradeTabSwitchNotify events through dispatcher objects built with this fragment and a number.
 * View lookups go through viewCache, which is emptied when the view is destroyed.
 */
package com.symetor.asia.trade.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.market.callback.ActionDispatcher
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.TradeTabSwitchNotify
import com.symetor.asia.trade.R
import app.event.StickyEventBus
import com.symetor.asia.base.skin.model.createSkinView
import io.reactivex.internal.functions.Functions
import app.observer.ObserverDispatcher
import theme.ThemeColors

@Route(path = "/trade/TradeTabFragment")
class TradeTabFragment : MainTabFragment() {
    var noLoginFragment: NoLoginFragment? = null

    var hasTradeAccountFragment: TradeHasAccountFragment? = null

    var noTradeAccountFragment: NoTradeAccountFragment? = null

    var currentTab: Int = 1

    lateinit var switchAccountViewModel: SwitchAccountViewModel

    /**
     * Entries belong to the current view hierarchy only, so they must not survive onDestroyView.
     */
    val viewCache = mutableMapOf<Int, View?>()

    /**
     * Returns a cached view first. Otherwise it searches the current view and caches only a
     * non-null hit, so a lookup made before the view exists, or for a missing id, returns null and
     * is retried on the next call.
     */
    fun findCachedView(id: Int): View? {
        viewCache[id]?.let {
            return it
        }
        val v = view?.findViewById<View>(id) ?: return null
        viewCache[id] = v
        return v
    }

    override fun clearTabCache() {
        viewCache.clear()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Requires the fragment to be attached to an activity
        requireActivity().window
        // The account page takes priority: the not-logged-in page hears about visibility only when
        // no account page is held.
        if (hasTradeAccountFragment != null) {
            hasTradeAccountFragment?.onInvisible()
        } else {
            noLoginFragment?.onInvisible()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Requires the fragment to be attached to an activity
        requireActivity().window
        if (hasTradeAccountFragment != null) {
            hasTradeAccountFragment?.onVisible()
        } else {
            noLoginFragment?.onVisible()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trade_tab_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views would point into the destroyed hierarchy, so a recreated view must be
        // searched again.
        clearTabCache()
    }

    /**
     * Both account page references are cleared first, so visibility calls fall through to the
     * not-logged-in page. The transaction runs only when no such page is held, so repeated calls
     * keep the existing one. commitAllowingStateLoss lets the swap happen even after state has
     * been saved.
     */
    fun showNoLoginFragment() {
        hasTradeAccountFragment = null
        noTradeAccountFragment = null
        if (noLoginFragment == null) {
            val fragment = NoLoginFragment()
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_trade_fragment, fragment)
                .commitAllowingStateLoss()
            noLoginFragment = fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        switchAccountViewModel = ViewModelProviders.of(requireActivity()).get(SwitchAccountViewModel::class.java)
        // After recreation the child fragment manager may already hold these pages, so they are
        // recovered rather than rebuilt. A recovered NoLoginFragment also makes
        // showNoLoginFragment skip its transaction.
        noLoginFragment = childFragmentManager.fragments.firstOrNull { it is NoLoginFragment } as? NoLoginFragment
        hasTradeAccountFragment =
            childFragmentManager.fragments.firstOrNull { it is TradeHasAccountFragment } as? TradeHasAccountFragment
        val errorLayout = findCachedView(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout

        val loadingView = LayoutInflater
            .from(requireContext())
            .inflate(
                com.symetor.asia.resource.R.layout.resource_layout_status_loading,
                null
            )
        loadingView.setBackgroundResource(ThemeColors.backgroundResId())
        errorLayout.setLoadingView(loadingView)

        // failedView is asserted non-null and throws if absent; the skin is registered only when
        // the context is a BaseActivity.
        val skinView = (findCachedView(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).failedView!!
        val skin = skinView.createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_base1_ff")
        val activity = context as? BaseActivity
        activity?.let {
            SkinManager.registerSkinView(it, skin)
        }

        showNoLoginFragment()
        switchAccountViewModel.observerCurrentTradeAccount(
            this,
            ObserverDispatcher(
                this,
                4
            )
        )
        // Either logout status brings back the not-logged-in page; any other status is ignored in
        // this callback.
        AccountManager.getInstance().accountProvider.requestLogin(this) { it: Any? ->
            if (it == AccountStatus.LOGOUT || it == AccountStatus.CCBA_LOGOUT) {
                showNoLoginFragment()
            }
        }

        // The subscription lives in destroyDisposables. Errors go to RxJava's missing-error
        // handler, and completion does nothing.
        destroyDisposables.add(
            StickyEventBus.getInstance().subject.ofType(TradeTabSwitchNotify::class.java)
                .subscribe(
                    ActionDispatcher(
                        this,
                        21
                    ), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION
                )
        )
    }
}
