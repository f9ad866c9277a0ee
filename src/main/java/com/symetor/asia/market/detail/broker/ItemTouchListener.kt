/*
 * Forwards a row's scroll-view touches to the adapter's shared scroll view and turns a
 * near-stationary press and release into a click on the row.
 */
package com.symetor.asia.market.detail.broker

import android.util.Pair
import android.view.MotionEvent
import android.view.View
import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView
import kotlin.math.abs

class ItemTouchListener(
    val adapter: BrokerHoldingRatioAdapter,
    val scrollView: LinkageHorizontalScrollView,
    val itemView: View
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        adapter.scrollView.onTouchEvent(event)
        when (event.action) {
            //按下
            MotionEvent.ACTION_DOWN -> {
                scrollView.tag = Pair(event.x, event.y)
            }
            //松开
            MotionEvent.ACTION_UP -> {
                val lastPair = scrollView.tag as Pair<Float, Float>
                // A release within 10 px of the press point on both axes counts as a tap;
                // returning false below still lets the row's scroll view handle the event itself.
                if (abs(event.x - lastPair.first) < 10f && abs(event.y - lastPair.second) < 10f) {
                    itemView.performClick()
                }
            }
        }
        return false
    }
}
