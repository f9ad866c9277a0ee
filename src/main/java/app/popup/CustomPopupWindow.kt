/*
 * Full-screen popup that hosts caller content inside its own FrameLayout and dismisses itself when
 * a touch is released outside the first child's visible area. setContentView replaces the frame's
 * children instead of the window root, so the outside check always measures the current content.
 * On such a dismiss, an attached ActionDispatcher's checkbox is also unchecked.
 */
package app.popup

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.barcode.ActionDispatcher
import com.symetor.asia.resource.R

open class CustomPopupWindow(val context: Context) : PopupWindow(context) {
    /**
     * Fixed at true, so an outside release always dismisses.
     */
    val dismissable: Boolean = true// 点击外部消失
    val contentLayout: FrameLayout
    /**
     * When set, its target must be a CheckBox, or the outside-tap dismiss throws.
     */
    var checkBoxHolder: ActionDispatcher? = null

    init {
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.resource_color_1A_00))
        contentLayout = FrameLayout(context)
        // Calls the base method directly because the override below only adds views into
        // contentLayout.
        super.setContentView(contentLayout)
        this.setTouchInterceptor(object : View.OnTouchListener {
            private val rect: Rect = Rect()
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // 获取当前 框框 可视区域, 点击外部不在可视区域时隐藏
                val outside = if (event.action == MotionEvent.ACTION_UP) {
                    if (contentLayout.childCount != 0) {
                        // 获取当前 框框 可视区域
                        contentLayout.getChildAt(0).getGlobalVisibleRect(rect)
                        // 点击区域 不在 框框 可视区域内
                        !rect.contains(event.x.toInt(), event.y.toInt())
                    } else {
                        // 框框不存在时, 点击外部消失
                        true
                    }
                } else {
                    false
                }
                // Example: child visible rect (0,200)-(720,600) and a release at (360,100) is
                // outside, so the window dismisses.
                if (outside && dismissable) {
                    v.performClick()
                    dismiss()
                    checkBoxHolder?.let {
                        (it.target as CheckBox).isChecked = false
                    }
                }
                // Returning false leaves the event to the window's normal touch handling.
                return false
            }
        })
    }

    final override fun getContentView(): View? {
        return contentLayout
    }

    final override fun setContentView(contentView: View?) {
        contentLayout.removeAllViews()
        contentLayout.addView(contentView)
    }

    final override fun showAsDropDown(anchor: View?) {
        // Height shrinks to the space available for the anchor; only this one-argument overload
        // does so, and a null anchor throws.
        height = getMaxAvailableHeight(anchor!!)
        super.showAsDropDown(anchor)
    }
}
