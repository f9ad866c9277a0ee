/*
 * Lays children out in one row and, when they don't fit, squeezes one child so the row matches the
 * available width. onMeasure measures the visible children in turn, each charged with the width
 * already used. It then remeasures the last one measured at an exact width that removes the
 * overflow. contentWidth carries the final row width, without padding, to onLayout. onLayout
 * places children from the left padding or, for right gravity, flush with the right padding, and
 * sets each child's vertical position from its layout_gravity. Every child is given
 * CompressedLayoutParams.
 */
package cn.belnorex.ui.core

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import kotlin.math.max

class StartCompressedLinearLayout(context: Context?, attrs: AttributeSet?) : ViewGroup(context, attrs, 0) {

    private var contentWidth = 0

    /**
     * Only the horizontal bits are used, for the squeeze order in onMeasure and the row alignment
     * in onLayout.
     */
    var gravity: Int = Gravity.START
        set(value) {
            field = value
            requestLayout()
        }

    init {
        // Throws if context is null.
        context!!.obtainStyledAttributes(attrs, R.styleable.StartCompressedLinearLayout, 0, 0).also {
            gravity = it.getInt(R.styleable.StartCompressedLinearLayout_android_gravity, Gravity.START)
            it.recycle()
        }
    }

    /**
     * Together with the generateLayoutParams overrides, this makes every child carry
     * CompressedLayoutParams, so the casts in onLayout find them.
     */
    final override fun checkLayoutParams(p: LayoutParams?): Boolean = p is CompressedLayoutParams

    final override fun generateDefaultLayoutParams(): LayoutParams {
        return CompressedLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    final override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return context.run {
            CompressedLayoutParams(this, attrs).also { layoutParams ->
                obtainStyledAttributes(attrs, R.styleable.StartCompressedLinearLayout_Layout).also {
                    layoutParams.layoutGravity = it.getInt(R.styleable.StartCompressedLinearLayout_Layout_android_layout_gravity, 0)
                    it.recycle()
                }
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    final override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Right-aligned when the resolved horizontal gravity is RIGHT, e.g. END in LTR; vertical
        // bits are ignored.
        var left = if (Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK != Gravity.RIGHT) paddingLeft else width - paddingRight - contentWidth
        val start: Int
        val incr: Int
        // Under RTL children are walked last to first, so the first child ends up rightmost.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            start = childCount - 1
            incr = -1
        } else {
            start = 0
            incr = 1
        }
        for (i in 0 until childCount) {
            val child = getChildAt(start + incr * i) ?: continue
            if (child.visibility == GONE) continue
            val params = child.layoutParams as? CompressedLayoutParams ?: continue
            val childLeft = left + params.leftMargin
            val childRight = childLeft + child.measuredWidth
            // Without a TOP or BOTTOM bit, including the default NO_GRAVITY, the child is centred
            // in the padded height. With paddingTop 4, height 40, paddingBottom 4, no margins and
            // a child of 20, top is (4+40-4-20)/2 = 10.
            val top = when (params.layoutGravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> paddingTop + params.topMargin
                Gravity.BOTTOM -> height - paddingBottom - params.bottomMargin - child.measuredHeight
                else -> (paddingTop + params.topMargin + height - paddingBottom - params.bottomMargin - child.measuredHeight) / 2
            }
            child.layout(childLeft, top, childRight, top + child.measuredHeight)
            left = childRight + params.rightMargin
        }
    }

    @SuppressLint("RtlHardcoded")
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no children the ViewGroup default measure applies.
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        var start: Int
        val incr: Int
        // RIGHT and END both contain the RIGHT bits, so children are measured first to last and
        // the last visible child is squeezed. Otherwise, as with the default START, the order is
        // reversed and the first visible child is squeezed. The raw gravity is tested, not
        // resolved for RTL.
        if (gravity and Gravity.RIGHT == Gravity.RIGHT) {
            start = 0
            incr = 1
        } else {
            start = childCount - 1
            incr = -1
        }
        val targetWidth = widthMeasureSpec
        val targetHeight = heightMeasureSpec
        var tempWidth = 0
        var tempHeight = 0
        var compressedChild: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(start + incr * i) ?: continue
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, targetWidth, tempWidth, targetHeight, 0)
            val params = child.layoutParams as? MarginLayoutParams ?: continue
            tempWidth += child.measuredWidth + params.leftMargin + params.rightMargin
            tempHeight = max(tempHeight, child.measuredHeight + params.topMargin + params.bottomMargin)
            compressedChild = child
        }
        // All children are GONE.
        if (compressedChild == null) {
            super.onMeasure(targetWidth, targetHeight)
            return
        }
        val totalWidth = tempWidth + paddingLeft + paddingRight
        val width = resolveSize(max(totalWidth, suggestedMinimumWidth), targetWidth)
        // Example: children total 300 with padding 10+10 gives totalWidth 320. Under AT_MOST 250
        // the width is 250, an overflow of 70. A squeezed child measured at 100 becomes 30
        // exactly, and tempWidth becomes 200+30 = 230.
        if (width < totalWidth) {
            // start is reused for the row width without the squeezed child's own width; its
            // margins stay in.
            start = tempWidth - compressedChild.measuredWidth
            // Clamped at 0, so an overflow wider than the child still leaves the row too wide.
            val compressedWidth = max(0, compressedChild.measuredWidth - (totalWidth - width))
            val params = compressedChild.layoutParams as MarginLayoutParams
            val widthSpec = MeasureSpec.makeMeasureSpec(compressedWidth, MeasureSpec.EXACTLY)
            val heightSpec = getChildMeasureSpec(targetHeight, paddingTop + paddingBottom + params.topMargin + params.bottomMargin, params.height)
            compressedChild.measure(widthSpec, heightSpec)
            tempWidth = start + compressedChild.measuredWidth
            // start is reused again, now for the squeezed child's height with margins.
            start = compressedChild.measuredHeight + params.topMargin + params.bottomMargin
            tempHeight = max(tempHeight, start)
        }
        contentWidth = tempWidth
        tempHeight += paddingTop + paddingBottom
        tempHeight = resolveSize(max(tempHeight, suggestedMinimumHeight), targetHeight)
        setMeasuredDimension(width, tempHeight)
    }

    /**
     * Only width and height are carried over; layoutGravity starts as NO_GRAVITY.
     */
    final override fun generateLayoutParams(p: LayoutParams): LayoutParams = CompressedLayoutParams(p)

    /**
     * Margins plus layoutGravity, whose vertical bits pick the child's top in onLayout.
     */
    private class CompressedLayoutParams : MarginLayoutParams {

        var layoutGravity = Gravity.NO_GRAVITY

        constructor(width: Int, height: Int) : super(width, height)

        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs)

        constructor(source: LayoutParams?) : super(source)
    }
}
