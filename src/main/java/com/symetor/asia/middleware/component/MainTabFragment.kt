/*
 * Base fragment for main tabs. Whenever a tab becomes visible, it sets the status bar to light or
 * dark mode from the current skin. It also offers an empty cache-clearing hook that tabs override.
 */
package com.symetor.asia.middleware.component

import cn.belnorex.utils.android.StatusBarUtils
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager

open class MainTabFragment : BaseFragment() {

    companion object {

        /**
         * 默认皮肤返回true，_blue与_dark皮肤返回false
         */
        @JvmStatic
        fun isLightTheme(): Boolean {
            // Any skin name other than "_blue" or "_dark" counts as light, the same as the default
            // empty name.
            return when (SkinManager.getCurrentSkin()) {
                ""               -> true
                "_blue", "_dark" -> false
                else             -> true
            }
        }
    }

    /**
     * Declared final, so subclasses can't drop the status bar update; it is skipped while no
     * activity is attached.
     */
    final override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (activity != null) {
            if (isVisibleToUser) {
                StatusBarUtils.setStatusBarMode(activity, isLightTheme())
            }
        }
    }

    /**
     * Drops what the tab keeps cached (e.g. on logout or a language change); tabs override it.
     */
    open fun clearTabCache() {}
}
