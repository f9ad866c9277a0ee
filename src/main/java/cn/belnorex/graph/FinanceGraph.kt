/*
 * Draws a yearly finance comparison chart: one bar per point in cmpEntity.pointList around a
 * dashed baseline, a filled close-price trend that starts at the bar whose year matches the first
 * close price, a yellow comparison line with a five-step percentage scale on the right, and text
 * labels. onSizeChanged must run before drawing, because it fixes plotRect (with a right margin of
 * one seventh of the width for the scale labels) and the scale's y positions. onDraw rebuilds the
 * bar x positions whenever their count differs from the point count, and starts the rise animation
 * when needsAnimation is set. setData and the colour setters do not invalidate, so callers must
 * request a redraw themselves.
 */
package cn.belnorex.graph

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import cn.belnorex.graph.entity.FinanceCmpEntity
import cn.belnorex.graph.helper.TextAxisType
import cn.belnorex.graph.helper.TextRenderer
import cn.belnorex.graph.view.SuperRect
import app.global.AnimatorUpdateDispatcher
import app.global.GlobalState
import app.hex.DateUtils
import app.hex.StringUtils
import java.util.Locale
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

/**
 * 财务对比图：按年份绘制数值柱状图、收盘价走势及对比值折线
 */
class FinanceGraph(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs, 0) {

    /**
     * Cleared and acted on by onDraw, which then starts the animator; set again through
     * isLastMintue.
     */
    private var needsAnimation = true
    /**
     * Index of the bar where the close-price trend begins; recomputed on every draw and 0 when no
     * year matches.
     */
    private var highlightIndex = DEFAULT_INDEX
    /**
     * True when even the last point's year is earlier than the first close price's year; the trend
     * then starts one bar width (2 * barHalfWidth) right of that bar.
     */
    private var dateBeforeStart = false
    /**
     * Area inside the padding, minus the bottom label band; its cornerX is the width reserved on
     * the right for the percentage scale.
     */
    private val plotRect = SuperRect()
    /**
     * Y positions of the five comparison scale lines, top first; index 0 matches maxCmpValue and
     * the last matches minCmpValue.
     */
    private val cmpScaleValues = FloatArray(5)
    /**
     * Bar centre x positions, parallel to pointList.
     */
    private var xPositions = FloatArray(0)
    /**
     * Read once at construction; it picks the stacked two-line labels and the taller bottom band.
     */
    private val twoLineLabels = GlobalState.config.enabled
    private var blueColor25: Int = Color.TRANSPARENT
    private var blueColor60: Int = Color.TRANSPARENT
    private var blueColor100: Int = Color.TRANSPARENT
    private var yellowColor100: Int = Color.TRANSPARENT
    private var whiteColor50: Int = Color.TRANSPARENT
    private var bottomDashColor: Int = Color.WHITE

    /**
     * Bars are 8dp wide, drawn 4dp either side of their centre.
     */
    private val barHalfWidth = dpToPx(4f).toFloat()
    private val edgePadding = dpToPx(20f).toFloat()
    /**
     * Bottom label band: 35dp for two-line labels, 25dp for one line.
     */
    private val bottomPadding = dpToPx(if (twoLineLabels) 35f else 25f).toFloat()
    private val labelSize = dpToPx(10f)
    private val yoyLabelSize = dpToPx(11f)
    private val labelDrawer = TextRenderer(context)
    private val labelPaint = TextPaint()
    private val trendPath = Path()
    /**
     * Dashes of 10px with 5px gaps, used for the baseline.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(10f, 5f), 1f)
    /**
     * Opacity (0 to 255) of the gradient fill under the close-price line.
     */
    private var closePriceTrendAlpha = 25
    /**
     * Built on the first draw that has at least two close prices and reused afterwards, so its
     * geometry and colours are those of that draw.
     */
    private var closePriceGradient: LinearGradient? = null

    /**
     * Replaced by setData; an empty entity makes onDraw return before drawing anything.
     */
    var cmpEntity = FinanceCmpEntity()

    /**
     * Pattern for parsing the four-digit years of point and close-price indexes.
     */
    val dateFormat = "yyyy"

    /**
     * Scale label values from maxCmpValue down to minCmpValue in equal steps; for max 20 and min
     * -20 the step is 10, giving 20, 10, 0, -10, -20.
     */
    val yCmpValue: FloatArray
        get() {
            val count = cmpScaleValues.size
            val values = FloatArray(count)
            val stepValue = (cmpEntity.maxCmpValue - cmpEntity.minCmpValue).div(cmpScaleValues.size - 1)
            for (i in 0 until count)
                values[i] = cmpEntity.maxCmpValue - i * stepValue
            return values
        }

    /**
     * 柱子高度缩放倍数。[0, 1]，ratio * 原本的高度
     */
    @JvmField
    var barScale = 1f
    /**
     * Runs from 0 to 1 over ANIMATION_DURATION; onDraw starts it whenever needsAnimation is set.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = ANIMATION_DURATION.toLong()
        addUpdateListener(AnimatorUpdateDispatcher(this@FinanceGraph, 0))
    }

    /**
     * Resource defaults; the setters below may override them later.
     */
    init {
        blueColor25 = ContextCompat.getColor(context, R.color.graph_color_499EF0_19)
        blueColor60 = ContextCompat.getColor(context, R.color.graph_color_499EF0_99)
        blueColor100 = ContextCompat.getColor(context, R.color.graph_color_499EF0)
        yellowColor100 = ContextCompat.getColor(context, R.color.graph_color_FFD032)
        whiteColor50 = ContextCompat.getColor(context, R.color.graph_color_7C7E81)
        bottomDashColor = Color.WHITE
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating; 4dp at
     * density 2.625 gives 10.5 + 0.5, so 11px.
     */
    private fun dpToPx(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
            .plus(0.5f)
            .toInt()

    /**
     * The scale lines span the plot height less twice a 10dp padding, starting half a padding
     * below the top. At 10px padding and a 200px-tall rect, the step is 180 / 4 = 45, so the lines
     * sit at top + 5, 50, 95, 140 and 185.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (w - paddingRight).toFloat()
        val bottom = (h - paddingBottom).toFloat() - bottomPadding
        val rect = plotRect
        rect.set(left, top, right, bottom)

        val valuePadding = dpToPx(10f).toFloat()
        val y = rect.top + valuePadding.div(2f)
        val height = rect.height() - valuePadding * 2
        val stepY = height.div(cmpScaleValues.size - 1)
        for (i in cmpScaleValues.indices)
            cmpScaleValues[i] = i * stepY + y

        // Reserves one seventh of the width on the right for the percentage labels; bars, baseline
        // and trend end before it.
        rect.cornerX = rect.width() * 0.14285715f
    }

    /**
     * Painting order: close-price trend and fill, x labels, baseline and bars, comparison scale
     * and line, the comparison caption, then bar value labels, so later layers cover earlier ones.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (needsAnimation) {
            needsAnimation = false
            animator.start()
        }

        // The animation has already been started even when there is nothing to draw.
        if (cmpEntity == null || (cmpEntity.closePriceList.isEmpty() && cmpEntity.pointList.isEmpty())) return

        val pointAxis = cmpEntity.pointList

        val xLabelCount = xPositions.size
        val xSize = pointAxis.size
        val rect = plotRect

        // Splits the width left of cornerX into equal slots and centres one bar in each; a 600px
        // width with 6 points gives slots of 100px and centres at left + 50, 150, … 550.
        if (xLabelCount != xSize) {
            xPositions = FloatArray(pointAxis.size)
            val width = rect.right - rect.cornerX - rect.left
            val barWidth = width.div(xPositions.size)
            val startX = barWidth.div(2f) + rect.left
            if (xPositions.isNotEmpty()) xPositions[0] = startX
            for (i in 1 until xPositions.size) {
                xPositions[i] = i * barWidth + startX
            }
        }

        // Finds the first point whose year equals the year in the first four characters of the
        // first close price's index. If none matches and the last point's year is earlier, the
        // last index is used with dateBeforeStart; otherwise the trend starts at index 0.
        highlightIndex = 0
        dateBeforeStart = false
        run {
            val closeList = cmpEntity.closePriceList
            val list = cmpEntity.pointList
            if (closeList.isEmpty() || list.isEmpty())
                return@run

            val firstDate = DateUtils.parseDate(
                StringUtils.substringRange(0, 4, closeList[0].index.toString(), ""),
                dateFormat
            )
            for (i in list.indices) {
                val item = list[i] ?: continue
                val date = DateUtils.parseDate(item.index.toString(), dateFormat)
                if (date == null) {
                    continue
                } else if (date == firstDate) {
                    highlightIndex = i
                    break
                } else if (i == list.size - 1 && firstDate != null && date.before(firstDate)) {
                    dateBeforeStart = true
                    highlightIndex = i
                    break
                }
            }
        }

        val closeList = cmpEntity.closePriceList
        val closeAxis = closeList.size
        val barHalf = barHalfWidth
        val path = trendPath
        val paint = labelPaint
        // At least two prices are needed, because the spacing divides by closeAxis - 1.
        if (closeAxis >= 2) {
            path.reset()

            paint.reset()
            paint.strokeWidth = 2f
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            paint.isDither = true
            paint.strokeJoin = Paint.Join.ROUND
            paint.strokeCap = Paint.Cap.ROUND
            val bottom = rect.bottom
            // Falls back to the plot's left edge when highlightIndex has no x position.
            val startX = xPositions.getOrElse(highlightIndex) { rect.left } + if (dateBeforeStart) barHalf * 2 else 0f
            val endX = rect.right - rect.cornerX
            val spacing = (endX - startX) / (closeAxis - 1)
            // Maps the price range onto the full plot height; prices 10 to 20 on a 200px rect give
            // 20px per unit, so 15 lands 100px above the bottom. A flat range divides by the
            // maximum price instead, to avoid dividing by zero.
            val scaleY =
                if (abs(cmpEntity.maxClosePrice - cmpEntity.minClosePrice).toFloat() <= 0.000001f)
                    rect.height().div(cmpEntity.maxClosePrice)
                else rect.height().div(cmpEntity.maxClosePrice - cmpEntity.minClosePrice)
            for (i in 0 until closeAxis) {
                val v = closeList[i].price
                val x = i * spacing + startX
                var y = (v - cmpEntity.minClosePrice).absoluteValue
                y *= scaleY
                y = bottom - y
                if (path.isEmpty) path.moveTo(x, y) else path.lineTo(x, y)
            }
            // The line is stroked before the path is closed, so the closing edges along the bottom
            // are not stroked.
            paint.color = blueColor60
            canvas.drawPath(path, paint)

            // Closing down to the bottom turns the line into the area under it for the gradient
            // fill.
            path.lineTo(endX, rect.bottom)
            path.lineTo(startX, rect.bottom)
            path.close()
            if (closePriceGradient == null)
                closePriceGradient =
                    LinearGradient(
                        startX, rect.top, startX, rect.bottom,
                        blueColor100, blueColor25,
                        Shader.TileMode.CLAMP
                    )
            // With a shader set, the paint's alpha still controls how opaque the gradient fill is.
            paint.alpha = closePriceTrendAlpha
            paint.shader = closePriceGradient
            paint.style = Paint.Style.FILL
            canvas.drawPath(path, paint)
        }

        // In two-line mode, the first four characters of index go on the first line, and the name
        // after that many characters is drawn under that line's bounds. Otherwise the whole name
        // is drawn on one line.
        run {
            val axis = pointAxis
            for (i in xPositions.indices) {
                if (i >= axis.size) break
                val item = axis[i]
                val x = xPositions[i]
                val name = item.name
                val index = item.index.toString()
                val date = StringUtils.substringRange(0, 4, index, index)
                val suffixName = StringUtils.substringFrom(date.length, name, "")
                if (twoLineLabels) {
                    val bounds = labelDrawer.drawTextAligned(
                        canvas,
                        date,
                        labelSize.toFloat(),
                        whiteColor50,
                        x,
                        rect.bottom,
                        TextAxisType.CENTER_TOP,
                        dpToPx(5f)
                    )
                    labelDrawer.drawTextAligned(
                        canvas,
                        suffixName,
                        labelSize.toFloat(),
                        whiteColor50,
                        x,
                        bounds.bottom,
                        TextAxisType.CENTER_TOP,
                        dpToPx(2f)
                    )
                } else {
                    labelDrawer.drawTextAligned(
                        canvas,
                        name,
                        labelSize.toFloat(),
                        whiteColor50,
                        x,
                        rect.bottom,
                        TextAxisType.CENTER_TOP,
                        dpToPx(5f)
                    )
                }
            }
        }

        val maxV = cmpEntity.maxValue
        val minV = cmpEntity.minValue
        // Baseline and scale: when hasSign, the band is inset by edgePadding at both ends and
        // spans maxValue to minValue. For example, max 30 and min -10 over a 200px band give 5px
        // per unit and a baseline 150px below its top. Otherwise the larger magnitude fills the
        // band, with the baseline at the bottom when maxValue is positive and at the top when it
        // is not.
        if (pointAxis.isNotEmpty()) {
            val hasSign = cmpEntity.hasSign()
            var maxY = if (hasSign) rect.top + edgePadding
            else if (cmpEntity.maxValue > 0f) rect.top + edgePadding else rect.top
            var minY = if (hasSign) rect.bottom - edgePadding
            else if (cmpEntity.maxValue > 0f) rect.bottom else rect.bottom - edgePadding
            val heightScale = minY - maxY
            var centerY = maxY

            val scale: Float
            if (hasSign) {
                scale = heightScale.div((maxV - minV).absoluteValue)
                centerY += maxV * scale
            } else {
                scale = heightScale.div(max(maxV.absoluteValue, minV.absoluteValue))
                if (cmpEntity.maxValue > 0f)
                    centerY = minY
            }

            // Dashed baseline at about 20% opacity (alpha 51), spanning the width left of the
            // scale labels.
            paint.reset()
            paint.isAntiAlias = true
            paint.color = bottomDashColor
            paint.alpha = 51
            paint.style = Paint.Style.STROKE
            paint.pathEffect = dashEffect
            path.reset()
            path.moveTo(rect.left, centerY)
            path.lineTo(rect.right - rect.cornerX, centerY)
            canvas.drawPath(path, paint)

            paint.reset()
            paint.isAntiAlias = true
            paint.textSize = dpToPx(12f).toFloat()
            paint.color = blueColor100
            for (i in xPositions.indices) {
                if (i >= pointAxis.size) break
                val x = xPositions[i]
                val point = pointAxis[i]

                // Height grows with barScale; positive values rise above the baseline and others
                // hang below it. min and max keep the rect's top above its bottom either way.
                var measuredHeight = scale * point.value.absoluteValue
                measuredHeight *= barScale
                val y = if (point.value > 0f)
                    centerY - measuredHeight else centerY + measuredHeight
                val truthTopY = min(y, centerY)
                val truthBottomY = max(y, centerY)
                canvas.drawRect(x - barHalf, truthTopY, x + barHalf, truthBottomY, paint)
            }
        }

        path.reset()

        paint.reset()
        paint.strokeWidth = 2f
        paint.isAntiAlias = true
        paint.color = yellowColor100
        // The same mapping as the scale lines: for max 20, min -20 and lines from 5 to 185, scale
        // is 4.5, so a value of 0 lands at 20 * 4.5 + 5 = 95, the middle line.
        run {
            val points = cmpEntity.pointList
            val startY = cmpScaleValues[0]
            val valueRange = cmpEntity.maxCmpValue.minus(cmpEntity.minCmpValue)
            val scale = cmpScaleValues.last().minus(startY).div(valueRange)
            val yValues = yCmpValue
            for (i in cmpScaleValues.indices) {
                // Formatted with two decimals and a percent sign in the default locale, then
                // right-aligned against the plot's right edge.
                val text = String.format(Locale.getDefault(), "%.2f%%", yValues[i])
                labelDrawer.drawTextAligned(
                    canvas, text, labelSize.toFloat(), whiteColor50,
                    rect.right, cmpScaleValues[i], TextAxisType.RIGHT_CENTER, dpToPx(2f)
                )
            }

            // The -100 start means the first point gets no connecting line. Segments join only
            // points whose indexes are adjacent and that both have a comparison value, so a
            // missing value breaks the line.
            var lastIndex = -100
            var lastStartY = 0f
            for (i in xPositions.indices) {
                if (i >= points.size) break
                val x = xPositions[i]
                val item = points[i]
                if (!item.hasCmpValue) continue
                val y = (cmpEntity.maxCmpValue - item.cmpValue) * scale + startY
                canvas.drawCircle(x, y, dpToPx(3f).toFloat(), paint)
                val last = i.minus(lastIndex)
                if (last == 1)
                    canvas.drawLine(x, y, xPositions[lastIndex], lastStartY, paint)
                lastStartY = y
                lastIndex = i
            }
        }

        // Falls back to a string resource when yoyText is empty. In two-line mode, the first five
        // characters go on the first line and the rest is right-aligned under it.
        val rateS = if (TextUtils.isEmpty(cmpEntity.yoyText)) resources.getString(R.string.graph_the_same_compare) else cmpEntity.yoyText
        if (twoLineLabels) {
            val rate = StringUtils.substringRange(0, 5, rateS, "")
            val bounds = labelDrawer.drawTextAligned(
                canvas, rate, labelSize.toFloat(), whiteColor50, rect.right, rect.bottom,
                TextAxisType.RIGHT_TOP, dpToPx(5f)
            )
            val suffixRate = StringUtils.substringFrom(5, rateS, "")
            labelDrawer.drawTextAligned(
                canvas, suffixRate, labelSize.toFloat(), whiteColor50, bounds.right, bounds.bottom,
                TextAxisType.RIGHT_TOP, dpToPx(1f)
            )
        } else {
            labelDrawer.drawTextAligned(
                canvas, rateS, labelSize.toFloat(), whiteColor50, rect.right, rect.bottom,
                TextAxisType.RIGHT_TOP, dpToPx(5f)
            )
        }

        val pointAxis2 = cmpEntity.pointList
        // Bar value labels are skipped when there are no points or while barScale is below 0.3.
        if (pointAxis2.isEmpty() || barScale < 0.3) return

        run {
            // Repeats the bar geometry exactly, so each label sits at the end of its bar.
            val maxV = cmpEntity.maxValue
            val minV = cmpEntity.minValue
            val hasSign = cmpEntity.hasSign()
            var maxY = if (hasSign) rect.top + edgePadding
            else if (cmpEntity.maxValue > 0f) rect.top + edgePadding else rect.top
            var minY = if (hasSign) rect.bottom - edgePadding
            else if (cmpEntity.maxValue > 0f) rect.bottom else rect.bottom - edgePadding
            val heightScale = minY - maxY
            var centerY = maxY
            val scale: Float
            if (hasSign) {
                scale = heightScale.div((maxV - minV).absoluteValue)
                centerY += maxV * scale
            } else {
                scale = heightScale.div(max(maxV.absoluteValue, minV.absoluteValue))
                if (cmpEntity.maxValue > 0f)
                    centerY = minY
            }

            paint.reset()
            paint.isAntiAlias = true
            paint.textSize = dpToPx(12f).toFloat()
            paint.color = blueColor100
            for (i in xPositions.indices) {
                if (i >= pointAxis2.size) break
                val x = xPositions[i]
                val item = pointAxis2[i]
                var measuredHeight = scale * item.value.absoluteValue
                measuredHeight *= barScale
                val y = if (item.value > 0f)
                    centerY - measuredHeight else centerY + measuredHeight
                val text = String.format(Locale.getDefault(), "%.2f", item.value)
                // Labels go above bars that rise and below bars that hang; a zero-height bar picks
                // a side from whether maxValue is positive.
                val align =
                    if (y < centerY) TextAxisType.CENTER_BOTTOM else if (y > centerY) TextAxisType.CENTER_TOP
                    else if (cmpEntity.maxValue > 0f) TextAxisType.CENTER_BOTTOM else TextAxisType.CENTER_TOP
                labelDrawer.drawTextAligned(
                    canvas,
                    text,
                    yoyLabelSize.toFloat(),
                    blueColor100,
                    x, y, align, dpToPx(5f)
                )
            }
        }
    }

    /**
     * Shows entity's data (already prepared) from the next draw on; null shows no data.
     */
    fun setData(entity: FinanceCmpEntity?) {
        // Null becomes an empty entity, so the next draw shows nothing.
        cmpEntity = entity ?: FinanceCmpEntity()
    }

    /**
     * Set when a new report arrives: the next draw plays the bars' rise animation again.
     */
    var isLastMintue: Boolean
        get() = needsAnimation
        set(value) {
            // Takes effect only when the view next draws; setting it does not invalidate.
            needsAnimation = value
        }

    /**
     * The bars' x positions; an array whose length differs from the data's is rebuilt on the next
     * draw (an empty one always is).
     */
    fun setSelectPoints(points: FloatArray) {
        // A length different from pointList's is replaced on the next draw by evenly spaced
        // centres.
        xPositions = points
    }

    /**
     * None of these setters invalidate; the new values show from the next draw.
     */
    fun setBlueColor25(value: Int) {
        blueColor25 = value
    }

    fun setBlueColor60(value: Int) {
        blueColor60 = value
    }

    /**
     * The gradient fill keeps the colours it was built with, so this and setBlueColor25 do not
     * change it once built.
     */
    fun setBlueColor100(value: Int) {
        blueColor100 = value
    }

    fun setYellowColor100(value: Int) {
        yellowColor100 = value
    }

    fun setWhiteColor50(value: Int) {
        whiteColor50 = value
    }

    fun setBottomDashColor(value: Int) {
        bottomDashColor = value
    }

    /**
     * 0 to 255; applied to the gradient fill only.
     */
    fun setClosePriceTrendAlpha(value: Int) {
        closePriceTrendAlpha = value
    }

    companion object {
        /**
         * Starting value of highlightIndex before the first draw.
         */
        const val DEFAULT_INDEX = 0

        /** Length of the bars' rise animation, in milliseconds. */
        const val ANIMATION_DURATION = 500
    }
}
