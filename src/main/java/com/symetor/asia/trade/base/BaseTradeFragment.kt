/*
 * Abstract base for trade tab pages: subclasses supply data loading and a page view model, the
 * base fetches the activity-scoped SwitchAccountViewModel once the view exists, and onDestroyView
 * empties viewCache through clearViews.
 */
package com.symetor.asia.trade.base

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProviders
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModel

abstract class BaseTradeFragment : BaseFragment() {
    val viewCache = mutableMapOf<Any, Any>()

    /** The activity's account switcher, shared by every trade fragment of the activity. */
    lateinit var accountViewModel: SwitchAccountViewModel

    abstract fun loadData()

    abstract fun getPageViewModel(): BaseTradeViewModel

    /**
     * Overrides should call super, or viewCache keeps entries from a destroyed view.
     */
    open fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // accountViewModel is lateinit and assigned only here, so reading it before onViewCreated
        // throws; @CallSuper makes overriding subclasses keep this step.
        accountViewModel = ViewModelProviders.of(requireActivity()).get(SwitchAccountViewModel::class.java)
    }

}
