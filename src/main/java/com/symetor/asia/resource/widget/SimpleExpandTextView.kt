/*
 * Text view that switches between a clipped height and a full height on each click, animating the
 * change. onMeasure records two heights: fullHeight with no line limit, and expandedHeight with
 * maxCollapsedLines while collapsed. onClick flips collapsed and runs an ExpandAnimation from the
 * current height to one of them. Each frame, the animation sets layout height, maxHeight and
 * alpha, and the animating flag stops onMeasure from overwriting them until it ends.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.symetor.asia.resource.R

/**
 * 简单的折叠TextView组件，现阶段功能点（收起，展开）

 * @attribute maxCollapsedLines 折叠时最大显示行数（默认8行）
 * @attribute animDuration 折叠（展开）动画执行时长（默认300毫秒）
 * @attribute animAlphaStart 折叠（展开）动画起始位置透明度(0~1f)
 *
 */
class SimpleExpandTextView(context: Context, attributes: AttributeSet?) : AppCompatTextView(context, attributes, defaultValue), View.OnClickListener {

    companion object {
        private const val defaultValue = 0
    }

    /**
     * Both heights are in pixels and include compound padding. expandedHeight is only refreshed
     * while collapsed.
     */
    private var fullHeight = 0
    private var expandedHeight = 0

    private var maxCollapsedLines = 8
    private var collapsed = true
    private var animating = false

    private val animDuration: Int
    private val animAlphaStart: Float

    interface OnExpandStateChangeListener {

    }

    init {
        val a = context.obtainStyledAttributes(attributes, R.styleable.SimpleExpandTextView, 0, 0)
        maxCollapsedLines = a.getInt(R.styleable.SimpleExpandTextView_maxCollapsedLines, 8)
        animDuration = a.getInt(R.styleable.SimpleExpandTextView_animDuration, 300)
        animAlphaStart = a.getFloat(R.styleable.SimpleExpandTextView_animAlphaStart, 0.7f)

        a.recycle()

        isClickable = true

        setOnClickListener(this)
    }

    fun setOnExpandStateChangeListener(listener: OnExpandStateChangeListener) {

    }

    override fun onClick(v: View) {
        collapsed = !collapsed
        animating = true

        // collapsed has already been flipped here, so true means the view is now shrinking to the
        // clipped height.
        val animation: ExpandAnimation = if(collapsed) {
            ExpandAnimation(this, height, expandedHeight)
        } else {
            ExpandAnimation(this, height, fullHeight)
        }
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {

                this@SimpleExpandTextView.alpha = animAlphaStart

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                this@SimpleExpandTextView.clearAnimation()
                this@SimpleExpandTextView.animating = false
            }

        })
        clearAnimation()
        startAnimation(animation)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // While animating, the per-frame height and maxHeight set by ExpandAnimation must stand,
        // so nothing is reset here.
        if(visibility == View.GONE || animating) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // Resetting the height and the line limit lets the first pass measure the whole text.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        maxLines = Integer.MAX_VALUE

        // After this pass the layout holds every line, so getLineTop(lineCount) is the bottom of
        // the last line. For example, 12 lines of 40 px with 8 px padding top and bottom give a
        // fullHeight of 496.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 计算出全部文本时的高度
        fullHeight = layout.getLineTop(lineCount) + compoundPaddingTop + compoundPaddingBottom

        if (collapsed) {
            // 折叠状态（截取部份文本显示）用最大行数重新计算一次高度
            maxLines = maxCollapsedLines
        }

        // The second pass sets the final measured size, clipped to maxCollapsedLines only when
        // collapsed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (collapsed) {
            // 折叠状态保存显示部分文本的高度
            expandedHeight = measuredHeight
        }

    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // New text always starts collapsed, and the next measure computes both heights afresh.
        setCollapsed(true)
        super.setText(text, type)
    }

    fun setCollapsed(isCollapsed: Boolean) {
        this.collapsed = isCollapsed
    }

    private inner class ExpandAnimation : Animation {

        private var mOwner: SimpleExpandTextView? = null
        private var mEndHeight = 0
        private var mStartHeight = 0

        constructor(owner: SimpleExpandTextView?, startHeight: Int, endHeight: Int) {
            mOwner = owner
            mStartHeight = startHeight
            mEndHeight = endHeight
            duration = animDuration.toLong()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Height moves linearly between the two values: from 200 to 500 at 0.5 it is 350.
            val newHeight = (mStartHeight + (mEndHeight - mStartHeight) * interpolatedTime).toInt()
            mOwner!!.layoutParams.height = newHeight
            this@SimpleExpandTextView.maxHeight = newHeight
            // Alpha rises from animAlphaStart to 1, so with 0.7 it is 0.85 at 0.5. When
            // animAlphaStart is 1, no fade is applied.
            if (animAlphaStart !=1f) {
                this@SimpleExpandTextView.alpha = animAlphaStart + (1f - animAlphaStart) * interpolatedTime
            }
        }
    }

}
