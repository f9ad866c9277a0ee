/*
 * Draws chart parts onto an Android Canvas: candles, one polyline per data series, plain lines,
 * single-line and multicolour text, and bordered label boxes. It also has helpers that map values
 * to y pixels and that measure and anchor text. Vertical mapping uses a scale from calcScale, or
 * one worked out inline, together with valueToY, and the value passed as earliestValue lands on
 * the rect's top edge. Text placement runs from layoutText (measure and anchor) to
 * layoutTextWithInset (inward shift and padding) to fitTextToRect (push back into a visible area),
 * and the resulting TextLayoutInfo feeds drawTextLine or drawLabelBox. The paints, the font
 * metrics and the path pool are single shared objects that each call resets, so pooled paths stay
 * valid only until the next call that reuses them.
 */
package cn.belnorex.graph.helper

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.global.GlobalState
import cn.belnorex.graph.R
import cn.belnorex.graph.entity.KLineEntity
import cn.belnorex.graph.view.SuperRect

object GraphDrawer {

    /** The shared text paint; every text call resets it before use. */
    @JvmField
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Shared by the candle, line and path-stroke calls; each of them resets it first, so no style
     * carries over from an earlier call.
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paths handed out by getPathPool; the list is kept across calls and its paths are reused
     * rather than recreated.
     */
    private val pathPool = ArrayList<Path>()
    /**
     * Reused buffer that layoutText refills on every call.
     */
    private val fontMetrics = Paint.FontMetrics()

    private val UP_COLOR = Color.parseColor("#FF4A4A")
    private val DOWN_COLOR = Color.parseColor("#21CE99")

    /**
     * The first point of an empty path starts it with moveTo and every later point joins with
     * lineTo. Points a caller skips are therefore bridged by a straight segment from the previous
     * point.
     */
    @JvmStatic
    fun addPathPoint(path: Path, x: Float, y: Float) {
        if (path.isEmpty) {
            path.moveTo(x, y)
        } else {
            path.lineTo(x, y)
        }
    }
    /**
     * Draws one candle for each index from indexStart to indexStop inclusive, so data must reach
     * indexStop. Slot i starts at rect.left + (i - indexStart) * indexInterval, the body covers
     * 70% of the slot, and the wick runs through the body's centre.
     */
    @JvmStatic
    fun drawCandles(
        canvas: Canvas,
        data: List<KLineEntity>,
        indexStart: Int,
        indexStop: Int,
        indexInterval: Float,
        latestValue: Double,
        earliestValue: Double,
        rectF: RectF
    ) {
        val paint = linePaint.apply {
            reset()
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        // Pixels per value unit are height / (earliest - latest), so earliestValue maps to the top
        // edge. An empty rect gives NaN and every y becomes NaN; equal values give 0, which puts
        // every price on the top edge. Example: height 200, earliest 110 and latest 100 give 20 px
        // per unit, so a close of 105 lands at top + 100.
        val unit = when {
            rectF.isEmpty -> Double.NaN
            earliestValue.compareTo(latestValue) == 0 -> 0.0
            else -> rectF.height().toDouble() / (earliestValue - latestValue)
        }

        var x: Float
        var highestY: Float
        var lowestY: Float
        var entity: KLineEntity

        for (i in indexStart..indexStop) {
            entity = data[i]
            x = rectF.left + (i - indexStart) * indexInterval
            val left = x
            // Moves x from the slot's left edge to the body centre. Example: with left 50 and
            // interval 10 the body spans 50 to 57 and the wick sits at 53.5.
            x += indexInterval * 0.7f / 2.0f

            highestY = valueToY(rectF, entity.highest, earliestValue, unit)
            lowestY = valueToY(rectF, entity.lowest, earliestValue, unit)
            val openY = valueToY(rectF, entity.open, earliestValue, unit)
            var closeY = valueToY(rectF, entity.close, earliestValue, unit)
            // Equal open and close would give a zero-height body; moving close down 1 px keeps a
            // visible bar.
            if (openY.compareTo(closeY) == 0)
                closeY += 1f
            // The sign of the comparison picks the up, down or default colour in getChangeColor.
            val close_sub_open = entity.close.compareTo(entity.open)
            paint.color = getChangeColor(close_sub_open)

            val right = left + indexInterval * 0.7f

            // drawRect needs top above bottom, so the smaller y is passed first; the wick is drawn
            // the same way in both branches.
            if (openY > closeY) {
                canvas.drawLine(x, lowestY, x, highestY, paint)
                canvas.drawRect(left, closeY, right, openY, paint)
            } else {
                canvas.drawLine(x, lowestY, x, highestY, paint)
                canvas.drawRect(left, openY, right, closeY, paint)
            }
        }
    }

    /**
     * Because the paint is reset, the line has the default hairline stroke width.
     */
    @JvmStatic
    fun drawLine(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        stopX: Float,
        stopY: Float,
        color: Int
    ) {
        linePaint.apply {
            reset()
            this.color = color
        }.also {
            canvas.drawLine(startX, startY, stopX, stopY, it)
        }
    }

    /**
     * Joins values into one string, colouring piece i with colors[i], so colors must be at least
     * as long as values. It then shrinks the text to fit and draws it as a StaticLayout whose
     * top-left corner is the anchored point.
     */
    @JvmStatic
    fun drawSpannedText(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        values: Array<String>,
        colors: IntArray,
        textSize: Int,
        align: TextAxisType?,
        width: Int
    ) {
        val spanStr = SpannableStringBuilder()
        for (i in values.indices) {
            val len = spanStr.length
            spanStr.append(values[i]).setSpan(
                ForegroundColorSpan(colors[i]),
                len,
                spanStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textPaint.apply {
            reset()
            isAntiAlias = true
            this.textSize = textSize.toFloat()
            textAlign = Paint.Align.LEFT
        }

        val str = spanStr.toString()
        var textWidth = Math.ceil(textPaint.measureText(str).toDouble()).toInt()
        // A width below 1 means no limit. Otherwise the size drops by 2 px until the text fits;
        // the measured width is rounded up.
        if (width >= 1) {
            var testSize = textSize
            // Example: with width 100 and text measuring 130 px at size 24, it tries 22, then 20,
            // and so on until the text measures 100 or less.
            while (textWidth > width) {
                testSize -= 2
                textPaint.textSize = testSize.toFloat()
                textWidth = Math.ceil(textPaint.measureText(str).toDouble()).toInt()
            }
        }
        // The layout width is the measured width of the plain string, so the layout box matches
        // the text's fitted size.
        val layout = StaticLayout(
            spanStr,
            textPaint,
            textWidth,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        )
        val finalWidth = layout.width
        val finalHeight = layout.height
        // With an anchor, the top-left corner shifts by getAlignOffset computed from the layout's
        // size; with null, startX and startY are the top-left corner.
        val position = align?.let {
            val offset = getAlignOffset(finalWidth.toFloat(), finalHeight.toFloat(), it)
            floatArrayOf(startX + offset[0], startY + offset[1])
        } ?: floatArrayOf(startX, startY)
        position.let {
            val startPost = it[0]
            val endPos = it[1]
            // save and restore undo the translate, so later drawing on the same canvas is not
            // shifted.
            canvas.save()
            canvas.translate(startPost, endPos)
            layout.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Builds one polyline per row of datas, coloured by the same index, and draws nothing when
     * datas and colors differ in size. Each point's x is the candle centre that drawCandles uses,
     * so the lines pass through the candle wicks.
     */
    @JvmStatic
    fun drawMultiLineSeries(
        canvas: Canvas,
        datas: Array<DoubleArray>,
        rectF: RectF,
        indexStart: Int,
        indexStop: Int,
        indexInterval: Float,
        latestValue: Double,
        earliestValue: Double,
        colors: IntArray,
        lineWidth: Float,
        ignoreZero: Boolean,
        roundToPlace: Int
    ) {
        if (datas.size != colors.size) {

        } else {

            val seriesCount = datas.size
            val paths = getPathPool(seriesCount)
            // Uses the same mapping as drawCandles, except that equal values give NaN instead of
            // 0.
            val rate = calcScale(rectF, earliestValue, latestValue)

            for (index in indexStart..indexStop) {

                val centerX = (rectF.left + (index - indexStart) * indexInterval
                        + indexInterval * 0.7f / 2.0f)


                for (seriesIndex in 0 until seriesCount) {
                    // 按 roundToPlace 指定的精度取整
                    val value = datas[seriesIndex][index]
                    // roundToPlace works as a multiplier: with 100, 3.14159 becomes 314.159,
                    // rounds to 314, then becomes 3.14.
                    val roundValue = Math.round(value * roundToPlace).div(roundToPlace.toDouble())
                    // && binds tighter than ||, so NaN is always skipped and zero is skipped only
                    // when ignoreZero is set.
                    if (ignoreZero && isInvalid(roundValue) || roundValue.isNaN()) {
                        continue // skip invalid data
                    }
                    addPathPoint(
                        path = paths[seriesIndex],
                        x = centerX,
                        y = valueToY(rectF, roundValue, earliestValue, rate)
                    )
                }
            }

            // Each path is stroked once, after every index has added its points.
            for (series in 0 until seriesCount) {
                strokePath(canvas, paths[series], colors[series], lineWidth)
            }
        }

    }

    /**
     * Strokes the path outline with the given colour and width; the paint reset clears any fill
     * style.
     */
    @JvmStatic
    fun strokePath(canvas: Canvas, path: Path, color: Int, lineWidth: Float) {
        linePaint.apply {
            reset()
            isAntiAlias = true
            this.color = color
            strokeWidth = lineWidth
            style = Paint.Style.STROKE
        }.also {
            canvas.drawPath(path, it)
        }
    }

    /**
     * Lays the text out with layoutText, draws it at the computed baseline, and returns the
     * anchored box, which includes the descent.
     */
    @JvmStatic
    fun drawTextAndGetBounds(
        canvas: Canvas,
        value: String,
        textSize: Float,
        color: Int,
        startX: Float,
        startY: Float,
        anchorPosition: TextAxisType?
    ): RectF {
        /**
         * 计算文字的位置并绘制
         */
        val positionInfo = layoutText(value, startX, startY, textSize, anchorPosition)
        drawTextLine(canvas, value, textSize, color, positionInfo.x, positionInfo.y)
        return positionInfo.rect
    }

    /**
     * (x, y) is the left end of the baseline, because reset leaves the paint left-aligned.
     */
    @JvmStatic
    fun drawTextLine(canvas: Canvas, value: String, textSize: Float, color: Int, x: Float, y: Float) {
        textPaint.apply {
            reset()
            isAntiAlias = true
            this.color = color
            this.textSize = textSize
        }.also {
            canvas.drawText(value, x, y, it)
        }
    }

    /**
     * Anchors the text at (policyX, policyY) and moves it offset px inward from the anchor, with
     * no padding added around it.
     */
    @JvmStatic
    fun drawTextAligned(
        canvas: Canvas,
        value: String,
        textSize: Float,
        color: Int,
        policyX: Float,
        policyY: Float,
        alignType: TextAxisType,
        offset: Int
    ) {
        val layoutInfo = layoutTextWithInset(value, policyX, policyY, textSize, alignType, offset, 0)
        val drawStartX = layoutInfo.x
        val drawStartY = layoutInfo.y
        drawTextLine(canvas, value, textSize, color, drawStartX, drawStartY)
    }

    /**
     * Fills and then outlines the same rounded rect with the text paint, then draws the text at
     * textPosition's baseline. The box is textPosition.rect, including any padding
     * layoutTextWithInset added.
     */
    @JvmStatic
    fun drawLabelBox(
        canvas: Canvas,
        value: String,
        textSize: Float,
        textPosition: TextLayoutInfo,
        textColor: Int,
        rectBorderColor: Int,
        rectBgColor: Int,
        radius: Int
    ) {
        val rectF = textPosition.rect
        textPaint.apply {
            reset()
            isAntiAlias = true
            color = rectBgColor
            style = Paint.Style.FILL
        }

        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), textPaint)

        // There is no reset here, so the outline keeps the anti-aliasing from the fill setup and
        // the default hairline width.
        textPaint.apply {
            color = rectBorderColor
            style = Paint.Style.STROKE
        }

        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), textPaint)
        drawTextLine(canvas, value, textSize, textColor, textPosition.x, textPosition.y)
    }

    /**
     * Looks the colours up on every call. The config maps each key to a colour resource id, and
     * the built-in resources are used when a key is absent.
     */
    @JvmStatic
    fun getChangeColor(close_open: Int): Int {
        val context = GlobalState.context
        val colors = GlobalState.config.colors
        val defaultColor = ContextCompat.getColor(context, colors["default_color"] ?: R.color.graph_color_FF)
        val upColor = ContextCompat.getColor(context, colors["up_color"] ?: R.color.graph_color_FF4A4A)
        val downColor = ContextCompat.getColor(context, colors["down_color"] ?: R.color.graph_color_0AB688)
        return when {
            close_open > 0 -> upColor
            close_open < 0 -> downColor
            else -> defaultColor
        }
    }

    /**
     * Lays the text out with padding, then shifts it only when its box is not inside the visible
     * rect. Each axis is shifted only when the box is smaller than the visible area on that axis,
     * so oversized text stays where it was anchored. Example: with the visible left at 0 and the
     * box left at -8, the text moves right by 8.
     */
    @JvmStatic
    fun fitTextToRect(
        value: String,
        textSize: Float,
        startX: Float,
        startY: Float,
        anchorPosition: TextAxisType,
        threshold: Int,
        visibleContentRect: SuperRect
    ): TextLayoutInfo {
        val positionInfo = layoutTextWithInset(value, startX, startY, textSize, anchorPosition, 0, threshold)

        val rectF = positionInfo.rect
        var offsetX = 0f
        var offsetY = 0f

        if (!visibleContentRect.contains(rectF)) {

            if (rectF.width() < visibleContentRect.width()) {
                if (rectF.left < visibleContentRect.left) {
                    offsetX = visibleContentRect.left - rectF.left
                }

                if (rectF.right > visibleContentRect.right) {
                    offsetX = visibleContentRect.right - rectF.right
                }
            }

            /**
             * 锚点Y 要么在中心，要么在上下边缘
             */

            if (rectF.height() < visibleContentRect.height()) {
                if (rectF.top < visibleContentRect.top) {
                    offsetY = visibleContentRect.top - rectF.top
                }

                if (rectF.bottom > visibleContentRect.bottom) {
                    offsetY = visibleContentRect.bottom - rectF.bottom
                }
            }
            positionInfo.offset(offsetX,offsetY)
        }
        return positionInfo
    }

    /**
     * Returns [min, max] over indexStart..indexStop, clamped to the bounds of datas[0], across all
     * rows. It gives [0, 0] for null or empty datas or an inverted range, and NaN when no non-NaN
     * value is found.
     */
    @JvmStatic
    fun getMinMax(datas: Array<DoubleArray>?, indexStart: Int, indexStop: Int, ignoreZero: Boolean): DoubleArray {
        if (datas != null && datas.isNotEmpty() && indexStart <= indexStop) {
            val seriesCount = datas.size
            val dataSize = datas[0].size
            val start = maxOf(0, indexStart)
            val stop = minOf(indexStop, dataSize - 1)
            val first = firstValidValue(datas[0], start, stop, ignoreZero)
            // The extra slot holds the running extreme, so it stays a candidate each time the
            // search restarts from the cache.
            val cacheSize = seriesCount + 1
            val cache = DoubleArray(cacheSize)
            var maxV = first
            var minV = first
            for (index in start..stop) {
                for (series in 0 until seriesCount) {
                    cache[series] = datas[series][index]
                }
                cache[seriesCount] = maxV
                // Restarting from the first valid candidate replaces a NaN seed. Example: with
                // ignoreZero, cache [3, 0, 5] starts at 3 and the scan then finds 5.
                maxV = firstValidValue(cache, 0, seriesCount, ignoreZero)
                for (value in cache) {
                    // Comparisons with NaN are false, so NaN never becomes the extreme even when
                    // ignoreZero is off.
                    if ((!ignoreZero || !isInvalid(value)) && value > maxV) {
                        maxV = value
                    }
                }
                cache[seriesCount] = minV
                minV = firstValidValue(cache, 0, seriesCount, ignoreZero)
                for (value in cache) {
                    if ((!ignoreZero || !isInvalid(value)) && value < minV) {
                        minV = value
                    }
                }
            }
            return doubleArrayOf(minV, maxV)
        } else {
            return doubleArrayOf(0.0, 0.0)
        }
    }

    /**
     * Gives the shift that places the named point of a width x height box on the anchor. LEFT_TOP,
     * any unlisted value and null give no shift. Example: CENTER with a 40 x 12 box gives (-20,
     * -6).
     */
    private fun getAlignOffset(width: Float, height: Float, alignType: TextAxisType?): FloatArray {
        if (alignType == null) {
            return floatArrayOf(0.0f, 0.0f)
        } else {
            var offsetX = 0.0f
            var offsetY = 0.0f
            when (alignType) {
                TextAxisType.LEFT_CENTER -> {
                    offsetY -= height / 2.0f
                }

                TextAxisType.LEFT_BOTTOM -> {
                    offsetY -= height
                }

                TextAxisType.RIGHT_TOP -> {
                    offsetX -= width
                }

                TextAxisType.RIGHT_CENTER -> {
                    offsetX -= width
                    offsetY -= height / 2.0f
                }

                TextAxisType.RIGHT_BOTTOM -> {
                    offsetX -= width
                    offsetY -= height
                }

                TextAxisType.CENTER_TOP -> {
                    offsetX -= width / 2.0f
                }

                TextAxisType.CENTER_BOTTOM -> {
                    offsetX -= width / 2.0f
                    offsetY -= height
                }

                TextAxisType.CENTER -> {
                    offsetX -= width / 2.0f
                    offsetY -= height / 2.0f
                }

                else -> Unit
            }
            return floatArrayOf(offsetX, offsetY)
        }
    }

    /**
     * Gives pixels per value unit, and the first value argument maps to the top edge.
     * drawMultiLineSeries passes its earliestValue in the latestValue position.
     */
    @JvmStatic
    fun calcScale(rectF: RectF, latestValue: Double, earliestValue: Double): Double {
        return when {
            rectF.isEmpty -> Double.NaN
            latestValue.compareTo(earliestValue) == 0 -> Double.NaN
            else -> rectF.height().toDouble() / (latestValue - earliestValue)
        }
    }

    /**
     * Measures the text with a freshly reset paint and takes its height to be the text size.
     * Ascent is negative, so y = startY - ascent puts the top of the ascent at startY, and the box
     * reaches down a further descent below the text size. The anchor shift from getAlignOffset is
     * then applied to the whole result through offset.
     */
    @JvmStatic
    fun layoutText(
        value: String,
        startX: Float,
        startY: Float,
        textSize: Float,
        anchorPosition: TextAxisType?
    ): TextLayoutInfo {
        val info = TextLayoutInfo()

        textPaint.apply {
            reset()
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
            this.textSize = textSize
        }

        info.width = textPaint.measureText(value)
        info.height = textPaint.textSize
        textPaint.getFontMetrics(fontMetrics)

        info.let {
            it.x = startX
            it.y = startY - fontMetrics.ascent
            it.rect.set(startX, startY, startX + it.width, startY + it.height + fontMetrics.descent)
            val alignOffset = getAlignOffset(it.width, it.height, anchorPosition)
            it.offset(alignOffset[0], alignOffset[1]) // 重点在于位置校正
        }
        return info
    }

    /**
     * After anchoring, moves the text offset px away from the anchor toward the side the text
     * occupies; CENTER, LEFT_TOP's shift aside, and unlisted anchors get no move for CENTER.
     * Example: RIGHT_BOTTOM with offset 4 shifts by (-4, -4). The box then grows by threshold on
     * every side, and that amount is stored as padding.
     */
    @JvmStatic
    fun layoutTextWithInset(
        value: String,
        startX: Float,
        startY: Float,
        textSize: Float,
        anchorPosition: TextAxisType,
        offset: Int,
        threshold: Int
    ): TextLayoutInfo {
        val info = layoutText(value, startX, startY, textSize, anchorPosition)

        when (anchorPosition) {
            TextAxisType.LEFT_TOP -> {
                info.offset(offset.toFloat(), offset.toFloat())
            }
            TextAxisType.LEFT_CENTER -> {
                info.offset(offset.toFloat(), 0f)
            }
            TextAxisType.LEFT_BOTTOM -> {
                info.offset(offset.toFloat(), -offset.toFloat())
            }
            TextAxisType.RIGHT_TOP -> {
                info.offset(-offset.toFloat(), offset.toFloat())
            }
            TextAxisType.RIGHT_CENTER -> {
                info.offset(-offset.toFloat(), 0f)
            }
            TextAxisType.RIGHT_BOTTOM -> {
                info.offset(-offset.toFloat(), -offset.toFloat())
            }
            TextAxisType.CENTER_TOP -> {
                info.offset(0f, offset.toFloat())
            }
            TextAxisType.CENTER_BOTTOM -> {
                info.offset(0f, -offset.toFloat())
            }
            else -> Unit
        }

        // A negative inset enlarges the rect, so a threshold of 3 makes the box 6 px wider and 6
        // px taller.
        info.rect.inset(-threshold.toFloat(), -threshold.toFloat())
        info.padding = threshold.toFloat()
        return info
    }

    /**
     * Scans indexStart..indexStop inclusive in two passes. The first pass returns the first value
     * that is not NaN and, when ignoreZero is set, not zero; the second returns the first non-NaN
     * value, zero included. Null or empty input, or no match, gives NaN.
     */
    private fun firstValidValue(values: DoubleArray?, indexStart: Int, indexStop: Int, ignoreZero: Boolean): Double {
        if (values != null && values.isNotEmpty()) {
            for (index in indexStart..indexStop) {
                if (ignoreZero && isInvalid(values[index]) || values[index].isNaN()) {

                } else {
                    return values[index]
                }
            }

            for (index in indexStart..indexStop) {
                if (!values[index].isNaN()) {
                    return values[index]
                }
            }
        }
        return Double.NaN
    }

    /**
     * Example: with top 0, latestValue 20 and rate 10, a value of 15 maps to (20 - 15) * 10 = 50.
     */
    @JvmStatic
    fun valueToY(rectF: RectF, value: Double, latestValue: Double, rate: Double): Float =
        ((latestValue - value) * rate + rectF.top).toFloat()

    /**
     * compareTo ranks -0.0 below 0.0, so negative zero counts as valid.
     */
    @JvmStatic
    fun isInvalid(value: Double): Boolean =
        value.isNaN() || value.compareTo(0.0) == 0

    /**
     * Grows the shared pool to at least count paths and resets the first count of them. It returns
     * the whole shared list, which may hold more than count paths and which the next call resets
     * again.
     */
    @JvmStatic
    fun getPathPool(count: Int): ArrayList<Path> {
        val pool = pathPool

        // 1. 确保池中有足够的 Path 对象
        if (count > pool.size) {
            repeat(count - pool.size) {
                pool.add(Path())
            }
        }

        // 2. 重置前 N 个 Path（按需清理）
        repeat(count) { i ->
            pool[i].reset()
        }

        return pool
    }
}
