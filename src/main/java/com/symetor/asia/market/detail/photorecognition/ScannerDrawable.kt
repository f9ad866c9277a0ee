/*
 * Draws an animated scanner overlay made of a hairline frame inset by the corner length,
 * brand-colored L-shaped brackets at its four corners, and a scan bitmap that slides down 5 pixels
 * per frame. Each draw calls invalidateSelf while running is true, so the drawable keeps redrawing
 * itself. stop clears the flag, and the animation halts after the current frame.
 */
package com.symetor.asia.market.detail.photorecognition

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.symetor.asia.middleware.R
import theme.ThemeColors

class ScannerDrawable(activity: PhotoRecognitionActivity) : Drawable(), Animatable {

    private var offset = 0F
    private val frameRect = RectF()
    private val cornerPath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
    }
    /**
     * Starts as true, so the animation runs from the first draw without a call to start.
     */
    private var running = true
    private val scanBitmap = BitmapFactory.decodeResource(
            activity.resources, R.drawable.resource_skin_scanner
    )
    private val cornerLength =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, activity.resources.displayMetrics)
    private val strokeWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, activity.resources.displayMetrics)
    private val scanPadding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, activity.resources.displayMetrics)
    private val brandColor = ContextCompat.getColor(activity, R.color.resource_color_brand_blue_49b7ff)
    private val maskColor = ContextCompat.getColor(activity, ThemeColors.maskColorRes())

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        // 角标
        paint.strokeWidth = 0F
        paint.color = maskColor
        frameRect.set(0F, 0F, width.toFloat(), height.toFloat())
        frameRect.inset(cornerLength, cornerLength)
        canvas.drawRect(frameRect, paint)
        // The path is reset only once, so each later drawPath draws every segment added so far,
        // the new corner included.
        cornerPath.reset()
        paint.strokeWidth = strokeWidth
        paint.color = brandColor
        cornerPath.moveTo(frameRect.left, frameRect.top + cornerLength)
        cornerPath.lineTo(frameRect.left, frameRect.top)
        cornerPath.lineTo(frameRect.left + cornerLength, frameRect.top)
        canvas.drawPath(cornerPath, paint)
        cornerPath.moveTo(frameRect.right - cornerLength, frameRect.top)
        cornerPath.lineTo(frameRect.right, frameRect.top)
        cornerPath.lineTo(frameRect.right, frameRect.top + cornerLength)
        canvas.drawPath(cornerPath, paint)
        cornerPath.moveTo(frameRect.right, frameRect.bottom - cornerLength)
        cornerPath.lineTo(frameRect.right, frameRect.bottom)
        cornerPath.lineTo(frameRect.right - cornerLength, frameRect.bottom)
        canvas.drawPath(cornerPath, paint)
        cornerPath.moveTo(frameRect.left, frameRect.bottom - cornerLength)
        cornerPath.lineTo(frameRect.left, frameRect.bottom)
        cornerPath.lineTo(frameRect.left + cornerLength, frameRect.bottom)
        canvas.drawPath(cornerPath, paint)
        // 扫描线
        frameRect.set(
                -scanPadding, -scanBitmap.height.toFloat(),
                width.toFloat() + scanPadding, 0F
        )
        // The scan rectangle starts just above the top edge, widened by scanPadding on both sides,
        // and moves down by offset. For example, with height 300 and a 20 px bitmap, offset
        // reaches 320 after 64 frames, when the line has fully left the bottom, and the next frame
        // resets it to 0.
        offset += 5F
        if (offset > height + scanBitmap.height) {
            offset = 0F
        }
        frameRect.offset(0F, offset)
        canvas.drawBitmap(scanBitmap, null, frameRect, paint)
        if (running) {
            invalidateSelf()
        }
    }

    /**
     * Alpha and color filters are ignored, and getOpacity always reports TRANSLUCENT.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun isRunning(): Boolean {
        return running
    }

    /**
     * start only sets the flag; frames resume once something else invalidates the drawable.
     */
    override fun start() {
        if (!running) {
            running = true
        }
    }

    override fun stop() {
        running = false
    }
}
