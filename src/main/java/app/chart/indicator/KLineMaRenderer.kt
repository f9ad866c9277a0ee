package app.chart.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import app.chart.KLineSeries
import app.order.RouteHelper
import app.global.GlobalState
import app.hex.DateUtils
import app.hex.StringUtils
import cn.belnorex.broker.app.library.IndicatorsAlgorithmApi
import cn.belnorex.graph.R
import cn.belnorex.graph.entity.KLineEntity
import cn.belnorex.graph.helper.GraphDrawer
import cn.belnorex.graph.helper.IndicatorHelper
import cn.belnorex.graph.helper.TextAxisType
import cn.belnorex.graph.view.SuperRect
import app.util.CommonUtils

/**
 * K线均线叠加层渲染器
 *
 * 绘制内容：
 * - Y 轴刻度文本（3 个 Y 轴值 + 参考线）
 * - 可见数量超过 190 根时只绘制收盘价折线，否则绘制 K 线蜡烛与多条均线
 * - X 轴时间标签、最高/最低价标注、标记点
 * - 十字游标的价格与时间标签
 * - 标题与均线数值标签（左上角）
 */
class KLineMaRenderer(paint: TextPaint) : IndicatorRenderer(paint) {

    /** 均线数值 [多条均线][K 线索引] */
    var maValues: Array<DoubleArray>? = null

    /**
     * 标签类型（决定 X 轴时间文字格式）
     * 0~2：月初显示日期；3：整点和半点显示时间；
     * 4~6：日期变化时显示日期；7：日期变化满 5 次后，每次日期变化时显示日期
     */
    var labelMode: Int = 0

    /** 内容区域矩形复用（避免 onDraw 每帧 alloc） */
    val contentRect = RectF()

    override fun reset() {
        maValues = null
    }

    // MA 1~5 颜色数组（从 styleColors 读取）
    val maColors = intArrayOf(styleColors.ma1Color, styleColors.ma2Color, styleColors.ma3Color, styleColors.ma4Color, styleColors.ma5Color)

    // 3 个 Y 轴刻度值 = [最高, 中间, 最低]
    val yValues = DoubleArray(3)

    // 左上角标题文本
    val title: String = GlobalState.context.getString(R.string.graph_rik)

    /**
     * 核心绘制入口：K 线 + 均线 + X 轴 + 游标 + 数值标签
     *
     * wrapType=99：不绘制标题
     *
     * @param canvas 绘图画布
     * @param rect 绘制矩形（全区域）
     * @param series K 线序列数据
     * @param showCursor 是否显示十字游标
     */
    override fun drawContent(canvas: Canvas, rect: SuperRect, series: KLineSeries, showCursor: Boolean) {
        // ── 1. 计算均线数据 ──
        var maVals = maValues
        // The cache is rebuilt when it is missing, has no rows, or its first row's length differs
        // from series.size(); otherwise rows from an earlier frame are reused unchanged, so a new
        // series of the same length keeps old averages until reset() clears them.
        if (maVals == null || maVals.isEmpty() || maVals[0].size != series.size()) {
            // One row is built per period returned by getSortedIndicators(1), in that order; an
            // empty series gives an empty array, and the early return below then skips all
            // drawing, axis text included.
            maVals = if (series.entities.isEmpty()) emptyArray() else IndicatorHelper.instance.getSortedIndicators(1).let { periods ->
                Array(periods.size) { i ->
                    val closePrices = series.closePrices
                    val count = series.size()
                    // When there are fewer closes than the period, the row is count zeros, so the
                    // min/max merge below falls back to the candle extremes for it.
                    if (closePrices.size < periods[i]) DoubleArray(count)
                    else KLineSeries.padArray(IndicatorsAlgorithmApi.getSma(closePrices, periods[i]), count)
                }
            }
            maValues = maVals
        }
        if (maVals == null || maVals.isEmpty()) return

        // ── 2. 内容区域 ──
        val contentRect = contentRect
        // The rect starts from the full area each frame; 30dp is then taken off the top for the
        // title, and footerHeight plus 10dp off the bottom for the time axis.
        contentRect.set(rect)
        // 顶部留出 30dp 给标题
        contentRect.top += CommonUtils.dpToPxRounded(30f)
        // 底部留出时间轴区域及 10dp
        contentRect.bottom -= rect.footerHeight + CommonUtils.dpToPxRounded(10f)

        val startIndex = series.startIndex
        val endIndex = series.endIndex
        val minV = series.minValue
        val maxV = series.maxValue

        // 可见范围内所有 MA 的最小/最大值，与 K 线的最低/最高值合并
        val maRange = GraphDrawer.getMinMax(maVals, startIndex, endIndex, true)
        // An MA extreme of exactly zero counts as no data. With candles 100..110 and an MA range
        // of 0..108, min is 100 and max is 110; an MA range of 98..112 widens the scale to
        // 98..112.
        val min = if (maRange[0] > minV || maRange[0].compareTo(0.0) == 0) minV else maRange[0]
        val max = if (maRange[1] < maxV || maRange[1].compareTo(0.0) == 0) maxV else maRange[1]

        // Y 轴：3 格（最高、中间、最低）
        val yStep = (max - min) / 2
        val yValues = yValues
        for (i in 0..2) {
            // Ticks run from top to bottom: max 110 and min 100 give yStep 5 and the values 110,
            // 105 and 100.
            yValues[i] = max - i * yStep
        }

        // With a 200px content height and a range of 10, each price unit is 20px.
        val flYSingleValue = contentRect.height() / (max - min) // 每个价格单位在 Y 轴上的像素数

        for (i in yValues.indices) {
            val value = yValues[i]
            // Larger values sit nearer the top: 105 maps to contentRect.top + (110 − 105) × 20,
            // which is top + 100.
            val ly = ((max - value) * flYSingleValue + contentRect.top).toFloat()
            GraphDrawer.drawTextAndGetBounds(canvas, RouteHelper.formatValue(indicatorInfo, value), CommonUtils.dpToPxRounded(11f).toFloat(), styleColors.axisColor, contentRect.left, ly, TextAxisType.RIGHT_BOTTOM)

            // The lowest tick gets its text but no grid line.
            if (i != yValues.size - 1) {
                GraphDrawer.drawLine(canvas, contentRect.left, ly, contentRect.right, ly, styleColors.gridColor)
            }
        }

        // ── 3. 主体：根据可见数量选择绘制方式 ──
        canvas.save()
        // The clip lasts until canvas.restore(); the title, cursor and MA labels are drawn after
        // the restore and are not clipped.
        applyClip(canvas, rect, series)

        val list = series.entities
        // The span is inclusive, so indices 0..191 (192 bars) take the close-line branch and
        // 0..190 draw candles. In this branch no time labels, extreme labels or markers are drawn.
        if (endIndex - startIndex > 190) {
            // 收盘线模式：可见数量超过 190 根时只绘制收盘价折线
            val path = GraphDrawer.getPathPool(1)[0] as Path
            val scale = GraphDrawer.calcScale(contentRect, max, min)

            for (i in startIndex..endIndex) {
                // Positions start at contentRect.left, one barWidth per index past startIndex.
                val lx = contentRect.left + (i - startIndex) * barWidth
                val entity = list[i] as KLineEntity
                val close = entity.close
                // A bar with an invalid close adds no point to the path.
                if (GraphDrawer.isInvalid(close)) continue
                val ly = GraphDrawer.valueToY(contentRect, close, max, scale)
                GraphDrawer.addPathPoint(path, lx, ly)
            }
            // The stroke colour is a fixed ARGB int rather than a style colour, drawn 0.7dp wide.
            GraphDrawer.strokePath(canvas, path, -1723228432, CommonUtils.dpToPxRounded(0.7f).toFloat())
        } else {
            GraphDrawer.drawCandles(canvas, list as List<KLineEntity>, startIndex, endIndex, barWidth, min, max, contentRect)
            // copyOf trims the five MA colours to the row count; with more than five rows Kotlin
            // pads the extra entries with 0.
            GraphDrawer.drawMultiLineSeries(canvas, maVals, contentRect, startIndex, endIndex, barWidth, min, max, maColors.copyOf(maVals.size), CommonUtils.dpToPxRounded(0.7f).toFloat(), true, precision)

            // ── 4. X 轴：时间标签 ──
            // 根据 labelMode 决定 X 轴日期格式
            val list1 = series.entities
            // This ends up holding the bounds of the last time label drawn; null means none was
            // drawn, and the separator lines are then skipped.
            var highlightTop: RectF? = null

            // 时间标签的基准 Y 坐标
            val labelY = rect.bottom - rect.footerHeight
            // 上次标签的右边界（避免重叠）
            var lastRight = 0f

            // 日期变化次数（labelMode 7 使用）
            var dateChangeCount = 0

            // 上次标签的日期标识（用于区分日期边界）
            var lastDateKey = ""

            // 标签文本，未更新时沿用上一次的文本
            var label: String? = ""

            // label and lastDateKey carry over between bars, so a bar whose date cannot be cut
            // reuses the previous label text.
            for (i in startIndex..endIndex) {
                val lx = rect.left + (i - startIndex) * barWidth
                val entity = list1[i] as KLineEntity
                val date = entity.date

                // 用于本循环的 lastDateKey 更新
                var currentDateKey = lastDateKey

                // A labelMode outside 0..7 matches no branch, so every visible bar goes on to
                // layout with the current label text.
                when (labelMode) {
                    0, 1, 2 -> {
                        // 仅在月初显示日期
                        if (entity.isFirstMonth) {
                            label = DateUtils.reformatDate(date, "yyyyMMdd", "yyyy/MM/dd", "")
                        } else continue
                    }

                    // Characters 10..11 of a yyyyMMddHHmmss date are the minutes. Only :00 and :30
                    // bars get an HH:mm label; a date too short to cut falls through with the
                    // previous label.
                    3 -> {
                        // 仅在分钟为 30 和 00 时显示
                        val minute = StringUtils.substringRange(10, 12, date, "--")
                        if (minute != "--") {
                            if ("30" != minute && "00" != minute) continue
                            label = DateUtils.reformatDate(date, "yyyyMMddHHmmss", "HH:mm", "")
                        }
                    }

                    // Characters 6..7 are the day. The first readable day only seeds lastDateKey,
                    // so the first visible bar is never labelled. A bar is labelled MM/dd when its
                    // day differs from the last one seen: a date containing 0315 followed by one
                    // with 0316 gives 03/16.
                    4, 5, 6 -> {
                        // 日期变化时显示
                        currentDateKey = StringUtils.substringRange(6, 8, date, "--")
                        if (currentDateKey != "--") {
                            if (!TextUtils.isEmpty(lastDateKey) && lastDateKey != currentDateKey) {
                                label = DateUtils.reformatDate(date, "yyyyMMddHHmmss", "MM/dd", "")
                            } else {
                                lastDateKey = currentDateKey
                                continue
                            }
                        } else currentDateKey = lastDateKey
                    }

                    // The day test matches modes 4–6, but dateChangeCount skips the first four
                    // changes. With days 1 to 6, day 1 seeds, days 2–5 are skipped and day 6 is
                    // the first labelled; every later change is labelled too.
                    7 -> {
                        // 日期变化满 5 次后，每次日期变化时显示
                        currentDateKey = StringUtils.substringRange(6, 8, date, "--")
                        if (currentDateKey != "--") {
                            if (!TextUtils.isEmpty(lastDateKey) && lastDateKey != currentDateKey) {
                                dateChangeCount++
                                if (dateChangeCount >= 5) {
                                    label = DateUtils.reformatDate(date, "yyyyMMddHHmmss", "MM/dd", "")
                                } else {
                                    lastDateKey = currentDateKey
                                    continue
                                }
                            } else {
                                lastDateKey = currentDateKey
                                continue
                            }
                        } else currentDateKey = lastDateKey
                    }
                }

                // 计算标签范围 → 避免标签超出两侧边界或与上一个标签重叠
                val labelBounds = GraphDrawer.layoutText(label ?: "", lx, labelY, CommonUtils.dpToPxRounded(11f).toFloat(), TextAxisType.CENTER_TOP).rect
                // A label is dropped when it would start within 5px of rect.left, end within 5px
                // of rect.right, or start less than 30dp after the previous label's right edge.
                // Because lastRight starts at 0, the first label also needs its left edge at x ≥
                // 30dp in canvas coordinates.
                if (labelBounds.left < rect.left + 5f || labelBounds.left - lastRight < CommonUtils.dpToPxRounded(30f).toFloat() || labelBounds.right > rect.right - 5f) {
                    // A dropped label still updates lastDateKey, so later bars of the same day do
                    // not try again.
                    lastDateKey = currentDateKey
                    continue
                }
                lastRight = labelBounds.right

                // 绘制刻度竖线（6dp）
                GraphDrawer.drawLine(canvas, lx, labelY, lx, labelY - CommonUtils.dpToPxRounded(6f).toFloat(), styleColors.axisColor)
                // The tick mark is drawn first, then the text; the text bounds become the band
                // edges used for the separator lines below.
                highlightTop = GraphDrawer.drawTextAndGetBounds(canvas, label ?: "", CommonUtils.dpToPxRounded(11f).toFloat(), styleColors.axisColor, lx, labelY, TextAxisType.CENTER_TOP)
                lastDateKey = currentDateKey
            }

            // ── 5. 在时间标签区域的上下边缘绘制分隔线 ──
            if (highlightTop != null) {
                // The shared paint is reset before each use so the style, stroke and colour from
                // earlier steps do not carry over.
                paint.reset()
                paint.isAntiAlias = true
                paint.color = styleColors.highlightTopColor
                canvas.drawLine(rect.left, highlightTop.top, rect.right, highlightTop.top, paint)

                paint.reset()
                paint.isAntiAlias = true
                paint.color = styleColors.highlightBottomColor
                canvas.drawLine(rect.left, highlightTop.bottom, rect.right, highlightTop.bottom, paint)
            }

            // This is the same pixels-per-unit value as above, but guarded: NaN for an empty
            // content rect and 0 when max equals min, instead of dividing by zero.
            val flYSingleValue2: Double
            if (contentRect.isEmpty) flYSingleValue2 = Double.NaN
            else if (max.compareTo(min) == 0) flYSingleValue2 = 0.0
            else flYSingleValue2 = contentRect.height() / (max - min)

            // ── 6. 最高/最低价标注（引线指向价格点） ──
            val lowValue = series.minValue
            val highValue = series.maxValue
            val bw = barWidth
            // Extreme markers sit 0.7 × barWidth / 2 to the right of the bar's left edge, for
            // example 3.5px for a 10px bar.
            val halfBar = 0.7f * bw / 2f
            // The high and low x positions come from series.maxIndex and series.minIndex, counted
            // from startIndex.
            val highX = (series.maxIndex - startIndex) * bw + contentRect.left + halfBar
            val highY = GraphDrawer.valueToY(contentRect, highValue, max, flYSingleValue2)
            val lowX = barWidth * (series.minIndex - startIndex) + contentRect.left + halfBar
            val lowY = GraphDrawer.valueToY(contentRect, lowValue, max, flYSingleValue2)
            var labelOffset = CommonUtils.dpToPxRounded(8.5f).toFloat()

            // 最低价：标签框位于价格点上方
            var lowAxis = TextAxisType.LEFT_BOTTOM
            val lowText = RouteHelper.formatValue(indicatorInfo, lowValue)
            val lowOffset: Float
            // A point right of the centre flips its label to the left, so the box grows toward the
            // middle; the horizontal gap is 8.5dp either way.
            if (lowX > contentRect.centerX()) {
                lowAxis = TextAxisType.RIGHT_BOTTOM
                lowOffset = -labelOffset
            } else {
                lowOffset = labelOffset
            }
            val lowBox = GraphDrawer.layoutTextWithInset(lowText, lowX, lowY, CommonUtils.dpToPxRounded(11f).toFloat(), lowAxis, 0, CommonUtils.dpToPxRounded(1f))
            val lowBounds = lowBox.rect
            // The vertical shift puts the box's bottom at lowY so it sits above the point; the
            // leader line then joins the point to lowBounds' bottom-right corner.
            lowBox.offset(lowOffset, lowY - lowBounds.bottom)
            GraphDrawer.drawLine(canvas, lowX, lowY, lowBounds.right, lowBounds.bottom, styleColors.lineColor)
            GraphDrawer.drawLabelBox(canvas, lowText, CommonUtils.dpToPxRounded(11f).toFloat(), lowBox, styleColors.labelBackground, styleColors.lineColor, styleColors.extremeLabelBackground, 0)

            // 最高价：标签框位于价格点下方
            var highAxis = TextAxisType.LEFT_TOP
            val highText = RouteHelper.formatValue(indicatorInfo, highValue)
            if (highX > contentRect.centerX()) {
                highAxis = TextAxisType.RIGHT_TOP
                // The low label already copied its offset into lowOffset, so negating labelOffset
                // here affects only the high label.
                labelOffset = -labelOffset
            }
            val highBox = GraphDrawer.layoutTextWithInset(highText, highX, highY, CommonUtils.dpToPxRounded(11f).toFloat(), highAxis, 0, CommonUtils.dpToPxRounded(1f))
            val highBounds = highBox.rect
            // Moving the box's top to highY makes it hang below the high point.
            highBox.offset(labelOffset, highY - highBounds.top)
            GraphDrawer.drawLine(canvas, highX, highY, highBounds.left, highBounds.top, styleColors.lineColor)
            GraphDrawer.drawLabelBox(canvas, highText, CommonUtils.dpToPxRounded(11f).toFloat(), highBox, styleColors.labelBackground, styleColors.lineColor, styleColors.extremeLabelBackground, 0)

            // ── 7. 标记点：在对应 K 线收盘价处画圆 ──
            if (!highlightPoints.isEmpty()) {
                paint.reset()
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = CommonUtils.dpToPxRounded(1.5f).toFloat()
                paint.isAntiAlias = true
                paint.color = styleColors.markerColor
                val scale = GraphDrawer.calcScale(contentRect, max, min)
                val count = series.size()
                for (pair in highlightPoints) {
                    val index = pair.first as Int
                    // The index is checked against the whole series, not the visible range; x is
                    // the bar's left edge, without the half-bar shift used for the extremes.
                    if (index >= 0 && index < count) {
                        val close = (series.entityAt(index) as KLineEntity).close
                        canvas.drawCircle((index - startIndex) * barWidth + contentRect.left, GraphDrawer.valueToY(contentRect, close, max, scale), CommonUtils.dpToPxRounded(10f).toFloat(), paint)
                    }
                }
            }
        }

        // The canvas is restored to the state saved before the clip, for the steps that follow.
        canvas.restore()

        // ── 8. 标题（左上角） ──
        var titleWidth = CommonUtils.dpToPxRounded(10f).toFloat()
        // drawMode 99 skips the title. titleWidth starts as 10dp of padding; after a 40px title it
        // becomes 10dp + 40 + 10dp, the x offset for the MA labels.
        if (drawMode != 99) {
            val bounds = GraphDrawer.drawTextAndGetBounds(canvas, title, CommonUtils.dpToPxRounded(11f).toFloat(), styleColors.labelBackground, rect.left + titleWidth, rect.top, TextAxisType.LEFT_TOP)
            titleWidth += bounds.width() + titleWidth
        }

        // 均线数值标签的位置（游标在左半边时移到右上角）
        var titleX = rect.left + titleWidth
        var titleY = rect.top
        var titleAxis = TextAxisType.LEFT_TOP

        // 均线数值对应的 K 线索引（游标激活时取游标所在 K 线）
        var labelIndex = endIndex

        // ── 9. 十字游标标签（当游标激活时） ──
        if (showCursor) {
            labelIndex = cursorIndex
            // A cursor in the left half moves the MA labels to the top-right corner,
            // right-aligned, away from it.
            if (cursorX < rect.centerX()) {
                titleAxis = TextAxisType.RIGHT_TOP
                titleX = rect.right
                titleY = rect.top
            }

            // 画十字线
            drawCursorLine(canvas, rect, styleColors.gridColor)

            // 游标数据点对应 Y 坐标
            val entity = series.entityAt(labelIndex) as KLineEntity
            // The horizontal cursor line and the price box use the bar's close, not the touch
            // position.
            val scale = GraphDrawer.calcScale(contentRect, max, min)
            val yPos = GraphDrawer.valueToY(contentRect, entity.close, max, scale)

            // 十字线水平线
            GraphDrawer.drawLine(canvas, contentRect.left, yPos, contentRect.right, yPos, styleColors.lineColor)

            // Y 轴：当前游标价格（左侧）
            val priceText = RouteHelper.formatValue(indicatorInfo, entity.close)
            // The box colour comes from the sign of changeValue, passed as −1, 0 or 1.
            val priceColor = GraphDrawer.getChangeColor(entity.changeValue.compareTo(0.0))
            val priceInfo = GraphDrawer.layoutText(priceText, contentRect.left, yPos, CommonUtils.dpToPxRounded(11f).toFloat(), TextAxisType.RIGHT_CENTER)
            GraphDrawer.drawLabelBox(canvas, priceText, CommonUtils.dpToPxRounded(11f).toFloat(), priceInfo, priceColor, styleColors.lineColor, styleColors.labelColor, 0)

            // X 轴：时间标签（底部）
            var timeText = entity.date
            // 8-character dates show as yyyy/MM/dd and 14-character ones as MM/dd HH:mm; any other
            // length is shown as it is.
            timeText = if (timeText.length == 8) {
                DateUtils.reformatDate(timeText, "yyyyMMdd", "yyyy/MM/dd", "")
            } else if (timeText.length == 14) {
                DateUtils.reformatDate(timeText, "yyyyMMddHHmmss", "MM/dd HH:mm", "")
            } else timeText

            // 游标数据点对应 X 坐标
            val timeX = rect.left + (labelIndex - startIndex) * barWidth
            val timeY = rect.bottom - rect.footerHeight
            val timeInfo = GraphDrawer.fitTextToRect(timeText, CommonUtils.dpToPxRounded(11f).toFloat(), timeX, timeY, TextAxisType.CENTER_TOP, CommonUtils.dpToPxRounded(2f), rect)

            GraphDrawer.drawLabelBox(canvas, timeText, CommonUtils.dpToPxRounded(11f).toFloat(), timeInfo, styleColors.dateLabelColor, styleColors.lineColor, styleColors.labelColor, 0)
        }

        // ── 10. 均线数值标签（收盘线模式下不绘制） ──
        if (endIndex - startIndex > 190) return
        // In close-line mode the method returns before this point, after the cursor labels have
        // been drawn.
        val maPeriods = IndicatorHelper.instance.getSortedIndicators(1)
        // The label width limit is the content width minus titleWidth, truncated to Int.
        val maxWidth = (contentRect.width() - titleWidth).toInt()
        // The string from formatValue is used as a format pattern whose %s receives the period;
        // the values come from labelIndex, which is endIndex or the cursor's bar.
        val parts = Array(maPeriods.size) { i ->
            String.format(formatValue(" MA%s: ", maVals[i][labelIndex]), maPeriods[i])
        }

        // The colours are trimmed or zero-padded to the period count, matching one colour per
        // label part.
        GraphDrawer.drawSpannedText(canvas, titleX, titleY, parts, maColors.copyOf(maPeriods.size), CommonUtils.dpToPxRounded(11f), titleAxis, maxWidth)
    }
}
