/*
 * Draws a band of five colored segments, with a name above each segment, scale marks 0.0 to 5.0
 * below their edges, and a pointer placed along the band at a position given by setData. setData
 * divides an average by 5 to get ratio, which stays -1 until then; while ratio is negative, onDraw
 * shows only a centered no-data text. onMeasure lays out the band, the five equal segment
 * rectangles and the two text baselines, and onDraw reads those results, so it depends on
 * measurement having run. The pointer is a thin stem starting at the band's top edge, followed
 * after a small gap by an upward-pointing triangle.
 */
package com.symetor.asia.market.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.symetor.asia.market.R
import app.util.CommonUtils
import stock.colors.StockColorUtil

/**
 * Rainbow Indicator
 */
class RainbowIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    private val textPaint: TextPaint = TextPaint()
    private val labelTextSize: Int
    private val noDataTextSize: Int
    private val scaleTextSize: Int

    /**
     * Space between the segment names and the band; it is also part of the preferred height.
     */
    private val titleGap: Int

    // Segment

    private val scaleGap: Int
    private val stemWidth: Float

    /**
     * Length of the pointer stem measured down from the band's top edge, so the stem crosses the
     * band.
     */
    private val stemHeight: Int

    // Indicator
    private val headWidth: Int
    private val headHeight: Int
    private val indicatorPath = Path()
    private val stemHeadGap: Int
    /**
     * Display width in pixels, used as the preferred width passed to resolveSize.
     */
    private val screenWidth: Int
    /**
     * Full text box height at label size; the band starts this far, plus titleGap, below the top
     * padding.
     */
    private val lineHeight: Float
    private val segmentColors: SparseIntArray ///< 对应分段颜色
    private val segmentLabels: SparseArray<String> ///< 每个分段的名字
    private val scaleLabels: SparseArray<String> ///< 比例值
    private val segmentRects: SparseArray<RectF> ///< 所有分段区域
    private val bounds: RectF = RectF() ///< 绘图区域
    private val barArea: RectF = RectF() ///< 色带区域
    private val indicatorStem: RectF = RectF() ///< 指针区域
    private val indicatorHead: RectF = RectF() ///< 箭头区域
    /**
     * Pointer position as a fraction of band width; negative means no data, and setData does not
     * clamp it, so a value above 1 puts the pointer past the band's right end.
     */
    private var ratio = -1f ///< 0~1f
    private val horizontalPadding: Int
    /**
     * Used as the band's height, not as space between segments.
     */
    private val segmentGap: Int
    private var labelColor: Int
    private var scaleColor: Int
    private val pathColor: Int
    private var indicatorColor: Int
    private var emptyColor: Int
    private var indicatorX = 0f ///< 指针中心位置
    private var segmentBaseline = 0f ///< 分段数值基线位置
    private var scoreBaseline = 0f ///< 分段说明基线位置
    private val fontMetrics: Paint.FontMetrics
    /**
     * Preferred height; the vertical padding is not added to it, so padding takes space out of the
     * layout inside the view.
     */
    private val measuredHeight: Int

    init {
        // The theme flag swaps the colors of segments 0 and 4 and of segments 1 and 3; segment 2
        // gets the same color in both themes.
        val isAltTheme = StockColorUtil.greenUpRedDown
        segmentColors = SparseIntArray(5)
        segmentColors.put(
            0,
            ContextCompat.getColor(
                context,
                if (isAltTheme) R.color.resource_color_f74040 else R.color.resource_color_009e6e
            )
        )
        segmentColors.put(
            1,
            ContextCompat.getColor(
                context,
                if (isAltTheme) R.color.resource_color_ff7400 else R.color.resource_color_21ce99
            )
        )
        segmentColors.put(
            2,
            ContextCompat.getColor(
                context,
                R.color.resource_color_utility_gold_ffd032
            )
        )
        segmentColors.put(
            3,
            ContextCompat.getColor(
                context,
                if (isAltTheme) R.color.resource_color_21ce99 else R.color.resource_color_ff7400
            )
        )
        segmentColors.put(
            4,
            ContextCompat.getColor(
                context,
                if (isAltTheme) R.color.resource_color_009e6e else R.color.resource_color_f74040
            )
        )

        segmentLabels = SparseArray<String>(5)
        segmentLabels.put(0, context.getString(R.string.resource_sale))
        segmentLabels.put(1, context.getString(R.string.market_reduce_holding))
        segmentLabels.put(2, context.getString(R.string.market_neutral))
        segmentLabels.put(3, context.getString(R.string.market_increase_holding))
        segmentLabels.put(4, context.getString(R.string.resource_buy))

        // Six marks for five segments: 0.0 to 4.0 label each segment's left edge and 5.0 labels
        // the band's right end.
        scaleLabels = SparseArray<String>(6)
        scaleLabels.put(0, "0.0")
        scaleLabels.put(1, "1.0")
        scaleLabels.put(2, "2.0")
        scaleLabels.put(3, "3.0")
        scaleLabels.put(4, "4.0")
        scaleLabels.put(5, "5.0")

        segmentRects = SparseArray<RectF>(5)
        for (i in 0..4) {
            segmentRects.put(i, RectF())
        }

        // size dimens
        labelTextSize =
            (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 11f,
                resources.displayMetrics
            ) + 0.5f).toInt()
        noDataTextSize =
            (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14f,
                resources.displayMetrics
            ) + 0.5f).toInt()
        scaleTextSize =
            (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 11f,
                resources.displayMetrics
            ) + 0.5f).toInt()

        titleGap = CommonUtils.dpToPxRounded(4f)
        scaleGap = CommonUtils.dpToPxRounded(3f)

        // Inset of the band from each side of the padded bounds.
        horizontalPadding = CommonUtils.dpToPxRounded(15f)
        segmentGap = CommonUtils.dpToPxRounded(6f)

        stemWidth = CommonUtils.dpToPxRounded(2f).toFloat()
        stemHeight = CommonUtils.dpToPxRounded(12f)
        headWidth = CommonUtils.dpToPxRounded(12f)
        headHeight = CommonUtils.dpToPxRounded(14f)
        stemHeadGap = CommonUtils.dpToPxRounded(4f)


        // color dimens
        labelColor = ContextCompat.getColor(context, R.color.resource_color_b2_ff)
        scaleColor = ContextCompat.getColor(context, R.color.resource_color_80_ff)
        pathColor =
            ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff) //#49b7ff
        indicatorColor = ContextCompat.getColor(context, R.color.resource_color_ff)
        emptyColor = ContextCompat.getColor(context, R.color.resource_color_4d_ff)
        textPaint.setTextSize(labelTextSize.toFloat())
        // These metrics are taken at label size and are also used to place the scale marks, which
        // use the same 11sp size.
        fontMetrics = textPaint.fontMetrics
        lineHeight = fontMetrics.bottom - fontMetrics.top

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels


        val valueHeight: Int = lineHeight.toInt()
        val stemGap: Int = CommonUtils.dpToPxRounded(10f)
        // Text line, titleGap, band height, then stemGap plus headHeight; at density 1 the 6 + 10
        // + 14 = 30px below the band top equals stem 12 + gap 4 + head 14, so with no padding the
        // triangle ends at the bottom edge.
        measuredHeight =
            (valueHeight + titleGap + segmentGap + stemGap + headHeight)
    }

    override fun onDraw(canvas: Canvas) {
        val paint = textPaint

        // A negative ratio, including the initial -1, draws only the no-data text at the center of
        // bounds and returns.
        if (ratio < 0) {
            paint.reset()
            paint.setAntiAlias(true)
            paint.setTextSize(noDataTextSize.toFloat())
            paint.setColor(emptyColor)
            paint.setTextAlign(Paint.Align.CENTER)
            canvas.drawText(
                (resources.getString(R.string.resource_no_data)), bounds.centerX(),
                bounds.centerY(), paint
            )
            return
        }

        // 分段色块
        paint.reset()
        paint.setAntiAlias(true)
        paint.setDither(true)
        var segmentColorIndex = 0
        val rectCount = 5
        val segmentRects = segmentRects
        // Fills the five segment rectangles set up by onMeasure, each in its own color.
        while (segmentColorIndex < rectCount) {
            val rectColor = segmentColors.get(segmentColorIndex)
            paint.setColor(rectColor)
            canvas.drawRect(segmentRects.get(segmentColorIndex), paint)
            segmentColorIndex++
        }

        // 分段说明
        paint.reset()
        paint.setAntiAlias(true)
        paint.setDither(true)
        paint.setTextSize(labelTextSize.toFloat())
        paint.setColor(labelColor)
        paint.setTextAlign(Paint.Align.CENTER)
        val metrics = fontMetrics
        val labelCount = 5
        var labelIndex = 0
        while (labelIndex < labelCount) {
            val labelX: Float = segmentRects.get(labelIndex).centerX()
            // Each name is centered on its segment; subtracting metrics.bottom puts the text's
            // bottom edge on scoreBaseline, titleGap above the band.
            canvas.drawText(segmentLabels.get(labelIndex), labelX,
                scoreBaseline - metrics.bottom, paint)
            labelIndex++
        }

        // 分段数值
        paint.reset()
        paint.setAntiAlias(true)
        paint.setDither(true)
        paint.setTextSize(scaleTextSize.toFloat())
        paint.setColor(scaleColor)
        paint.setTextAlign(Paint.Align.LEFT)
        val scaleCount = 5
        var scaleLeftIndex = 0
        while (scaleLeftIndex < scaleCount) {
            // Subtracting metrics.top, which is negative, puts each mark's top edge at
            // segmentBaseline, scaleGap below the band, with the mark left-aligned at its
            // segment's left edge.
            canvas.drawText(scaleLabels.get(scaleLeftIndex), segmentRects.get(scaleLeftIndex).left,
                segmentBaseline - metrics.top, paint)
            scaleLeftIndex++
        }

        // The last mark is right-aligned so 5.0 ends exactly at the band's right edge instead of
        // running past it.
        paint.setTextAlign(Paint.Align.RIGHT)
        canvas.drawText(
            scaleLabels.get(5), segmentRects.get(scaleCount - 1).right,
            segmentBaseline - metrics.top, paint
        )

        if (ratio < 0) {
            return
        }

        // 指针
        paint.reset()
        paint.setAntiAlias(true)
        paint.setDither(true)
        paint.setColor(indicatorColor)
        // e.g. setData(3.5) gives ratio 0.7, so on a 300px band starting at x 15 the pointer is at
        // 15 + 210 = 225.
        indicatorX = barArea.left + barArea.width() * ratio
        val stemHalfWidth: Float = stemWidth / 2
        val stemTop: Float = barArea.top
        // The stem runs from the band's top edge downward, across the band and below it.
        val stemBottom: Float = stemTop + stemHeight
        val lineStart: RectF = indicatorStem
        lineStart.set(
            indicatorX - stemHalfWidth, //Left
            stemTop,//Top
            indicatorX + stemHalfWidth,//Right
            stemBottom//Bottom
        )
        canvas.drawRect(lineStart, paint)

        //箭头
        val triangleHalfWidth: Float = (headWidth / 2).toFloat()
        // The head starts stemHeadGap below the stem's end and is headWidth wide, centered on
        // indicatorX.
        val triangleTop: Float = lineStart.bottom + stemHeadGap
        val triangleBottom: Float = triangleTop + headHeight
        val triangleArea: RectF = indicatorHead
        triangleArea.set(
            indicatorX - triangleHalfWidth,
            triangleTop,//Top
            indicatorX + triangleHalfWidth,//Right
            triangleBottom//Bottom
        )
        paint.reset()
        paint.setAntiAlias(true)
        paint.setDither(true)
        paint.setStyle(Paint.Style.FILL)
        paint.setColor(pathColor)
        val path: Path = indicatorPath
        path.reset()
        // The apex is at the top center of the head area and the base runs along its bottom, so
        // the triangle points up toward the stem; it is filled with pathColor, not indicatorColor.
        path.moveTo(lineStart.centerX(), lineStart.bottom + stemHeadGap)
        path.lineTo(triangleArea.left, triangleArea.bottom)
        path.lineTo(triangleArea.right, triangleArea.bottom)
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The preferred width is the whole display width, so unless the parent caps or fixes the
        // width, the view spans the screen.
        val width: Int = resolveSize(screenWidth, widthMeasureSpec)
        val height: Int = resolveSize(measuredHeight, heightMeasureSpec)
        val left: Int = paddingLeft
        val top: Int = paddingTop
        val right: Int = width - paddingRight
        val bottom: Int = height - paddingBottom
        val areaBottom: Float = bottom.toFloat()
        bounds.set(left.toFloat(), top.toFloat(), right.toFloat(), areaBottom)
        val barLeft: Float = left + horizontalPadding.toFloat()
        val barRight: Float = right - horizontalPadding.toFloat()
        // Segment colors
        val barTop: Float = top + lineHeight + titleGap
        val barBottom: Float = barTop + segmentGap
        val area: RectF = barArea
        area.set(barLeft, barTop, barRight, barBottom)
        val centerY: Float = barTop
        // Names sit titleGap above the band, and scale marks start scaleGap below its bottom.
        scoreBaseline = centerY - titleGap
        val valueTopY: Float = barBottom + scaleGap
        segmentBaseline = valueTopY
        // The band width is split into five equal segments placed edge to edge, e.g. a 300px band
        // gives 60px each.
        val eachWidth = area.width() / 5
        var eachIndex = 0
        while (eachIndex < 5) {
            val leftX: Float = area.left + eachIndex * eachWidth
            segmentRects.get(eachIndex).set(leftX, area.top, leftX + eachWidth, area.bottom)
            eachIndex++
        }
        setMeasuredDimension(width, height)
    }

    fun setData(average: Float) {
        // Expects an average on the 0 to 5 scale; a negative average brings back the no-data
        // display, and only this setter calls invalidate.
        ratio = average / 5f
        invalidate()
    }

    /**
     * The color setters only store the value, so the change appears on the next draw.
     */
    fun setEmptyColor(emptyColor: Int) {
        this.emptyColor = emptyColor
    }

    fun setIndicatorColor(indicatorColor: Int) {
        this.indicatorColor = indicatorColor
    }

    fun setLabelTextColor(labelTextColor: Int) {
        labelColor = labelTextColor
    }

    fun setSegmentTextColor(segmentTextColor: Int) {
        scaleColor = segmentTextColor
    }
}
