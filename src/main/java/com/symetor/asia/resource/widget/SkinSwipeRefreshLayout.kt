/*
 * Swipe-refresh layout that registers an attribute-free skin binding when hosted in a
 * BaseActivity. The binding's applySkin sets the spinner color and its background circle color
 * from the current skin.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding

open class SkinSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    init {
        (context as? BaseActivity)?.let { activity ->
            SkinManager.registerSkinView(activity, object : SkinAttrBinding(this, emptyList()) {
                override fun applySkin() {
                    // The primary color is looked up by plain name and the background by prefixed
                    // name. A null result leaves the current color as it is.
                    SkinManager.getResourceHelper().getColor("resource_color_primary")?.let {
                        setColorSchemeColors(it)
                    }

                    SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_dialog_fd")?.let {
                        setProgressBackgroundColorSchemeColor(it)
                    }
                }
            })
        }
    }
}
