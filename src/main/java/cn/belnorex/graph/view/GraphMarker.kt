package cn.belnorex.graph.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * The pulsing dot on the last point of the time-share line: a solid dot of minRadius and a ring
 * that grows to maxRadius and fades while the animator runs (its listener sets animationValue).
 * The view is markerWidth x markerHeight and centred on the point given to setCirclePosition.
 */
class GraphMarker(context: Context) : View(context) {

    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var markerWidth = 0f
    var markerHeight = 0f
    var minRadius = 0f
    var maxRadius = 0f
    var radius = 0f

    /** The growing ring's radius, set by the animator's listener. */
    var animationValue = 0f

    var animator: ValueAnimator? = null

    /** Centres the marker on point (x, y) of the parent and makes sure the pulse runs. */
    fun setCirclePosition(point: FloatArray) {
        translationX = point[0] - markerWidth / 2f
        translationY = point[1] - markerHeight / 2f
        if (isAttachedToWindow && animator?.isStarted == false) {
            animator?.start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(markerWidth.toInt(), markerHeight.toInt())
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
        val cx = width / 2f
        val cy = height / 2f
        val alpha = paint.alpha
        val ring = maxOf(animationValue, radius)
        if (maxRadius > minRadius && ring > minRadius) {
            // The ring fades out as it reaches maxRadius.
            val fraction = ((ring - minRadius) / (maxRadius - minRadius)).coerceIn(0f, 1f)
            paint.alpha = (alpha * (1f - fraction)).toInt()
            canvas.drawCircle(cx, cy, ring, paint)
            paint.alpha = alpha
        }
        canvas.drawCircle(cx, cy, minRadius, paint)
    }
}
