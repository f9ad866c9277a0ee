/*
 * Hosts a TimesGraph that fills the layout, with long press turned off, and forwards data and
 * settings to it. showCirclePoint builds one pulsing circle marker on first use, keeps it in
 * helper and moves it to the graph's last point; setGraphDataList only moves a marker that already
 * exists. showLabel chooses between two inherited text helpers, depending on whether the graph
 * data has entries.
 */
package cn.belnorex.graph

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import app.chart.HorTimeCell
import cn.belnorex.graph.entity.TimesEntity
import cn.belnorex.graph.view.RichFrameLayout
import com.symetor.asia.trade.confirmdialog.DialogAnimatorListener
import app.global.TimesGraph
import app.util.CommonUtils
import cn.belnorex.graph.view.GraphMarker

class SuperTimesGraph : RichFrameLayout {

    lateinit var timesGraph: TimesGraph
        private set

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews() {
        val timesGraph = TimesGraph(context)
        timesGraph.longPressable = false
        this.timesGraph = timesGraph
        // -1 for both sizes is MATCH_PARENT, so the graph fills this layout.
        this.addView(timesGraph, -1, -1)
    }

    /**
     * 判断是否有有效的数据可以显示
     */
    fun hasValidData(): Boolean {
        val data = timesGraph.graphData
        // Valid only when the data's range can be computed and its maximum volume is not zero.
        return data.computeRange() && data.maxVolume.compareTo(0.0) != 0
    }

    fun showCirclePoint() {
        val point = timesGraph.lastPointAxis
        // Without a last point there is nowhere to place the marker.
        if (point == null || point.size == 0)
            return

        var circleFrameLayout = helper
        if (circleFrameLayout == null) {
            circleFrameLayout = GraphMarker(context).apply {
                val marker = this
                val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint = markerPaint
                markerWidth = 100f
                markerHeight = 100f
                val color = Color.parseColor("#5EB9F5")
                markerPaint.isAntiAlias = true
                markerPaint.color = color
                // Drawn on a software layer, with a radius that grows linearly from 3dp to 10dp
                // over 1.5 seconds and restarts forever.
                setLayerType(View.LAYER_TYPE_SOFTWARE, markerPaint)
                minRadius = CommonUtils.dpToPx(3f).toFloat()
                maxRadius = CommonUtils.dpToPx(10f).toFloat()
                radius = minRadius
                animator = ValueAnimator.ofFloat(radius, maxRadius).apply {
                    interpolator = LinearInterpolator()
                    repeatMode = ValueAnimator.RESTART
                    repeatCount = ValueAnimator.INFINITE
                    duration = 1500
                    addUpdateListener(DialogAnimatorListener(marker, 1))
                }
            }
            helper = circleFrameLayout
        }
        circleFrameLayout.setCirclePosition(point)
        // Added only once; later calls just move the existing marker.
        if (circleFrameLayout.parent == null) addView(circleFrameLayout)
    }

    fun showLabel(position: Int, text: String?) {
        // Null or empty text removes any shown label.
        if (TextUtils.isEmpty(text)) {
            removeTextView()
            return
        }
        val graphData = timesGraph.graphData
        // With entries, the label is sized to the graph's top area; without them, it is centred
        // over the whole bounds. Text is non-empty past the first check, so the non-null
        // assertions hold.
        if (graphData != null && graphData.entryCount() != 0) {
            showText(
                text!!,
                position,
                timesGraph.topRect.height().toInt(),
                1
            )
            return
        }
        showCenteredText(position, timesGraph.bounds.height().toInt(), text!!)
    }

    fun setGraphDataList(list: List<TimesEntity>) {
        timesGraph.setGraphDataList(list)
        // The marker is moved only if showCirclePoint has already created it.
        invalidate()
        val point = timesGraph.lastPointAxis
        if (point != null && point.size != 0) {
            val helper = helper
            if (helper != null) {
                helper.setCirclePosition(point)
            }
        }
    }

    /**
     * These forwarding setters do not invalidate.
     */
    fun setMaxPointNumber(maxPointCount: Int) {
        timesGraph.graphData.pointCount = maxPointCount
    }

    fun setHorizontalTitles(titles: Array<HorTimeCell>) {
        val data = timesGraph.graphData
        data.entries = titles.asList()
    }

    fun setHighlightScale(highlightScale: Float) {
        timesGraph.setHighlightScale(highlightScale)
    }
}
