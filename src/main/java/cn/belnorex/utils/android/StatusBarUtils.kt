package cn.belnorex.utils.android

import android.app.Activity
import android.os.Build
import android.view.View

object StatusBarUtils {

    /**
     * light = true gives dark status bar icons for a light page (the default skin); false gives
     * light icons for the dark skins. A null activity is ignored.
     */
    @JvmStatic
    fun setStatusBarMode(activity: Activity?, light: Boolean) {
        val decorView = activity?.window?.decorView ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            val flags = decorView.systemUiVisibility
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = if (light) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
