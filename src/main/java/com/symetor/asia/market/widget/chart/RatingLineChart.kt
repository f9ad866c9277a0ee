/*
 * Draws a fixed four-column rating chart: an upper band plots each value on a 0 to 5 scale as a
 * connected line with dots and one-decimal labels, and a lower row of rounded bars carries text
 * labels, with a triangle under the selected bar. setDataModels fills the value and label arrays
 * and selects the last entry. onMeasure lays out every rectangle from the padded size, onDraw
 * turns values into points and paints the layers in order, and onTouchEvent changes the selection
 * on finger lift and reports it. The geometry arrays are filled in the constructor and updated in
 * place by onMeasure, so drawing and hit testing rely on a measure pass having run. The color and
 * width setters only store values, so their effect appears at the next draw or measure.
 */
package com.symetor.asia.market.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import java.text.DecimalFormat
import app.util.CommonUtils

class RatingLineChart : View {

    /**
     * Called from onTouchEvent with the index of the column or bar hit on finger lift. It fires on
     * every such tap, even when that index is already selected.
     */
    interface OnCheckListener {
        fun onChecked(index: Int)
    }

    /**
     * Holds the position computed for one value in onDraw: point is the dot center and labelPoint
     * is the center-aligned baseline of its value text.
     */
    class RatingPoint {
        val point = PointF()
        val labelPoint = PointF()
    }

    /**
     * One entry for setDataModels. A null value keeps its bar label but gets no dot, no value text
     * and no line vertex.
     */
    class RatingDataModel {
        var value: Double? = null
        var label: String? = null
    }

    /**
     * Fixed number of columns; every per-column array is sized to this count and extra input is
     * dropped.
     */
    private val CHART_COLUMN = 4

    /**
     * Shared paint that is reset before each drawing layer in onDraw and reused for fills, strokes
     * and text.
     */
    private val textPaint = TextPaint()
    private val circlePaint = TextPaint()
    private val labelPaint = TextPaint()
    private val trianglePath = Path()

    private val boundsRect = RectF()
    private val chartRect = RectF()
    private val rangeRect = RectF()
    private val ratingRect = RectF()
    /**
     * The per-column geometry arrays, together with labelPositions and pointArray, are pre-filled
     * in the constructor and only mutated afterwards, so get(i) for 0 to 3 never yields null.
     */
    private val columnRects = SparseArray<RectF>(CHART_COLUMN)
    private val barRects = SparseArray<RectF>(CHART_COLUMN)
    private val triangleRects = SparseArray<RectF>(CHART_COLUMN)

    /**
     * Keyed 0 until the size passed to setDataModels; entries may hold null values.
     */
    private val ratingValues = SparseArray<Double>(CHART_COLUMN)
    private val pointArray = SparseArray<RatingPoint>(CHART_COLUMN)
    private val labels = SparseArray<String>(CHART_COLUMN)
    private val labelPositions = SparseArray<PointF>(CHART_COLUMN)
    private val decimalFormat = DecimalFormat("0.0")

    private var ratingTop: Float = 0.toFloat()
    /**
     * Starts at the last column. setDataModels moves it to the last supplied entry, and taps move
     * it to the hit column.
     */
    private var selectedIndex = CHART_COLUMN - 1
    private var checkListener: OnCheckListener? = null

    /**
     * 12sp converted to pixels, rounded by adding 0.5 before truncating to Int.
     */
    private val textSize: Int = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, this.resources.displayMetrics) + 0.5f).toInt()
    private val strokeWidth = CommonUtils.dpToPxRounded(0.5f).toFloat()
    private val lineStrokeWidth = CommonUtils.dpToPxRounded(1f).toFloat()
    private val textPadding = CommonUtils.dpToPxRounded(6f)
    private val labelOffset = CommonUtils.dpToPxRounded(4f)
    private val sectionGap = CommonUtils.dpToPxRounded(23f)
    private val triangleGap = CommonUtils.dpToPxRounded(5f)
    private val topPadding = CommonUtils.dpToPxRounded(15f)
    private val chartHeight = CommonUtils.dpToPxRounded(63f)
    private val triangleHeight = CommonUtils.dpToPxRounded(5f)
    private val innerPadding = CommonUtils.dpToPxRounded(5f)
    private val triangleWidth = CommonUtils.dpToPxRounded(10f)
    /**
     * Read only in onMeasure, so setMonthWidth takes effect at the next measure pass.
     */
    private var monthWidth = CommonUtils.dpToPxRounded(40f)
    private val barHeight = CommonUtils.dpToPxRounded(20f)
    private val cornerRadius = CommonUtils.dpToPxRounded(4f)

    private var rangeTextColor = ContextCompat.getColor(context, R.color.resource_color_80_ff)
    private var monthTextColor = ContextCompat.getColor(context, R.color.resource_color_ff)
    private val selectedMonthTextColor = ContextCompat.getColor(context, R.color.resource_color_ff)
    private var monthUnselectedColor = ContextCompat.getColor(context, R.color.resource_color_1a_ff)
    private val selectedBarColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)
    private var ratingTextColor = ContextCompat.getColor(context, R.color.resource_color_ff)
    private val lineColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)
    private val pointColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)
    private val triangleColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)

    private var borderColor = ContextCompat.getColor(context, R.color.resource_color_34363C)
    private var dividerColor = ContextCompat.getColor(context, R.color.resource_color_282b31)
    private var emptyColor = ContextCompat.getColor(context, R.color.resource_color_4d_ff)

    /**
     * Metrics of textPaint at textSize, captured once in the constructor and used to place every
     * text baseline.
     */
    private val fontMetrics: Paint.FontMetrics
    private val rangeTextWidth: Float
    private val measuredWidth: Int
    private val measuredHeight: Int

    /**
     * Desired width is the width of "5.0" plus 6dp plus 70dp per column. Desired height sums the
     * vertical pieces: 15+5+63+23+20+5+5 = 136dp.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        textPaint.textSize = textSize.toFloat()
        fontMetrics = textPaint.fontMetrics
        rangeTextWidth = textPaint.measureText("5.0")
        measuredWidth = (rangeTextWidth + textPadding + CHART_COLUMN * CommonUtils.dpToPxRounded(70f)).toInt()
        measuredHeight = (topPadding + innerPadding + chartHeight + sectionGap + barHeight + triangleGap + triangleHeight).toInt()

        // Pre-creates the per-column objects so that layout and drawing update them in place
        // instead of allocating.
        for (i in 0 until CHART_COLUMN) {
            columnRects.put(i, RectF())
            barRects.put(i, RectF())
            labelPositions.put(i, PointF())
            triangleRects.put(i, RectF())
            pointArray.put(i, RatingPoint())
        }
    }

    override fun onDraw(canvas: Canvas) {
        // With no values only the placeholder text is drawn, centered in the padded bounds; no
        // grid, bars or selection are shown.
        if (ratingValues.size() == 0) {
            textPaint.reset()
            textPaint.isAntiAlias = true
            textPaint.textSize = textSize.toFloat()
            textPaint.color = emptyColor
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(resources.getString(R.string.resource_no_data), boundsRect.centerX(), boundsRect.centerY(), textPaint)
            return
        }

        if (ratingValues.size() != 0) {
            for (i in 0 until ratingValues.size()) {
                val ratingPoint = pointArray.get(i)
                val rating = ratingValues.get(i) ?: continue
                // Maps the 0 to 5 scale onto the band height from its bottom: with a 63dp band,
                // 2.5 lands 31.5dp above the bottom and 5.0 on the top border. Values outside 0 to
                // 5 are not clamped.
                val y = chartRect.bottom - (rating / 5.toDouble()).toFloat() * chartRect.height()
                val x = columnRects.get(i).centerX()
                ratingPoint.point.set(x, y)

                // Dots in the lower half get their label above and dots in the upper half get it
                // below, so text stays inside the band. The text edge sits innerPadding (the dot
                // radius) plus labelOffset, 9dp, from the dot center.
                val label = if (y >= chartRect.centerY()) {
                    (y - innerPadding - labelOffset) - fontMetrics.bottom
                } else {
                    (y + innerPadding + labelOffset) - fontMetrics.top
                }
                ratingPoint.labelPoint.set(x, label)
            }
        }

        textPaint.reset()
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.style = Paint.Style.FILL
        textPaint.color = dividerColor
        // The selected column background is painted first so that the borders, dividers, line and
        // dots land on top of it.
        canvas.drawRect(columnRects.get(selectedIndex), textPaint)

        textPaint.reset()
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.style = Paint.Style.STROKE
        textPaint.strokeWidth = strokeWidth
        textPaint.color = borderColor
        canvas.drawLine(chartRect.left, chartRect.top, chartRect.right, chartRect.top, textPaint)
        canvas.drawLine(chartRect.left, chartRect.bottom, chartRect.right, chartRect.bottom, textPaint)

        textPaint.reset()
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.style = Paint.Style.STROKE
        textPaint.strokeWidth = strokeWidth
        textPaint.color = dividerColor

        // Draws the right edges of the first three columns; the fourth column's right edge falls
        // on chartRect.right and gets no line.
        for (i in 0 until 3) {
            val column = columnRects.get(i)
            canvas.drawLine(column.right, column.top, column.right, column.bottom, textPaint)
        }

        textPaint.reset()
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.textSize = textSize.toFloat()
        textPaint.color = rangeTextColor
        textPaint.textAlign = Paint.Align.RIGHT

        // Subtracting the average of fontMetrics top and bottom from the line's y centers each
        // range label vertically on its border line.
        val textOffset = (fontMetrics.bottom - fontMetrics.top) / 2
        val topTextY = chartRect.top + textOffset - fontMetrics.bottom
        val bottomTextY = chartRect.bottom + textOffset - fontMetrics.bottom

        // Drawn right-aligned at rangeRect.right, whose width was measured from "5.0".
        canvas.drawText("5.0", rangeRect.right, topTextY, textPaint)
        canvas.drawText("0.0", rangeRect.right, bottomTextY, textPaint)

        if (labels.size() != 0) {
            textPaint.reset()
            textPaint.isAntiAlias = true
            textPaint.isDither = true
            textPaint.style = Paint.Style.FILL

            labelPaint.reset()
            labelPaint.isAntiAlias = true
            labelPaint.isDither = true
            labelPaint.textSize = textSize.toFloat()
            labelPaint.color = monthTextColor
            labelPaint.textAlign = Paint.Align.CENTER

            // Bars and labels are drawn only for supplied entries; the selected one uses the
            // highlight colors.
            for (i in 0 until labels.size()) {
                textPaint.color = if (i == selectedIndex) selectedBarColor else monthUnselectedColor
                canvas.drawRoundRect(barRects.get(i), cornerRadius.toFloat(), cornerRadius.toFloat(), textPaint)

                labelPaint.color = if (i == selectedIndex) selectedMonthTextColor else monthTextColor

                canvas.drawText(labels.get(i), labelPositions.get(i).x, labelPositions.get(i).y, labelPaint)
            }
        }

        textPaint.reset()
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.color = triangleColor
        textPaint.style = Paint.Style.FILL

        val triangleRect = triangleRects.get(selectedIndex)
        // The triangle is drawn only while the selection lies within the supplied labels. A tap on
        // a column without data can move the selection past them.
        if (selectedIndex < labels.size()) {
            trianglePath.reset()
            trianglePath.moveTo(triangleRect.centerX(), triangleRect.bottom)
            trianglePath.lineTo(triangleRect.left, triangleRect.top)
            trianglePath.lineTo(triangleRect.right, triangleRect.top)
            trianglePath.close()
            canvas.drawPath(trianglePath, textPaint)
        }

        if (ratingValues.size() == 0) return

        textPaint.reset()
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.style = Paint.Style.STROKE
        textPaint.strokeWidth = lineStrokeWidth
        textPaint.color = lineColor
        // Set after the color because assigning a color also replaces alpha. 0x80 out of 0xFF
        // makes the line half transparent.
        textPaint.alpha = 0x80   //50%

        val circlePaint = circlePaint
        circlePaint.reset()
        circlePaint.isAntiAlias = true
        circlePaint.isDither = true
        circlePaint.style = Paint.Style.FILL
        circlePaint.color = pointColor

        labelPaint.reset()
        labelPaint.isAntiAlias = true
        labelPaint.isDither = true
        labelPaint.textSize = textSize.toFloat()
        labelPaint.color = ratingTextColor
        labelPaint.textAlign = Paint.Align.CENTER

        // trianglePath is reused for the polyline. The first non-null value starts it with moveTo,
        // and null values are skipped, so their neighbors are joined directly.
        trianglePath.reset()
        for (i in 0 until ratingValues.size()) {
            val ratingPoint = pointArray.get(i)
            if (ratingValues.get(i) == null) continue
            if (trianglePath.isEmpty) trianglePath.moveTo(ratingPoint.point.x, ratingPoint.point.y)
            else trianglePath.lineTo(ratingPoint.point.x, ratingPoint.point.y)

            // The dot radius is innerPadding, the same amount used in the label offset above.
            canvas.drawCircle(ratingPoint.point.x, ratingPoint.point.y, innerPadding.toFloat(), circlePaint)
            // Formats with one decimal, for example 4.56 as "4.6".
            canvas.drawText(decimalFormat.format(ratingValues.get(i)),
                ratingPoint.labelPoint.x, ratingPoint.labelPoint.y, labelPaint)
        }
        // Drawn after the loop, so the line paints over the dots and value labels.
        canvas.drawPath(trianglePath, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // resolveSize returns the desired size under UNSPECIFIED, the spec size under EXACTLY, and
        // the smaller of the two under AT_MOST.
        val width = View.resolveSize(measuredWidth, widthMeasureSpec)
        val height = View.resolveSize(measuredHeight, heightMeasureSpec)

        val contentLeft = paddingLeft
        val contentTop = paddingTop
        val contentRight = width - paddingRight
        val contentBottom = height - paddingBottom

        boundsRect.set(contentLeft.toFloat(), contentTop.toFloat(), contentRight.toFloat(), contentBottom.toFloat())
        rangeRect.set(contentLeft.toFloat(), contentTop.toFloat(),
            (contentLeft + rangeTextWidth).toFloat(), contentBottom.toFloat())

        // The plot band starts textPadding right of the range column and spans chartHeight below
        // topPadding plus innerPadding, leaving room for the "5.0" label above its top line.
        chartRect.set(rangeRect.right + textPadding,
            (contentTop + topPadding + innerPadding).toFloat(),
            contentRight.toFloat(),
            (contentTop + topPadding + innerPadding + chartHeight).toFloat())

        ratingTop = chartRect.bottom + sectionGap
        ratingRect.set(chartRect.left, ratingTop, chartRect.right, ratingTop + barHeight)

        // Columns split the band evenly. For example, a 280px band gives 70px columns centered 35,
        // 105, 175 and 245px from its left, which anchor the dots, bars, labels and triangles.
        val columnWidth = chartRect.width() / CHART_COLUMN
        val barWidthHalf = monthWidth / 2f
        val triangleWidthHalf = triangleWidth / 2f
        // Centers text vertically in the bar row: with a font top of -13 and bottom of 3, the
        // baseline sits 5px below the row center.
        val baseline = ratingRect.centerY() - (fontMetrics.bottom / 2) - (fontMetrics.top / 2)

        for (i in 0 until CHART_COLUMN) {
            val columnRect = columnRects.get(i)
            columnRect.set(chartRect.left + i * columnWidth, chartRect.top,
                chartRect.left + i * columnWidth + columnWidth, chartRect.bottom)
            labelPositions.get(i).set(columnRect.centerX(), baseline)

            val centerX = columnRect.centerX()
            val barRect = barRects.get(i)
            barRect.set(centerX - barWidthHalf, ratingTop, centerX + barWidthHalf, ratingTop + barHeight)

            val triangleRect = triangleRects.get(i)
            val triangleTop = barRect.bottom + triangleGap
            triangleRect.set(centerX - triangleWidthHalf, triangleTop, centerX + triangleWidthHalf, triangleTop + triangleHeight)
        }
        this.setMeasuredDimension(width, height)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only finger lift selects. The hit test covers each column in the plot band and the bar
        // below it, checked in index order.
        if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            for (index in 0 until CHART_COLUMN) {
                val columnRect = columnRects.get(index)
                val barRect = barRects.get(index)

                if (columnRect.contains(event.x, event.y) || barRect.contains(event.x, event.y)) {
                    checkListener?.onChecked(index)
                    // The listener is notified before this check, but a redraw is requested only
                    // when the selection actually changes.
                    if (selectedIndex != index) {
                        selectedIndex = index
                        invalidate()
                    }
                    return true
                }
            }
        }
        // Returning true for every event keeps the gesture routed to this view, so the ACTION_UP
        // arrives here.
        return true
    }

    /**
     * Stored only; the new color applies at the next redraw.
     */
    fun setBorderColor(color: Int) {
        borderColor = color
    }

    /**
     * Null or empty input returns early and leaves the previous data on screen.
     */
    fun setDataModels(chartList: List<RatingDataModel>?) {
        if (chartList == null || chartList.isEmpty()) return

        var size = chartList.size
        // Lists longer than CHART_COLUMN are logged and cut to their first four entries.
        if (size > CHART_COLUMN) {
            Logs.d("分析页-月度趋势 list size [ $size ] 超过默认长度 $CHART_COLUMN")
            size = CHART_COLUMN
        }

        // Old entries are cleared first so that a shorter list leaves no stale columns.
        ratingValues.clear()
        labels.clear()
        for (i in 0 until size) {
            ratingValues.put(i, chartList[i].value)
            labels.put(i, chartList[i].label)
        }
        // The selection moves to the last supplied entry, for example index 1 for two models.
        selectedIndex = size - 1
        invalidate()
    }

    fun setDividerColor(color: Int) {
        dividerColor = color
    }

    fun setEmptyColor(color: Int) {
        emptyColor = color
    }

    fun setMonthTextColor(color: Int) {
        monthTextColor = color
    }

    fun setMonthUnselectedColor(color: Int) {
        monthUnselectedColor = color
    }

    /**
     * The width is truncated to whole pixels.
     */
    fun setMonthWidth(width: Float) {
        monthWidth = width.toInt()
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnCheckListener(l: OnCheckListener) {
        checkListener = l
    }

    fun setRangeTextColor(color: Int) {
        rangeTextColor = color
    }

    fun setRatingTextColor(color: Int) {
        ratingTextColor = color
    }


}
