/*
 * Row of dot images that mirrors a ViewPager's pages and draws the current page's dot from a skin
 * resource. setupViewPager moves the page, adapter and data listeners from any earlier pager to
 * the new one. Adapter swaps reach updateDots through AdapterChangeListener, which grows or
 * shrinks the row to the page count, and page selections reach selectDot. Each dot's skin binding
 * is registered with SkinManager when the context is a BaseActivity.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttr
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.base.skin.model.createSkinView
import app.util.CommonUtils

/**
 * 小圆点指示器
 */
class SkinDotIndicator(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs, defaultValue) {

    companion object {
        private const val defaultValue = 0
    }

    /**
     * These lists are kept in step with each other and with the child views: index i in each
     * refers to the same dot.
     */
    private val dots = arrayListOf<ImageView>()
    private val dotSkinViews = arrayListOf<SkinAttrBinding>()

    var viewPager: ViewPager? = null
        private set
    private val adapterChangeListener = AdapterChangeListener(this, 0)
    private val dataSetObserver = PagerDataObserver(this, 0)

    private val pageChangeListener = PageChangeListener(this)
    private class PageChangeListener(private val indicator: SkinDotIndicator) :
        ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            indicator.selectDot(position)
        }
    }

    init {
        orientation = HORIZONTAL
    }

    fun setupViewPager(viewPager: ViewPager) {
        // Listeners come off the previous pager first, so it stops driving this indicator.
        this@SkinDotIndicator.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this@SkinDotIndicator.viewPager?.removeOnAdapterChangeListener(adapterChangeListener)
        this@SkinDotIndicator.viewPager?.adapter?.unregisterDataSetObserver(dataSetObserver)
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.addOnAdapterChangeListener(adapterChangeListener)
        viewPager.adapter?.registerDataSetObserver(dataSetObserver)
        this@SkinDotIndicator.viewPager = viewPager
        if (viewPager.adapter != null) {
            updateDots(viewPager.adapter!!)
        } else {
            // No adapter means no pages, so all dots and bindings are dropped.
            removeAllViews()
            dots.clear()
            dotSkinViews.clear()
        }
    }

    fun updateDots(adapter: PagerAdapter) {
        val nowLength = dots.size
        val needLength = adapter.count
        // Existing dots are reused, and only the difference is trimmed or added. For example, 5
        // dots for 3 pages removes children 3 and 4 and their list entries, while 3 dots for 5
        // pages appends two.
        if (nowLength > needLength) {
            removeViews(needLength, nowLength - needLength)
            dots.subList(needLength, dots.size).clear()
            dotSkinViews.subList(needLength, dotSkinViews.size).clear()
        } else if (nowLength < needLength) {
            for (i in 0 until needLength - nowLength) {
                val dot = ImageView(context)
                dot.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                // This sets the indicator's own gravity, centering the dots in the row.
                gravity = Gravity.CENTER
                dot.setPadding(CommonUtils.dpToPx(5.0f), 0, CommonUtils.dpToPx(5.0f), 0)
                // New dots are bound to the normal dot resource, and selectDot swaps the binding
                // for the current page.
                val skin = dot.createSkinView(SkinAttrType.SRC, "resource_skin_dot_normal")
                dots += dot
                dotSkinViews += skin
                (context as? BaseActivity)?.let {
                    SkinManager.registerSkinView(it, skin)
                }
                addView(dot)
            }
        }
        viewPager?.run {
            // Skipped when no pager is attached or the pager has no pages.
            if (needLength > 0) {
                selectDot(currentItem)
            }
        }
    }

    fun selectDot(position: Int) {
        // A position outside the dot range leaves every dot normal.
        for ((index, dot) in dots.withIndex()) {
            val skin = dotSkinViews[index]
            val resName = if (index == position) {
                // Updating the binding's attrs keeps it in step with the drawable set below.
                skin.attrs = listOf(SkinAttr(SkinAttrType.SRC, "resource_skin_dot_select"))
                SkinManager.getResourceHelper().applyPrefix("resource_skin_dot_select")
            } else {
                skin.attrs = listOf(SkinAttr(SkinAttrType.SRC, "resource_skin_dot_normal"))
                SkinManager.getResourceHelper().applyPrefix("resource_skin_dot_normal")
            }
            dot.setImageDrawable(SkinManager.getResourceHelper().getDrawable(dot, resName))
        }
    }
}
