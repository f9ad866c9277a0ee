/*
 * Shows short top-of-screen toasts using a custom rounded text view. makeToast builds a Toast
 * around that view, colors its background from a color resource, and returns it wrapped in a
 * ToastPresenter whose show displays it. showSkinToast picks the color from the current skin,
 * while the brand variants always use the fixed brand blue.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import cn.belnorex.ui.core.roundview.RoundTextView
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.resource.R
import app.util.CommonUtils
import java.lang.ref.WeakReference

class ToastPresenter {


    /**
     * Set only by makeToast, so show must be called on a presenter that makeToast returned.
     */
    private var toast: Toast? = null

    fun show() {
        WeakReference(this)
        toast!!.show()
    }


    companion object ToastUtils {

        /**
         * Resolves the string resource, then shows it with the skin color.
         */
        fun showToastRes(id: Int, context: Context) {
            val text = context.getString(id)
            showSkinToast(context,text)
        }

        fun showToast(context: Context, text: CharSequence) {
            showSkinToast(context, text)
        }

        /**
         * The skin's color name is resolved in this app's package at runtime; the fixed color is
         * used if the lookup finds nothing or throws.
         */
        fun showSkinToast(context: Context, text: CharSequence) {
            // getIdentifier returns 0 for an unknown name, which is how a missing skin color is
            // detected.
            val skinColorName = SkinManager.getResourceHelper().applyPrefix("resource_skin_color_scale4_adb0be")
            val color = try {
                context.resources.getIdentifier(skinColorName, "color", context.packageName)
                    .takeIf { it != 0 } ?: R.color.resource_skin_color_scale4_adb0be
            } catch (e: Exception) {
                R.color.resource_skin_color_scale4_adb0be
            }
            makeToast(context = context, text = text, color = color).show()
        }

        fun makeToast(
            context: Context?, text: CharSequence?,
            @ColorRes color: Int
        ): ToastPresenter {
            val toastPresenter = ToastPresenter()


            // The presenter keeps this Toast so that its show can display it.
            val toast = Toast(context).also { toastPresenter.toast = it }

            val textView =
                (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.resource_layout_app_toast,
                    null
                ) as RoundTextView

            textView.run {
                // color is a resource id; ContextCompat turns it into the color value used for the
                // view's rounded background.
                delegate.setBackgroundColor(ContextCompat.getColor(context, color))
                this.text = text
            }

            toast.apply {
                setView(textView)
                // Toolbar height in pixels, truncated to an Int for the gravity offset.
                val toolBarHeight = context.resources.getDimension(R.dimen.resource_toolbar_height).toInt()
                // Shown at the top, pushed below the toolbar by its height plus CommonUtils.dpToPx(10.0f).
                setGravity(Gravity.TOP, 0, toolBarHeight + CommonUtils.dpToPx(10.0f))
                duration = Toast.LENGTH_SHORT
            }

            return toastPresenter
        }


        /**
         * Brand toasts skip the skin lookup and always use the brand blue resource.
         */
        fun showBrandToastRes(id: Int, context: Context) {
            val text = context.getString(id)

            makeToast(
                context = context,
                text = text,
                color = R.color.resource_color_brand_blue_49b7ff
            ).show()
        }

        fun showBrandToast(context: Context, text: String?) {
            makeToast(
                context = context,
                text = text,
                color = R.color.resource_color_brand_blue_49b7ff
            ).show()
        }


    }

}
