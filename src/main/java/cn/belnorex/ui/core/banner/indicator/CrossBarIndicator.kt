/*
 * Draws three rounded bars side by side, centred in the view, using one template rectangle shifted
 * per bar. setIndicatorAdapter stores the adapter, reads its config into the size fields, then
 * builds the template and invalidates. onMeasure and onDraw do nothing until the adapter is set,
 * and they read the template only after that.
 */
package cn.belnorex.ui.core.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

import cn.belnorex.ui.core.banner.IIndicatorAdapter
import cn.belnorex.ui.core.banner.IIndicatorConfig

import kotlin.properties.Delegates

class CrossBarIndicator : View {
  constructor(context: Context) : super(context)

  /**
   * The notNull delegate throws if this is read before setIndicatorAdapter assigns it.
   */
  private var mFirstItemRectF: RectF by Delegates.notNull()


  private var itemWidth = 0f

  private var itemHeight = 0f

  private var spacing = 0f

  lateinit var mIndicatorAdapter: IIndicatorAdapter

  /**
   * Only a CrossBarConfig changes the size fields; any other config leaves them as they are.
   */
  private fun setIndicatorConfig( c: IIndicatorConfig) {
    if (c is CrossBarConfig) {
      itemWidth = 0f
      itemHeight = 0f
      spacing = 0f
    }
  }

  protected override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)
    val paint = Paint()
    paint.isAntiAlias = true
    // Example: measured width 300, bar width 20, spacing 10 gives x = 150 - 30 - 10 = 110, so the
    // bars start at 110, 140 and 170 and end at 190, centred on 150.
    if (canvas != null && this::mIndicatorAdapter.isInitialized) {
      // three bars in a row, the first one drawn in the highlight colour
      canvas.translate(getMeasuredWidth() / 2 - mFirstItemRectF.width() * 3 / 2 - spacing, getMeasuredHeight() / 2f - mFirstItemRectF.height() / 2)
      var i = 0
      while (i < 3) {
        val itemRectF = RectF(mFirstItemRectF)
        // Each bar moves right by one bar width plus one spacing.
        itemRectF.offset(i * (itemRectF.width() + spacing), 0f)
        if (i == 0) {
          paint.color = Color.parseColor("#4b484c")
        } else {
          paint.color = Color.parseColor("#ffffff")
        }
        // Radii of half the height round the bar ends fully.
        canvas.drawRoundRect(itemRectF, mFirstItemRectF.height() / 2, mFirstItemRectF.height() / 2, paint)
        i++
      }
    }
  }

  protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    if (this::mIndicatorAdapter.isInitialized) {
      val maxW = MeasureSpec.getSize(widthMeasureSpec).toFloat()
      val needW = mFirstItemRectF.width() * 3 + spacing * 2
      // Width is 3w + 2s clamped to the spec size (w 20, s 10, spec 60 gives 60), and height is
      // the bar height whatever the spec says.
      setMeasuredDimension((if (needW < maxW) needW else maxW).toInt(), mFirstItemRectF.height().toInt())
    }
  }

  fun setIndicatorAdapter(adapter: IIndicatorAdapter) {
    mIndicatorAdapter = adapter
    setIndicatorConfig(adapter.getIndicatorConfig())
    // The adapter must be assigned before this line, since onMeasure and onDraw gate on it and
    // then read this rectangle.
    mFirstItemRectF = RectF((0).toFloat(), (0).toFloat(), itemWidth, itemHeight)
    invalidate()
  }

  class CrossBarConfig : IIndicatorConfig
}
