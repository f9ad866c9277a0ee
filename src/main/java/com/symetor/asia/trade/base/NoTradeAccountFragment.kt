/*
 * Shows the trade tab's page when the user has no trade account. The toolbar title setup and
 * id-keyed findView cache match NoLoginFragment: cached views live only until onDestroyView clears
 * them. The open-account button's clicks go to a ClickDispatcher built with this fragment.
 */
package com.symetor.asia.trade.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symetor.asia.base.skin.model.createSkinView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.trade.R
import app.dispatch.ClickDispatcher

// 没有交易账户
class NoTradeAccountFragment : BaseFragment() {
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view, or searches the current view and caches a hit; returns null without
     * caching when the view is gone or the id is missing.
     */
    fun findView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trade_no_account_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the layout has no toolbar with this id, since null cannot be cast to
        // CustomToolbar.
        val ctb = findView(R.id.ctb_trade) as CustomToolbar
        val titleItem = SimpleTitleMenuItem(requireContext()).apply {
            text = getString(R.string.resource_text_tab_trade)
        }
        val titleView = ctb.addItem(titleItem)
        val binding =
            titleView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
        (activity as? BaseActivity)?.let { SkinManager.registerSkinView(it, binding) }

        val tvOpenTradeAccount = findView(R.id.tv_open_trade_account) as TextView
        // A new dispatcher is created on every view creation and holds a reference to this
        // fragment.
        tvOpenTradeAccount.setOnClickListener(ClickDispatcher(this, 12))
    }
}
