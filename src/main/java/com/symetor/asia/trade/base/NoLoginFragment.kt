/*
 * Shows the trade tab's page for a signed-out user: it inflates a layout, adds a skinned title to
 * the toolbar and routes the go-login button to loginAction. Views are looked up through findView,
 * which caches them by id until onDestroyView clears the map, so a recreated view never reads
 * entries from the old one.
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
import com.symetor.asia.middleware.router.agent.LoginNavigator
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.trade.R

class NoLoginFragment : BaseFragment() {
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Runs the navigator's login check with a null argument, then shows loginDialog only when the
     * nullable field holds a dialog.
     */
    val loginAction = {
        // 启动登录界面
        LoginNavigator.checkLoginStatus(null)
        loginDialog?.run {
            show()
        }
    }

    /**
     * A cache hit is returned directly; otherwise the current view is searched and a found view is
     * stored. When the view is gone or the id is absent it returns null and caches nothing.
     */
    fun findView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    var loginDialog: SkinDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trade_layout_no_login, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-safe, so a fragment that never got a dialog is destroyed without error.
        loginDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast to a non-null type throws if the layout lacks this id.
        val ctb = findView(R.id.ctb_trade) as CustomToolbar
        val titleItem = SimpleTitleMenuItem(requireContext()).apply {
            text = getString(R.string.resource_text_tab_trade)
        }
        val titleView = ctb.addItem(titleItem)
        // The colour binding reaches SkinManager only when the host is a BaseActivity; otherwise
        // it is built but not registered.
        val binding =
            titleView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
        (activity as? BaseActivity)?.let { SkinManager.registerSkinView(it, binding) }

        val tvGoLogin = findView(R.id.tv_go_login) as TextView
        tvGoLogin.setOnClickListener {
            loginAction()
        }
    }
}
