/*
 * Builds menu items for the H5 page's navigation bar from the host activity and prefers skinned
 * drawables over the bundled defaults.
 */
package com.symetor.asia.middleware.jockey.provider

import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.jockey.JockeyHost
import com.symetor.asia.resource.widget.DoubleTitleMenu
import com.symetor.asia.resource.widget.IconMenuItem

/**
 * H5 导航栏图标提供器。
 *
 * @param hostContract 宿主契约
 */
class NavigationIconProvider(val hostContract: JockeyHost) {

    var navigationBar: DoubleTitleMenu? = null

    /**
     * 创建返回按钮。
     */
    fun createBackButton() = IconMenuItem(hostContract.activity, 0).apply {
        // The prefixed skin name is looked up as a drawable; getIdentifier returns 0 when it is
        // absent, so the bundled back icon is used.
        iconRes = hostContract.activity.resources.getIdentifier(
            SkinManager.getResourceHelper().applyPrefix("resource_skin_ic_back"),
            "drawable",
            hostContract.activity.packageName
        ).takeIf { it != 0 } ?: R.drawable.resource_skin_ic_back
        // Clicks go through a ClickDispatcher built with this provider and 7.
        clickListener = ClickDispatcher(this@NavigationIconProvider, 7)
    }

    companion object {

        /**
         * Maps navigation icon names to drawable base names used by the skin resources.
         */
        val iconSkinMap = mapOf(
            "icon_navi_back" to "resource_skin_ic_back",
            "icon_navi_share" to "resource_skin_ic_share",
            "icon_navi_refresh" to "resource_skin_ic_refresh",
            "icon_navi_star_checked" to "resource_icon_favorite_checked",
            "icon_navi_star_unchecked" to "resource_skin_icon_favorite_unchecked"
        )
    }
}
