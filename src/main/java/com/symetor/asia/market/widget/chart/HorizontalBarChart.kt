/*
 * Draws five labelled horizontal bars for row indexes 0 to 4, each as long as its entry in values
 * relative to maxValue, with the number printed just past the bar's end. values and maxValue are
 * public and are read only in onDraw, and assigning them does not call invalidate. onMeasure fixes
 * the drawing bounds, the label column, the bar area and the vertical place of every row
 * rectangle, giving each a width of zero. onDraw then moves each rectangle's right edge and paints
 * the labels, a divider, the bars and the numbers, so it depends on onMeasure having run first.
 * Row 0 sits at the bottom and row 4 at the top.
 */
package com.symetor.asia.market.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import app.widget.AppLanguage
import com.symetor.asia.market.R
import app.util.CommonUtils
import stock.colors.StockColorUtil

/**
 * 横向柱状图
 */
class HorizontalBarChart(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    /**
     * Horizontal space between a bar's right end and its number; onMeasure and onDraw also keep
     * this much space free to the right of the bar area.
     */
    private val valueGap: Int
    private val bounds: RectF = RectF() ///< 绘图区域
    private val barArea: RectF = RectF() ///< 色块区域
    /**
     * One rectangle per row, keyed 0 to 4 and created in init; onMeasure sets their left, top and
     * bottom, and onDraw only changes their right edge.
     */
    private val barRects: SparseArray<RectF> ///< 所有色块区域
    private val labels: SparseArray<String> ///< 标签
    private val barColors: SparseIntArray ///< 对应柱状颜色
    /**
     * Keyed by row index 0 to 4; a missing key reads as 0 through SparseIntArray's default, and an
     * empty array makes onDraw show only the no-data text.
     */
    val values: SparseIntArray ///< 对应值
    private val labelPaint: TextPaint = TextPaint()
    private val labelTextSize: Int
    private val valuePaint: TextPaint = TextPaint()
    private val valueTextSize: Int
    private val barHeight: Int
    private val rowPitch: Int
    private val verticalInset: Int
    private val gapAfterLabel: Int
    private var labelColor: Int
    private var scoreColor: Int
    /**
     * Value that maps to a bar as wide as the bar area; 0 gives every bar zero width instead of
     * dividing by zero.
     */
    var maxValue = 0 ///< 最大值
    /**
     * Right edge of the label column (bounds.left plus labelWidth); in left-to-right layouts the
     * labels are right-aligned to it.
     */
    private var textStartX = 0f ///< 标签对齐位置
    private var dividerColor: Int
    /**
     * Width of the market_increase_holding string at label size, used as the fixed width of the
     * label column for every row.
     */
    private val labelWidth: Float
    private val dividerWidth: Int
    /**
     * Starts as the width of one digit for the preferred width; onDraw replaces it with the width
     * of maxValue's text, so later measures keep room for that number.
     */
    private var digitWidth = 0f ///< 单个数字宽度
    private val fontMetrics: Paint.FontMetrics
    private val lineHeight: Float
    /**
     * Read once at construction; it swaps the colors of rows 0 and 4 and of rows 1 and 3, while
     * row 2 gets the same color in both themes.
     */
    private val isAltTheme = StockColorUtil.greenUpRedDown
    private val noDataColor: Int
    private val isRtl: Boolean = AppLanguage.isRtl()
    /**
     * Preferred sizes passed to resolveSize, not the size the parent finally grants.
     */
    private val measuredWidth: Int
    private val measuredHeight: Int

    init {
        labelColor = ContextCompat.getColor(context, R.color.resource_color_80_ff)
        scoreColor = ContextCompat.getColor(context, R.color.resource_color_ff)
        dividerColor = ContextCompat.getColor(context, R.color.resource_color_1a_ff)
        // Converts 12sp to pixels and rounds to nearest by adding 0.5 before truncating, e.g. 12sp
        // at scale 2.5 gives 30.5, stored as 30.
        labelTextSize =
            (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12f,
                resources.displayMetrics
            ) + 0.5f).toInt()
        valueTextSize =
            (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12f,
                resources.displayMetrics
            ) + 0.5f).toInt()
        gapAfterLabel = CommonUtils.dpToPxRounded(21f)
        valueGap = CommonUtils.dpToPxRounded(10f)
        barHeight = CommonUtils.dpToPxRounded(10f)
        rowPitch = CommonUtils.dpToPxRounded(18f)
        verticalInset = CommonUtils.dpToPxRounded(5f)
        dividerWidth = CommonUtils.dpToPxRounded(1f)
        labelPaint.textSize = labelTextSize.toFloat()
        val longestLabel: String = context.getString(R.string.market_increase_holding)
        labelWidth = labelPaint.measureText(longestLabel)
        digitWidth = labelPaint.measureText("8")
        // These metrics come from labelPaint at label size, and onDraw uses them to center both
        // labels and numbers on each bar; the two line up because both text sizes are 12sp.
        fontMetrics = labelPaint.fontMetrics
        lineHeight = fontMetrics.bottom - fontMetrics.top

        val chartWidth: Int = CommonUtils.dpToPxRounded(252f)
        // Label column, gap, 252dp of bar area, gap and one digit; e.g. at density 1 with a 60px
        // label and a 7px digit this is 60 + 21 + 252 + 10 + 7 = 350px.
        measuredWidth = (labelWidth + gapAfterLabel + chartWidth + valueGap + digitWidth).toInt()
        // Exactly fits five bars, four row gaps and the top and bottom inset: at density 1 this is
        // 10 + 50 + 72 = 132px.
        measuredHeight = verticalInset * 2 + 5 * barHeight + 4 * rowPitch
        barRects = SparseArray<RectF>(5)
        for (i in 0..4) {
            barRects.put(i, RectF())
        }
        labels = SparseArray<String>(5)
        // Index 0 is drawn in the bottom row and index 4 in the top row, because onMeasure stacks
        // the rows upward.
        labels.put(0, context.getString(R.string.market_sale))
        labels.put(1, context.getString(R.string.market_reduce_holding))
        labels.put(2, context.getString(R.string.market_neutral))
        labels.put(3, context.getString(R.string.market_increase_holding))
        labels.put(4, context.getString(R.string.market_buy))
        barColors = SparseIntArray(5)
        barColors.put(
            0,
            ContextCompat.getColor(
                context,
                if (isAltTheme) {
                    R.color.resource_color_middle_red_ff5a50
                } else {
                    R.color.resource_color_dark_green_02996b
                }
            )
        )
        barColors.put(
            1,
            ContextCompat.getColor(
                context, if (isAltTheme) R.color.resource_color_chart_ma5_ffa650
                else R.color.resource_color_chart_ma250_21ce99
            )
        )
        barColors.put(
            2,
            ContextCompat.getColor(
                context, R.color.resource_color_utility_gold_ffd032
            )
        )
        barColors.put(
            3,
            ContextCompat.getColor(
                context,
                if (isAltTheme) R.color.resource_color_chart_ma250_21ce99 else R.color.resource_color_chart_ma5_ffa650
            )
        )
        barColors.put(
            4,
            ContextCompat.getColor(
                context,
                if (isAltTheme) R.color.resource_color_dark_green_02996b
                else R.color.resource_color_middle_red_ff5a50
            )
        )
        noDataColor = ContextCompat.getColor(context, R.color.resource_color_4d_ff)
        values = SparseIntArray(5)
    }

    override fun onDraw(canvas: Canvas) {
        val values: SparseIntArray = this.values
        val dataCount: Int = values.size()
        val bounds: RectF = this.bounds
        val labelTextSize: Int = this.labelTextSize
        val labelPaint: TextPaint = this.labelPaint
        // Only a completely empty values array leads here; values that are all zero still draw the
        // full chart with zero-length bars.
        if (dataCount == 0) {
            labelPaint.reset()
            labelPaint.setAntiAlias(true)
            labelPaint.setTextSize(labelTextSize.toFloat())
            labelPaint.setColor(noDataColor)
            labelPaint.setTextAlign(Paint.Align.CENTER)
            canvas.drawText(
                resources.getString(R.string.resource_no_data), bounds.centerX(),
                bounds.centerY(), labelPaint
            )
            return
        }

        val valueCount: Int = values.size()
        val valueGap: Int = this.valueGap
        val barArea: RectF = this.barArea
        val barRects: SparseArray<RectF> = this.barRects
        if (valueCount != 0) {
            labelPaint.setTextSize(labelTextSize.toFloat())
            // The width of maxValue's digits decides how far barArea's right edge is pulled in, so
            // the largest number fits after a full-length bar.
            digitWidth = labelPaint.measureText(maxValue.toString())
            barArea.right = bounds.right - digitWidth - valueGap
            val maxWidth: Float = barArea.width()
            for (segmentIndex in 0..4) {
                // Each bar's length is its share of maxValue times the bar area width, e.g.
                // maxValue 40, value 10 and a 200px area put the right edge 50px past the left.
                val ratio: Float = if (maxValue == 0) 0f else values[segmentIndex] / maxValue.toFloat()
                val segmentRect: RectF = barRects[segmentIndex]
                segmentRect.right = segmentRect.left + ratio * maxWidth
            }
        }

        // Labels
        labelPaint.reset()
        labelPaint.setAntiAlias(true)
        labelPaint.setDither(true)
        labelPaint.setTextSize(labelTextSize.toFloat())
        labelPaint.setColor(labelColor)
        // In left-to-right mode the labels end at textStartX; in right-to-left mode they start at
        // bounds.left, still inside the same left-hand column.
        labelPaint.setTextAlign(if (isRtl) Paint.Align.LEFT else Paint.Align.RIGHT)
        val labelAnchorX: Float = if (isRtl) bounds.left else textStartX
        val metrics: Paint.FontMetrics = fontMetrics
        val lineHeight: Float = this.lineHeight
        for (rowIndex in 0..4) {
            // Centers the text's full box on the bar: baseline = centerY - (top + bottom) / 2,
            // written here using lineHeight = bottom - top.
            val baseline: Float = lineHeight / 2 + barRects[rowIndex].centerY() - metrics.bottom
            canvas.drawText(labels.get(rowIndex), labelAnchorX, baseline, labelPaint)
        }
        // The reset clears the text settings so the same paint can stroke the vertical divider at
        // barArea.left, running from the top inset to the bottom inset.
        labelPaint.reset()
        labelPaint.setAntiAlias(true)
        labelPaint.setDither(true)
        labelPaint.setStyle(Paint.Style.STROKE)
        labelPaint.setStrokeWidth(dividerWidth.toFloat())
        labelPaint.setColor(dividerColor)
        val dividerX: Float = barArea.left
        canvas.drawLine(dividerX, barArea.top, dividerX, barArea.bottom, labelPaint)

        // Values
        val valuePaint: TextPaint = this.valuePaint
        valuePaint.reset()
        valuePaint.setAntiAlias(true)
        valuePaint.setDither(true)
        valuePaint.setColor(scoreColor)
        valuePaint.setTextSize(valueTextSize.toFloat())
        // labelPaint becomes a plain fill paint recolored for each row's rectangle, while
        // valuePaint, left-aligned by default after its reset, writes the numbers.
        labelPaint.reset()
        labelPaint.setAntiAlias(true)
        labelPaint.setDither(true)
        for (rowIndex in 0..4) {
            val segmentRect: RectF = barRects[rowIndex]
            // Numbers start valueGap past each bar's current end, so a zero-length bar puts its
            // number right after the divider.
            val textStart: Float = segmentRect.right + valueGap
            val baseline: Float =
                lineHeight / 2 + segmentRect.centerY() - metrics.bottom
            val text: String = values[rowIndex].toString()
            val rectColor: Int = barColors[rowIndex]
            labelPaint.setColor(rectColor)
            canvas.drawRect(segmentRect, labelPaint)
            canvas.drawText(text, textStart, baseline, valuePaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // resolveSize keeps the preferred size unless the parent fixes or caps it; padding is then
        // subtracted to get bounds.
        val width: Int = resolveSize(measuredWidth, widthMeasureSpec)
        val height: Int = resolveSize(measuredHeight, heightMeasureSpec)
        val left: Int = paddingLeft
        val top: Int = paddingTop
        val right: Int = width - paddingRight
        val bottom: Int = height - paddingBottom
        bounds.set(
            left.toFloat(),
            top.toFloat(),
            right.toFloat(),
            bottom.toFloat()
        )
        textStartX = bounds.left + labelWidth
        // Provisional right edge of the bar area; onDraw recomputes it from maxValue's width
        // before any bar is sized.
        val textEndX: Float = bounds.right - digitWidth - valueGap
        val chartLeft: Float = textStartX + gapAfterLabel
        // The bar area starts after the label column and gapAfterLabel and is inset by
        // verticalInset at top and bottom.
        barArea[chartLeft, top + verticalInset.toFloat(), textEndX] =
            bottom - verticalInset.toFloat()
        for (rowIndex in 0..4) {
            // This is the row's bottom edge, not its center: row 0 sits on barArea.bottom and each
            // higher row is one bar plus one rowPitch above it, e.g. at density 1 rows end 0, 28,
            // 56, 84 and 112px above it.
            val rowCenterY: Float =
                barArea.bottom - rowIndex * (barHeight + rowPitch)
            val rect: RectF = barRects[rowIndex]
            val rowLeft: Float = barArea.left
            // Left and right are both barArea.left, so every bar has zero width until onDraw sets
            // its right edge.
            rect[rowLeft, rowCenterY - barHeight, rowLeft] = rowCenterY
        }
        setMeasuredDimension(width, height)
    }

    /**
     * This setter and the two below only store the color and do not call invalidate, so the change
     * appears on the next draw.
     */
    fun setDividerColor(dividerColor: Int) {
        this.dividerColor = dividerColor
    }

    fun setLabelTextColor(labelTextColor: Int) {
        labelColor = labelTextColor
    }

    fun setScoreTextColor(scoreTextColor: Int) {
        scoreColor = scoreTextColor
    }
}
