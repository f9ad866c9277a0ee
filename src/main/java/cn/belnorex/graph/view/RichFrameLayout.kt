/*
 * FrameLayout that lazily builds and shows a spinning loading view or a single text view over its
 * content. Each child is created on the first show call and kept in a field afterwards. It is
 * added only while it has no parent, so show and remove calls can repeat in any order. The remove
 * methods detach a child but keep the instance for reuse, and subclasses set up their own views by
 * overriding initViews.
 */
package cn.belnorex.graph.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.belnorex.graph.R


/**
 * 用于显示文字信息的
 *
 */
open class RichFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The last-point marker; null until a subclass builds it.
     */
    var helper: GraphMarker? = null
    var textView: TextView? = null
    var loadingView: LoadingView? = null

    /**
     * initViews is called from this class's constructor, so a subclass override runs before the
     * subclass's own property initializers have run.
     */
    init {
        initViews()
    }

    open fun initViews() {}

    fun showLoadingView() {
        if (loadingView == null) {
            val view = LoadingView(context, null, 0)
            view.angle = 0.0f
            view.colors = intArrayOf(0, Color.parseColor("#499EF0"))
            val paint = Paint()
            view.paint = paint
            paint.style = Paint.Style.STROKE
            paint.color = Color.RED
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeWidth = 5.0f
            paint.isAntiAlias = true
            // 一秒转一圈, 无限循环
            val animator = ValueAnimator.ofFloat(0.0f, 360.0f)
            view.animator = animator
            animator.duration = 1000L
            animator.repeatMode = ValueAnimator.RESTART
            animator.repeatCount = ValueAnimator.INFINITE
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener(LoadingUpdateListener(view, 0))
            loadingView = view
        }
        // Attaching only when parent is null keeps a repeated call from adding a view that already
        // has a parent, which addView rejects.
        if (loadingView!!.parent == null) {
            addView(loadingView)
        }
    }

    fun showText(text: CharSequence, textSize: Int, height: Int, gravity: Int): TextView {
        if (textView == null) {
            // Inflated with no root, so layout params are set by hand below; gravity, size and
            // colors are applied only on this first creation, and later calls leave them
            // unchanged.
            textView = LayoutInflater.from(context).inflate(R.layout.graph_item_text_view, null) as TextView
            textView!!.run {
                textView!!.gravity = Gravity.CENTER
                textView!!.textSize = textSize.toFloat()
                textView!!.setTextColor(Color.parseColor("#888A8D"))
                textView!!.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                textView!!.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, height, gravity)
            }
        }
        textView!!.text = text
        textView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // Height is the one layout value updated on every call, e.g. a call with height 120
        // followed by one with 60 leaves the layout height at 60.
        textView!!.layoutParams.height = height
        if (textView!!.parent == null) {
            addView(textView)
        }
        return textView!!
    }

    fun showCenteredText(textSize: Int, height: Int, text: String) {
        showText(text,textSize,height,Gravity.CENTER)
    }

    fun removeLoadingView() {
        loadingView?.let {
            removeView(loadingView)
        }
    }

    fun removeTextView() {
        textView?.let {
            removeView(textView)
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
