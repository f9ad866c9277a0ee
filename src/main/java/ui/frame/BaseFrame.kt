/*
 * Base for page frames that wrap a content view in a FrameLayout container, either inflated from a
 * layout or taken as an existing view, with an optional title. Subclasses look up views through
 * the container and override isScrollable. isActive is true only between onStart and onPause, and
 * only while isScrollable holds.
 */
package ui.frame

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.symetor.asia.middleware.component.BaseTranslucentActivity

abstract class BaseFrame : FrameContract {
    private val frameViewParent: FrameLayout
    val context: Context
    protected val contentView: View
    private var title = ""
    private val subtitle = ""
    /**
     * Each onStart adds one and any onPause resets it to zero; for example, two starts and one
     * pause leave 0.
     */
    private var activeCount = 0


    constructor(activity: BaseTranslucentActivity?, @LayoutRes layoutRes: Int) {
        context = activity!!
        frameViewParent = FrameLayout(activity)
        // Inflating against the parent with attachToRoot false, then adding the view, keeps layout
        // params generated from the parent.
        contentView = LayoutInflater.from(activity).inflate(layoutRes, frameViewParent, false)
        frameViewParent.addView(contentView)
    }

    constructor(activity: BaseTranslucentActivity?, @LayoutRes layoutRes: Int, title: String) : this(
        activity,
        layoutRes
    ) {
        this.title = title
    }

    constructor(originalView: View) {
        context = originalView.context
        contentView = originalView
        frameViewParent = FrameLayout(context)
        // addView throws IllegalStateException if originalView already has a parent, so it must be
        // detached first.
        frameViewParent.addView(originalView)
    }

    constructor(originalView: View, title: String) : this(originalView) {
        this.title = title
    }

    final override fun getContainer(): FrameLayout {
        return frameViewParent
    }

    fun <T : View?> findViewById(@IdRes id: Int): T {
        // Declaring view non-null makes a missing id fail here instead of returning null.
        val view: View = frameViewParent.findViewById(id)
        return view as T
    }

    fun getString(@StringRes id: Int): String {
        return context.getString(id)
    }

    final override fun getTitle(): String {
        return title
    }

    override fun isScrollable(): Boolean {
        return false
    }

    override fun isActive(): Boolean {
        return activeCount > 0 && isScrollable()
    }

    @CallSuper
    override fun onStart() {
        if (activeCount == 0) {
            // 仅读取页面名称
            subtitle.length
        }
        activeCount++
    }

    @CallSuper
    override fun onPause() {
        if (activeCount > 0) {
            // 仅读取页面名称
            subtitle.length
        }
        activeCount = 0
    }
}
