package cn.belnorex.graph.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * A spinning arc shown in the middle of a graph while its data loads. The arc is drawn with paint,
 * shaded along colors, and turned to angle (degrees) by the animator's listener.
 */
class LoadingView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {

    var angle = 0f
    var colors: IntArray = intArrayOf(0, 0xFF499EF0.toInt())
    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var animator: ValueAnimator? = null

    private val arcRect = RectF()
    private val size = (24 * resources.displayMetrics.density).toInt()

    init {
        layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator?.start()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2f
        arcRect.set(inset, inset, width - inset, height - inset)
        if (colors.size >= 2) {
            paint.shader = SweepGradient(width / 2f, height / 2f, colors, null)
        }
        canvas.save()
        canvas.rotate(angle, width / 2f, height / 2f)
        canvas.drawArc(arcRect, 0f, 300f, false, paint)
        canvas.restore()
    }
}
